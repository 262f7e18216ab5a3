/*
 * Serializes the manager's order-list query: area, two group IDs, shop ID, start and stop times
 * and two reserved ints, 32 body bytes after the header. The constructor zeroes every field, so an
 * unset filter goes out as 0.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDERED_LIST_MANAGER_REQUEST extends NET_BASE_PROTOCOL
{
	int			nAreaCode;
	int			nGroup_1_ID;
	int			nGroup_2_ID;
	int			nShopID;
	int			nStartTime;
	int			nStopTime;
	int 		nReserved1;
	int 		nReserved2;
	int			nDataSize=32;
	
	NET_ORDERED_LIST_MANAGER_REQUEST()
	{
		nAreaCode=0;
		nGroup_1_ID=0;
		nGroup_2_ID=0;
		nShopID=0;
		nStartTime=0;
		nStopTime=0;
		nReserved1=0;
		nReserved2=0;
		
		btProtocol=NET_PROTOCOL.ORDERED_LIST_MANAGER_REQUEST_V2;
		nPacketSize=nDataSize+NET.HEADER_SIZE;
	}
	
	public byte[] GetBuffer()
	{
		// The header goes first, then the eight ints in this order. The allocation of header plus
		// 32 bytes is filled exactly.
		ByteBuffer bytebuf=ByteBuffer.allocate(GetSize());

		bytebuf.put(GetHeaderArray());
		
		bytebuf.putInt(nAreaCode);
		bytebuf.putInt(nGroup_1_ID);
		bytebuf.putInt(nGroup_2_ID);
		bytebuf.putInt(nShopID);
		bytebuf.putInt(nStartTime);
		bytebuf.putInt(nStopTime);
		bytebuf.putInt(nReserved1);
		bytebuf.putInt(nReserved2);

		return bytebuf.array();	
	}
	
	@Override
	public int	GetSize()
	{
		return nPacketSize;
	}
}
