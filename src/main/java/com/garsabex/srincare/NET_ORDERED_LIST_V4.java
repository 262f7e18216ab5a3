/*
 * Parses one order's detail together with a page of its items. After the header come the member
 * index, order and release times, state and ARS bytes, then 30-byte order number, 300-byte
 * address, 30-byte user and 15-byte phone fields, the ship price, and then total page, page and
 * count. Up to 20 ORDERED_ITEM_V4 records follow.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDERED_LIST_V4 extends NET_BASE_PROTOCOL
{
	static final int ORDER_STATE_READY					=0;
	static final int ORDER_STATE_RELEASE				=1;
	static final int ORDER_STATE_SHIPPING_COMPLETE		=3;
	static final int ORDER_STATE_CANCEL					=4;
	static final int ORDER_STATE_DEPOSIT_READY			=5;
	static final int MAX_COUNT_PER_PAGE					=20;

	int		nMemberIdx;
	int		nOrderTime;
	int		nReleaseTime;
	byte	btState;
	byte	btARS;
	byte	btOrderNumber[]=new byte[30];

	byte	btShipAddr[]=new byte[300];
	byte	btShipUser[]=new byte[30];
	byte	btShipPhone[]=new byte[15];
	int		nShipPrice;

	int		nTotalPage;
	int		nPage;
	int		nItemCount;
	ORDERED_ITEM_V4 m_item[]=new ORDERED_ITEM_V4[MAX_COUNT_PER_PAGE];
	/**
	 * 405 = 12 (three ints) + 2 (two bytes) + 30 + 300 + 30 + 15 + 4 (ship price) + 12 (three page
	 * ints).
	 */
	int		nDataSize=ORDERED_ITEM_V4.GetSize() * MAX_COUNT_PER_PAGE + 405;
	
	NET_ORDERED_LIST_V4()
	{
		btProtocol=NET_PROTOCOL.ORDERED_LIST_V4;
		nPacketSize=nDataSize+NET.HEADER_SIZE;

		for(int i=0;i<MAX_COUNT_PER_PAGE;i++)
			m_item[i]=new ORDERED_ITEM_V4();
	}
	
	public void Copy(byte []buffer)
	{
		// Only buffers larger than the full size are refused. The wrap spans the real length, so a
		// reply with fewer than 20 records parses. A buffer too short for the fields it reaches
		// throws BufferUnderflowException.
		if(buffer.length>nDataSize+NET.HEADER_SIZE)
			return;
		
		CommonCopy(buffer);
		ByteBuffer bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, buffer.length-NET.HEADER_SIZE);
		
		nMemberIdx=bytebuf.getInt();
		nOrderTime=bytebuf.getInt();
		nReleaseTime=bytebuf.getInt();

		btState=bytebuf.get();
		btARS=bytebuf.get();
		bytebuf.get(btOrderNumber, 0, btOrderNumber.length);
		bytebuf.get(btShipAddr, 0, btShipAddr.length);
		bytebuf.get(btShipUser, 0, btShipUser.length);
		bytebuf.get(btShipPhone, 0, btShipPhone.length);
		nShipPrice=bytebuf.getInt();

		nTotalPage=bytebuf.getInt();
		nPage=bytebuf.getInt();
		nItemCount=bytebuf.getInt();

		if(nItemCount>MAX_COUNT_PER_PAGE)
			nItemCount=MAX_COUNT_PER_PAGE;
		
		for(int i=0;i<nItemCount;i++)
		{
			// Each record is four ints, btProductName and one reserved byte.
			// ORDERED_ITEM_V4.GetSize() must equal 17 plus that name length for nDataSize to hold.
			m_item[i].nOrderIdx=bytebuf.getInt();
			m_item[i].nProductIdx=bytebuf.getInt();
			m_item[i].nCount=bytebuf.getInt();
			m_item[i].nPrice=bytebuf.getInt();

			bytebuf.get(m_item[i].btProductName, 0, m_item[i].btProductName.length);

			m_item[i].btReserved=bytebuf.get();
		}
	}
};
