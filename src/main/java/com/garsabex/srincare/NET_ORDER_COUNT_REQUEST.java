/*
 * Serializes an order-count query: start and stop times, two group indexes and a reserved int, 20
 * body bytes after the header. The constructor zeroes each field, so an unset filter is sent as 0.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDER_COUNT_REQUEST extends NET_BASE_PROTOCOL
{
	int			nStartTime;
	int			nStopTime;
	int			nGroup_1_Idx;
	int			nGroup_2_Idx;
	int 		nReserved2;
	int			nDataSize=20;
	
	NET_ORDER_COUNT_REQUEST()
	{
		nStartTime=0;
		nStopTime=0;
		nGroup_1_Idx=0;
		nGroup_2_Idx=0;
		nReserved2=0;
		
		btProtocol=NET_PROTOCOL.ORDER_COUNT_REQUEST;
		nPacketSize=nDataSize+NET.HEADER_SIZE;
	}
	
	public byte[] GetBuffer()
	{
		// The header goes first and the five ints follow in this order, exactly filling the header
		// plus 20 bytes.
		ByteBuffer bytebuf=ByteBuffer.allocate(GetSize());
		
		bytebuf.put(GetHeaderArray());

		bytebuf.putInt(nStartTime);
		bytebuf.putInt(nStopTime);
		bytebuf.putInt(nGroup_1_Idx);
		bytebuf.putInt(nGroup_2_Idx);
		bytebuf.putInt(nReserved2);

		return bytebuf.array();
	}
	
	@Override
	public int	GetSize()
	{
		return nPacketSize;
	}
}
