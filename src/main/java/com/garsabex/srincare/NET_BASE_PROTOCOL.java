/*
 * Common 14-byte header shared by the packet classes: an 8-byte fixed marker, a protocol byte, a
 * sub-protocol byte and a 4-byte packet size. CommonCopy reads it from the start of a received
 * buffer and GetHeaderArray writes the same fields in the same order, both big-endian as
 * ByteBuffer defaults.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_BASE_PROTOCOL
{
	byte[] btMark; // 8
	byte btProtocol; // 1
	byte btSubProtocol; // 1
	int nPacketSize; // 4

	NET_BASE_PROTOCOL()
	{
		btMark = new byte[8];

		btMark[0] = '_';
		btMark[1] = 'W';
		btMark[2] = 'i';
		btMark[3] = 'z';
		btMark[4] = 'a';
		btMark[5] = 'r';
		btMark[6] = 'd';
		btMark[7] = '_';

		btProtocol = 0;
		btSubProtocol = 0;

		nPacketSize = NET.HEADER_SIZE;
	}

	public void CommonCopy(byte[] pbyBuf)
	{
		// A buffer under 14 bytes leaves every field as it was.
		if (pbyBuf.length >= NET.HEADER_SIZE)
		{
			ByteBuffer bytebuf;
			// Main protocol header - 14 bytes

			bytebuf = ByteBuffer.wrap(pbyBuf, 0, NET.HEADER_SIZE);
			bytebuf.get(btMark);
			btProtocol = bytebuf.get();
			btSubProtocol = bytebuf.get();
			nPacketSize = bytebuf.getInt();
		}
	}

	public byte[] GetHeaderArray()
	{
		ByteBuffer bytebuf;
		bytebuf = ByteBuffer.allocate(NET.HEADER_SIZE);

		bytebuf.put(btMark);
		bytebuf.put(btProtocol);
		bytebuf.put(btSubProtocol);
		bytebuf.putInt(nPacketSize);

		return bytebuf.array();
	}

	public int GetSize()
	{
		return NET.HEADER_SIZE;
	}
}
