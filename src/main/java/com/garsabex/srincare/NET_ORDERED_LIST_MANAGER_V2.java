/*
 * Parses one page of the manager order list in its newer layout. After the header come total page,
 * page and count, then up to 20 records. Each record is five ints, state and box bytes, and shop
 * and product names, each read at its array's length. This shares ORDERED_ITEM_MANAGER with the
 * older list.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDERED_LIST_MANAGER_V2 extends NET_BASE_PROTOCOL
{
	static final int ORDER_STATE_READY					=0;
	static final int ORDER_STATE_RELEASE				=1;
	static final int ORDER_STATE_SHIPPING_COMPLETE		=3;
	static final int ORDER_STATE_CANCEL					=4;
	static final int ORDER_STATE_DEPOSIT_READY			=5;
	static final int MAX_COUNT_PER_PAGE					=20;

	int		nTotalPage;
	int		nPage;
	int		nItemCount;
	ORDERED_ITEM_MANAGER m_item[]=new ORDERED_ITEM_MANAGER[MAX_COUNT_PER_PAGE];
	/**
	 * 92 * 20 + 12 = 1852 body bytes. Each record has 22 bytes of ints and flags, so the two name
	 * arrays must together be 70 bytes for the size to match.
	 */
	int		nDataSize=92 * MAX_COUNT_PER_PAGE + 12;
	
	NET_ORDERED_LIST_MANAGER_V2()
	{
		btProtocol=NET_PROTOCOL.ORDERED_LIST_MANAGER_V2;
		nPacketSize=nDataSize+NET.HEADER_SIZE;

		for(int i=0;i<MAX_COUNT_PER_PAGE;i++)
			m_item[i]=new ORDERED_ITEM_MANAGER();
	}
	
	public void Copy(byte []buffer)
	{
		// Short buffers are ignored. The whole 20-record size is needed however many items are
		// sent.
		if(buffer.length<nPacketSize)
			return;
		
		CommonCopy(buffer);
		ByteBuffer bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
		
		nTotalPage=bytebuf.getInt();
		nPage=bytebuf.getInt();
		nItemCount=bytebuf.getInt();

		// A count above 20 is cut to 20.
		if(nItemCount>MAX_COUNT_PER_PAGE)
			nItemCount=MAX_COUNT_PER_PAGE;
		
		for(int i=0;i<nItemCount;i++)
		{
			m_item[i].nProductID=bytebuf.getInt();
			m_item[i].nCount=bytebuf.getInt();
			m_item[i].nPrice=bytebuf.getInt();

			m_item[i].nOrderTime=bytebuf.getInt();
			m_item[i].nReleaseTime=bytebuf.getInt();

			m_item[i].btState=bytebuf.get();
			m_item[i].btBox=bytebuf.get();

			// The older list reads a fixed 30 bytes for the shop name, so changing btShopName's
			// length affects both layouts differently.
			bytebuf.get(m_item[i].btShopName, 0, m_item[i].btShopName.length);
			bytebuf.get(m_item[i].btProductName, 0, m_item[i].btProductName.length);
		}
	}
};
