/*
 * Parses one page of the V3 order list. After the header come six ints (shop, group, area, total
 * page, page and count), then up to 20 ORDERED_ITEM_V3 records read into reusable slots. The
 * buffer must cover the full 20-record body, and each record is read field by field in wire order.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDERED_LIST_V3 extends NET_BASE_PROTOCOL
{
	static final int ORDER_STATE_READY					=0;
	static final int ORDER_STATE_RELEASE				=1;
	static final int ORDER_STATE_SHIPPING_COMPLETE		=3;
	static final int ORDER_STATE_CANCEL					=4;
	static final int ORDER_STATE_DEPOSIT_READY			=5;
	static final int MAX_COUNT_PER_PAGE					=20;

	int		nShopID;
	int		nGroupID;
	int		nAreaCode;
	int		nTotalPage;
	int		nPage;
	int		nItemCount;
	ORDERED_ITEM_V3 m_item[]=new ORDERED_ITEM_V3[MAX_COUNT_PER_PAGE];
	/**
	 * The 24 covers the six leading ints. ORDERED_ITEM_V3.GetSize() must equal the bytes the loop
	 * reads per item.
	 */
	int		nDataSize=ORDERED_ITEM_V3.GetSize() * MAX_COUNT_PER_PAGE + 24;
	
	NET_ORDERED_LIST_V3()
	{
		btProtocol=NET_PROTOCOL.ORDERED_LIST_V3;
		nPacketSize=nDataSize+NET.HEADER_SIZE;

		for(int i=0;i<MAX_COUNT_PER_PAGE;i++)
			m_item[i]=new ORDERED_ITEM_V3();
	}
	
	public void Copy(byte []buffer)
	{
		// A buffer shorter than the header plus the full body is ignored, and earlier values stay.
		if(buffer.length<nPacketSize)
			return;
		
		CommonCopy(buffer);
		ByteBuffer bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
		
		nShopID=bytebuf.getInt();
		nGroupID=bytebuf.getInt();
		nAreaCode=bytebuf.getInt();
		nTotalPage=bytebuf.getInt();
		nPage=bytebuf.getInt();
		nItemCount=bytebuf.getInt();

		// For example, a count of 25 is cut to 20.
		if(nItemCount>MAX_COUNT_PER_PAGE)
			nItemCount=MAX_COUNT_PER_PAGE;
		
		for(int i=0;i<nItemCount;i++)
		{
			// Each record has 28 fixed bytes: four ints, the box byte, two time ints and three
			// single bytes. On top of these come btProductName and btOrderNumber at their array
			// lengths.
			m_item[i].nOrderID=bytebuf.getInt();
			m_item[i].nProductID=bytebuf.getInt();
			m_item[i].nCount=bytebuf.getInt();
			m_item[i].nPrice=bytebuf.getInt();

			bytebuf.get(m_item[i].btProductName, 0, m_item[i].btProductName.length);

			m_item[i].btBox=bytebuf.get();
			m_item[i].nOrderTime=bytebuf.getInt();
			m_item[i].nReleaseTime=bytebuf.getInt();
			m_item[i].btState=bytebuf.get();
			m_item[i].btARS=bytebuf.get();
			m_item[i].btReserved=bytebuf.get();
			bytebuf.get(m_item[i].btOrderNumber, 0, m_item[i].btOrderNumber.length);
		}
	}
};
