/*
 * Login request packet that carries fixed 30-byte ID and password fields after the base header;
 * GetBuffer serialises it and Copy parses it back.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_LOGIN extends NET_BASE_PROTOCOL {

	byte[] btID = new byte[30];
	byte[] btPW = new byte[30];

	byte btReserved1;
	byte btReserved2;
	short sReserved;

	/**
	 * 60 bytes of ID and password plus four reserved bytes.
	 */
	int nDataSize = 64;

	NET_LOGIN() {
		btProtocol = NET_PROTOCOL.LOGIN;
		nPacketSize = nDataSize + NET.HEADER_SIZE;
	}

	public void Copy(byte[] buffer) {
		if(buffer.length < nDataSize + NET.HEADER_SIZE) {
			return;
		}
		CommonCopy(buffer);	

		ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);

		bytebuf.get(btID, 0, 30);
		bytebuf.get(btPW, 0, 30);

	}

	public byte[] GetBuffer() {

		ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
		// Only the ID and password are written; the four reserved bytes at the end stay zero
		// because allocate zero-fills the buffer.
		bytebuf.put(   GetHeaderArray());
		bytebuf.put(btID);
		bytebuf.put(btPW);

		return bytebuf.array();
	}

	@Override
	public int GetSize() {
		return nDataSize + NET.HEADER_SIZE;
	}
}
