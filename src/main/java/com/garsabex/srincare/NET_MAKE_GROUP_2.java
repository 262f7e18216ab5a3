/*
 * Second-level group-creation message: a fresh object is a request, and Copy parses a reply of
 * flag, area code, two group indexes and a 50-byte name from after the header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_MAKE_GROUP_2 extends NET_BASE_PROTOCOL {

	static final int REQUEST = 1;
	static final int OK 		= 2;
	static final int FAIL       = 3;
	static final int DUPLICATE  = 4;
	
	int nFlag;
	int nAreaCode;
	int nGroup_1_Idx;
	int nGroup_2_Idx;	
	byte[] btName = new byte[50];
	int nReserved;
	
	/**
	 * Four ints, the 50-byte name and a reserved int give 16 + 50 + 4 = 70; Copy reads 66 of those
	 * bytes and leaves nReserved untouched.
	 */
	int nDataSize = 70;

	NET_MAKE_GROUP_2() {
		btProtocol = 0X05;
		nPacketSize = nDataSize + NET.HEADER_SIZE;
		nFlag = REQUEST;
	}
	
	public void Copy(byte[] buffer) {
		
		if(buffer.length < nDataSize + NET.HEADER_SIZE) return;
		
		CommonCopy(buffer);
		ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);

		nFlag     = bytebuf.getInt();
		nAreaCode = bytebuf.getInt();
		nGroup_1_Idx  = bytebuf.getInt();
		nGroup_2_Idx  = bytebuf.getInt();
		bytebuf.get(btName, 0, btName.length);
		
	}
	

	@Override
	public int GetSize() {
		return nPacketSize;
	}

}
