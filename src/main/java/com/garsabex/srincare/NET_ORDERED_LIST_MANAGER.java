/*
 * Parses one page of a manager's order list. After the header come three ints, then up to 19
 * records. Each record is five ints, a state byte and a 30-byte shop name, 51 bytes in all, so the
 * body is 12 + 19*51 = 981 bytes. Records go into reusable ORDERED_ITEM_MANAGER slots.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDERED_LIST_MANAGER extends NET_BASE_PROTOCOL
{
	static final int ORDER_STATE_READY					=0;
	static final int ORDER_STATE_RELEASE				=1;
	static final int ORDER_STATE_SHIPPING_COMPLETE		=3;
	static final int ORDER_STATE_CANCEL					=4;
	static final int ORDER_STATE_DEPOSIT_READY			=5;
	static final int MAX_COUNT_PER_PAGE					=19;

	int		nTotalPage;
	int		nPage;
	int		nItemCount;
	ORDERED_ITEM_MANAGER m_item[]=new ORDERED_ITEM_MANAGER[MAX_COUNT_PER_PAGE];
	int		nDataSize=981;
	
	NET_ORDERED_LIST_MANAGER()
	{
		btProtocol=22;
		nPacketSize=nDataSize+NET.HEADER_SIZE;

		for(int i=0;i<MAX_COUNT_PER_PAGE;i++)
			m_item[i]=new ORDERED_ITEM_MANAGER();
	}
	
	public void Copy(byte []buffer)
	{
		// A buffer shorter than the full 981-byte body plus the header is ignored.
		if(buffer.length<nPacketSize)
			return;
		
		CommonCopy(buffer);
		ByteBuffer bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
		
		nTotalPage=bytebuf.getInt();
		nPage=bytebuf.getInt();
		nItemCount=bytebuf.getInt();

		// For example, a count of 25 becomes 19, which keeps the loop inside m_item.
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

			// This reads a fixed 30 bytes, so btShopName in ORDERED_ITEM_MANAGER must hold at
			// least 30, or get throws.
			bytebuf.get(m_item[i].btShopName, 0, 30);
		}
	}
};
