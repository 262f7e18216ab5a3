/*
 * Serializes a query for ordered lists. The body is member ID, two times, a mode byte, a reserved
 * byte, a reserved short and a reserved int: 4+4+4+1+1+2+4 = 20 bytes. The constructor doesn't set
 * btMode or sReserved, so they go out as Java's default 0 unless set.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDERED_READY_LIST_REQUEST extends NET_BASE_PROTOCOL
{
	public static final byte MODE_MY			= 1;
	public static final byte MODE_READY			= 2;
	public static final byte MODE_FRIEND		= 3;

	int			nMemberID;
	int			nOrderTime;
	int			nReleaseTime;
	byte		btMode;
	byte		btReserved;
	short		sReserved;	
	int 		nReserved2;
	int			nDataSize=20;
	
	NET_ORDERED_READY_LIST_REQUEST()
	{
		nMemberID=0;
		nOrderTime=0;
		nReleaseTime=0;
		btReserved=0;
		nReserved2=0;
		
		btProtocol=NET_PROTOCOL.ORDERED_READY_LIST;
		nPacketSize=nDataSize+NET.HEADER_SIZE;
	}
	
	public byte[] GetBuffer()
	{
		ByteBuffer bytebuf=ByteBuffer.allocate(GetSize());

		bytebuf.put(GetHeaderArray());
		
		bytebuf.putInt(nMemberID);
		bytebuf.putInt(nOrderTime);
		bytebuf.putInt(nReleaseTime);
		// The byte, byte and short fill one 4-byte slot, so nReserved2 lands at body offset 16.
		bytebuf.put(btMode);
		bytebuf.put(btReserved);
		bytebuf.putShort(sReserved);
		bytebuf.putInt(nReserved2);

		return bytebuf.array();	
	}
	
	@Override
	public int	GetSize()
	{
		return nPacketSize;
	}
}
