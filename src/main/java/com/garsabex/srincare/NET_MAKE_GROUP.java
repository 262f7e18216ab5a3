/*
 * Group-creation message used in both directions. The constructor prepares a request with nFlag
 * set to REQUEST, GetBuffer writes the flag, area code, group ID, 50-byte name and a reserved int
 * after the header, and Copy reads a reply in the same order.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_MAKE_GROUP extends NET_BASE_PROTOCOL {

	static final int REQUEST = 1;
	static final int OK 		= 2;
	static final int FAIL       = 3;
	static final int DUPLICATE  = 4;
	
	int nFlag;
	int nAreaCode;
	int nGroupID;
	byte[] btName = new byte[50];
	int nReserved;
	
	/**
	 * Three ints, the 50-byte name and the reserved int: 12 + 50 + 4 = 66.
	 */
	int nDataSize = 66;

	NET_MAKE_GROUP() {
		btProtocol = NET_PROTOCOL.MAKE_GROUP_1;
		nPacketSize = nDataSize + NET.HEADER_SIZE;
		nFlag = REQUEST;
	}
	
	public void Copy(byte[] buffer) {
		
		if(buffer.length < nDataSize + NET.HEADER_SIZE) return;
		
		CommonCopy(buffer);
		ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);

		// Reads follow GetBuffer's order, but only the first 62 of the 66 body bytes are used, so
		// nReserved is not refreshed from the reply.
		nFlag     = bytebuf.getInt();
		nAreaCode = bytebuf.getInt();
		nGroupID  = bytebuf.getInt();
		bytebuf.get(btName, 0, btName.length);
		
	}

	public byte[] GetBuffer() {
		ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
		
		bytebuf.put(GetHeaderArray());
		bytebuf.putInt(nFlag);
		bytebuf.putInt(nAreaCode);
		bytebuf.putInt(nGroupID);
		bytebuf.put(btName);
		bytebuf.putInt(nReserved);
		
		return bytebuf.array();
	}

	@Override
	public int GetSize() {
		return nPacketSize;
	}

}
