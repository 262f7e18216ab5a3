/*
 * Reply carrying the app version as one big-endian int after the header; GetSize gives 14 + 4 =
 * 18.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_APP_VER extends NET_BASE_PROTOCOL
{
	int nAppVer;
	int nDataSize;

	NET_APP_VER()
	{
		super();
		nDataSize = 4;
		btProtocol = NET_PROTOCOL.APP_VER;
		nPacketSize = NET.HEADER_SIZE + nDataSize;
	}

	public void Copy(byte[] pbyBuf)
	{
		// With fewer than 18 bytes nothing is read and nAppVer keeps its value.
		if (pbyBuf.length >= NET.HEADER_SIZE + nDataSize)
		{
			CommonCopy(pbyBuf);
			ByteBuffer bytebuf;
			bytebuf = ByteBuffer.wrap(pbyBuf, NET.HEADER_SIZE, nDataSize);
			nAppVer = bytebuf.getInt();
		}
	}
	
	public int GetSize()
	{
		return NET.HEADER_SIZE + nDataSize;
	}
}
