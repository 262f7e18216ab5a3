/*
 * Request for the event list: the header plus three reserved ints, 12 data bytes for a 26-byte
 * packet, built by GetBuffer.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_EVENT_LIST extends NET_BASE_PROTOCOL
{
	int nReserved1;
	int nReserved2;
	int nReserved3;
	
	int nDataSize;
	
	NET_GET_EVENT_LIST()
	{
		super();

		nDataSize = 12;

		nPacketSize = NET.HEADER_SIZE + nDataSize; 
		// Same protocol byte as the reply class NET_GET_EVENT_LIST_RES.
		btProtocol = NET_PROTOCOL.GET_EVENT_LIST;
		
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
	
		bytebuf.putInt(nReserved1);
		bytebuf.putInt(nReserved2);
		bytebuf.putInt(nReserved3);
				
		return bytebuf.array();
	}
}
