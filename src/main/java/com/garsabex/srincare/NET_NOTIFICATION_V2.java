package com.garsabex.srincare;

import com.torleren.utils.Logout;

import java.nio.ByteBuffer;

class NET_NOTIFICATION_V2 extends NET_BASE_PROTOCOL
{
	int		nLevel;
	byte	btIsImage[]=new byte[2];
	byte 	btText[]=null;
	int		nDataSize=805+1;
	
	NET_NOTIFICATION_V2()
	{
		btProtocol=NET_PROTOCOL.NOTIFICATION_V2;
		nPacketSize=nDataSize+NET.HEADER_SIZE;		
	}
	
	public void Copy(byte []buffer)
	{
		// Only oversized buffers are rejected here. Shorter ones are wrapped as they are.
		if(buffer.length>nPacketSize)
			return;

		CommonCopy(buffer);
		ByteBuffer	bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, buffer.length-NET.HEADER_SIZE);

		nLevel=bytebuf.getInt();
		bytebuf.get(btIsImage, 0, btIsImage.length);
		
		// CommonCopy set nPacketSize from the header, and NetProcess.Read returns exactly that many
		// bytes, so the text is all that follows the 14 header, 4 level and 2 image bytes (<= 800).
		int nTextLen=nPacketSize-20;
		btText=new byte[nTextLen];
		bytebuf.get(btText, 0, nTextLen);
		
		Logout.d(String.format("NET_NOTIFICATION_V2 - len:%d, img:%d, %d", nTextLen, btIsImage[0], btIsImage[1]));
	}
}
