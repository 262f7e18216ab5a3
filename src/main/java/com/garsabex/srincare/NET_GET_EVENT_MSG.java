/*
 * Request for an event message: the header, then the level, the image index and two reserved ints,
 * 16 data bytes for a 30-byte packet.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_EVENT_MSG extends NET_BASE_PROTOCOL
{
	int nLevel;
	int nImgIdx;
	int nReserved1;
	int nReserved2;
	
	int nDataSize;
	
	NET_GET_EVENT_MSG()
	{
		super();

		nDataSize = 16;

		// This shares EVENT_MSG_TEXT with the text reply NET_EVENT_MSG.
		btProtocol = NET_PROTOCOL.EVENT_MSG_TEXT;
		nPacketSize = NET.HEADER_SIZE + nDataSize;
	}
	
	public byte[] GetBuffer()
	{
		ByteBuffer bytebuf;
		bytebuf = ByteBuffer.allocate(GetSize());
		bytebuf.put(GetHeaderArray());
	
		bytebuf.putInt(nLevel);
		bytebuf.putInt(nImgIdx);
		bytebuf.putInt(nReserved1);
		bytebuf.putInt(nReserved2);
		
		return bytebuf.array();
	}
	
	public int GetSize()
	{
		return nPacketSize;		
	}
}
