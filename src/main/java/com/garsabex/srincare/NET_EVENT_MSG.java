package com.garsabex.srincare;

import com.torleren.utils.Logout;

import java.nio.ByteBuffer;

class NET_EVENT_MSG extends NET_BASE_PROTOCOL
{
	int nLevel;
	byte[] btIsImage;
	byte[] btText;
	
	int nDataSize;
	
	NET_EVENT_MSG()
	{
		super();
		
		btIsImage = new byte[2];
		btText = null; 
		
		// 4 (nLevel) + 2 + 800 text bytes = 806, giving an 820-byte packet.
		nDataSize = 4 + btIsImage.length + 800;
		
		btProtocol = NET_PROTOCOL.EVENT_MSG_TEXT;
		nPacketSize = NET.HEADER_SIZE + nDataSize;
	}

	public void Copy(byte[] pbyBuf)
	{
		if (pbyBuf.length <= nPacketSize)
		{
			CommonCopy(pbyBuf);
			ByteBuffer bytebuf;
			bytebuf = ByteBuffer.wrap(pbyBuf, NET.HEADER_SIZE, pbyBuf.length - NET.HEADER_SIZE);
			
			nLevel = bytebuf.getInt();
			bytebuf.get(btIsImage, 0, btIsImage.length);
			// CommonCopy set nPacketSize from the header, and NetProcess.Read returns exactly that
			// many bytes, so the text is all that follows the 14 + 4 + 2 bytes (<= 800).
			int nTextLen = nPacketSize - (NET.HEADER_SIZE + 4 + btIsImage.length);
			// A fresh array on every Copy, so btText stays null until a packet has been copied.
			btText = new byte[nTextLen];
			 bytebuf.get(btText, 0, nTextLen);
			 
			 Logout.d(String.format("NET_EVENT_MSG - len:%d, img:%d, %d", nTextLen, btIsImage[0], btIsImage[1]));
		}
	}
}
