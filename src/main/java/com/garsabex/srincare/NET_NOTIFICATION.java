/*
 * Parses a notification: after the header comes one level byte, then text that fills the rest of
 * the packet, up to 800 of the 801 body bytes.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_NOTIFICATION extends NET_BASE_PROTOCOL
{
	byte	btLevel;
	byte 	btText[]=null;
	int		nDataSize=801;
	
	NET_NOTIFICATION()
	{
		btProtocol=NET_PROTOCOL.NOTIFICATION_REQUEST;
		nPacketSize=nDataSize+NET.HEADER_SIZE;		
	}
	
	public void Copy(byte []buffer)
	{
		if(buffer.length<nPacketSize)
			return;

		CommonCopy(buffer);
		ByteBuffer	bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);

		btLevel=bytebuf.get();
		
		// CommonCopy reloads nPacketSize from the header, so taking away 15 leaves the bytes after
		// the 14 header bytes and the level byte.
		int nTextLen=nPacketSize-15;
		btText=new byte[nTextLen];
		bytebuf.get(btText, 0, nTextLen);
	}
}
