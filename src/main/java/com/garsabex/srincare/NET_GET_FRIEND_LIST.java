/*
 * Request for a member's friend list: the header, then the member index and three reserved ints,
 * 16 data bytes for a 30-byte packet, built by GetBuffer.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_FRIEND_LIST extends NET_BASE_PROTOCOL
{
	int nMemberIdx;

	int nReserved1;
	int nReserved2;
	int nReserved3;
	
	int nDataSize;
	
	NET_GET_FRIEND_LIST()
	{
		super();

		nDataSize = 16;

		btProtocol = NET_PROTOCOL.GET_FRIEND_LIST;
		nPacketSize = NET.HEADER_SIZE + nDataSize;
	}
	
	public int GetSize()
	{
		return nPacketSize;		
	}
	
	public byte[] GetBuffer()
	{
		ByteBuffer bytebuf;
		bytebuf = ByteBuffer.allocate(GetSize());
		bytebuf.put(GetHeaderArray());
	
		// Fields follow the header in declaration order, each big-endian.
		bytebuf.putInt(nMemberIdx);
		bytebuf.putInt(nReserved1);
		bytebuf.putInt(nReserved2);
		bytebuf.putInt(nReserved3);
				
		return bytebuf.array();
	}
}
