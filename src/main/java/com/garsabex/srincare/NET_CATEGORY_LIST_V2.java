/*
 * Parses one page of a category list: after the header come the parent ID, total pages, page
 * number and item count, then fixed 42-byte items.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_CATEGORY_LIST_V2 extends NET_BASE_PROTOCOL
{
	final static int MAX_COUNT_PER_PAGE = 45;
	
	int nParentID;
	int nTotalPage;
	int nPage;
	int nItemCount;
	CATEGORY_ITEM_V2[] m_item;
	int nDataSize;
	
	NET_CATEGORY_LIST_V2()
	{
		super();
		m_item = new CATEGORY_ITEM_V2[MAX_COUNT_PER_PAGE];
		nDataSize = 1456;
		btProtocol = NET_PROTOCOL.CATEGORY_LIST_V2;
		nPacketSize = NET.HEADER_SIZE + nDataSize;
	}

	public void Copy(byte[] pbyBuf)
	{
		// Copy runs only when the buffer is no longer than the packet size held before the call,
		// 1470 for a new object.
		if (pbyBuf.length <= nPacketSize)
		{
			CommonCopy(pbyBuf);
			ByteBuffer bytebuf;
			bytebuf = ByteBuffer.wrap(pbyBuf, NET.HEADER_SIZE, nPacketSize-NET.HEADER_SIZE);
			nParentID = bytebuf.getInt();
			nTotalPage = bytebuf.getInt();
			nPage = bytebuf.getInt();
			nItemCount = bytebuf.getInt();
			if(nItemCount > MAX_COUNT_PER_PAGE)	nItemCount = MAX_COUNT_PER_PAGE;
			for(int i=0;i<nItemCount;i++)
			{
				m_item[i]= new CATEGORY_ITEM_V2();
				m_item[i].sID = bytebuf.getShort();
				m_item[i].sSeq = bytebuf.getShort();
				// Each item is 2+2+4+4+30 = 42 bytes; these two ints are read only to skip past
				// them.
				bytebuf.getInt();
				bytebuf.getInt();
				bytebuf.get(m_item[i].btName,0,30);
			}
		}
	}
	
}
