/*
 * Phone login request: the header followed by a 30-byte phone field and four reserved bytes, built
 * by GetBuffer for sending.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_LOGIN_PHONE extends NET_BASE_PROTOCOL {

	byte[] btPhone = new byte[30];

	byte btReserved1;
	byte btReserved2;
	short sReserved;

	/**
	 * 30 bytes of phone plus 1 + 1 + 2 reserved bytes.
	 */
	int nDataSize = 34;

	NET_LOGIN_PHONE() {
		btProtocol = NET_PROTOCOL.LOGIN_PHONE;
		nPacketSize = nDataSize + NET.HEADER_SIZE;
	}
	
	public byte[] GetBuffer() {

		ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
		bytebuf.put(   GetHeaderArray());
		bytebuf.put(btPhone);
		bytebuf.put(btReserved1);
		bytebuf.put(btReserved2);
		bytebuf.putShort(sReserved);

		return bytebuf.array();
	}

	@Override
	public int GetSize() {
		return nDataSize + NET.HEADER_SIZE;
	}
}
