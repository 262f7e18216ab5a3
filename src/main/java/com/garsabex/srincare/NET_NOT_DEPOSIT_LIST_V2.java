/*
 * Parses one page of a not-deposited list. After the header come total page, page and item count,
 * then up to 15 records. Each record is read field by field into preallocated NOT_DEPOSIT_ITEM_V2
 * slots. The wire size is fixed at 2022 body bytes whatever the count.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_NOT_DEPOSIT_LIST_V2 extends NET_BASE_PROTOCOL
{
	static final int MAX_COUNT_PER_PAGE				=15;

	int		nTotalPage;
	int		nPage;
	int		nItemCount;
	NOT_DEPOSIT_ITEM_V2 m_item[]=new NOT_DEPOSIT_ITEM_V2[MAX_COUNT_PER_PAGE];
	int		nDataSize=2022;
	
	NET_NOT_DEPOSIT_LIST_V2()
	{
		btProtocol=34;
		nPacketSize=nDataSize+NET.HEADER_SIZE;

		for(int i=0;i<MAX_COUNT_PER_PAGE;i++)
			m_item[i]=new NOT_DEPOSIT_ITEM_V2();
	}
	
	public void Copy(byte []buffer)
	{
		// The buffer must hold the full 2022-byte body plus the header, even when fewer than 15
		// items are sent. Otherwise nothing changes.
		if(buffer.length<nPacketSize)
			return;

		CommonCopy(buffer);
		ByteBuffer bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);

		nTotalPage=bytebuf.getInt();
		nPage=bytebuf.getInt();
		nItemCount=bytebuf.getInt();

		// A count above 15 is cut to 15. A negative count reads no items.
		if(nItemCount>MAX_COUNT_PER_PAGE)
			nItemCount=MAX_COUNT_PER_PAGE;

		for(int i=0;i<nItemCount;i++)
		{
			m_item[i].nGroup_2_ID=bytebuf.getInt();
			m_item[i].nShopID=bytebuf.getInt();
			m_item[i].nProductID=bytebuf.getInt();

			m_item[i].nCount=bytebuf.getInt();
			m_item[i].nPrice=bytebuf.getInt();
			m_item[i].nOrderTime=bytebuf.getInt();

			// Each string is read at its array's own length, so resizing these arrays in
			// NOT_DEPOSIT_ITEM_V2 changes the wire layout.
			bytebuf.get(m_item[i].btName, 0, m_item[i].btName.length);
			bytebuf.get(m_item[i].btPhone, 0, m_item[i].btPhone.length);
			bytebuf.get(m_item[i].btProductName, 0, m_item[i].btProductName.length);
		}
	}
};
