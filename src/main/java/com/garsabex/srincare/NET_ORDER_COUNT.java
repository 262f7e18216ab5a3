/*
 * Parses an order-count reply of six big-endian ints after the header: total, released, not
 * released and not deposited counts, then two reserved ints.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDER_COUNT extends NET_BASE_PROTOCOL
{
	int			nTotalOrderCount;
	int			nReleaseCount;
	int			nNotReleaseCount;
	int			nNotDepositCount;
	int			nReserved1;
	int 		nReserved2;
	int			nDataSize=24;
	
	NET_ORDER_COUNT()
	{
		nReserved1=0;
		nReserved2=0;
		
		btProtocol=NET_PROTOCOL.ORDER_COUNT;
		nPacketSize=nDataSize+NET.HEADER_SIZE;
	}
	
	public void Copy(byte []buffer)
	{
		// A buffer shorter than the header plus 24 bytes is ignored, and the earlier counts stay.
		if(buffer.length<nPacketSize)
			return;
		
		CommonCopy(buffer);
		ByteBuffer	bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);

		nTotalOrderCount=bytebuf.getInt();
		nReleaseCount=bytebuf.getInt();
		nNotReleaseCount=bytebuf.getInt();
		nNotDepositCount=bytebuf.getInt();
		nReserved1=bytebuf.getInt();
		nReserved2=bytebuf.getInt();
	}
}
