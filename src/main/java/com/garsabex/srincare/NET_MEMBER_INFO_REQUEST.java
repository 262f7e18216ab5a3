/*
 * Member-info request: the header followed by four big-endian ints (area code, group index, member
 * ID, reserved), 16 bytes in all, built by GetBuffer.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_MEMBER_INFO_REQUEST extends NET_BASE_PROTOCOL {
	int nAreaCode;
	int nGroup_2_Idx; 
	int nMemberID;
	int nReserved;
	
	
	int nDataSize = 16;
	
	NET_MEMBER_INFO_REQUEST() {		
		btProtocol = NET_PROTOCOL.MEMBER_INFO_REQUEST_V3;
		nPacketSize = nDataSize + NET.HEADER_SIZE;
	}


	/**
	 * The field order here is the wire order; GetSize supplies the header-plus-16-byte length.
	 */
	public byte[] GetBuffer() {
		ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
				
		bytebuf.put(GetHeaderArray());	
		
		bytebuf.putInt(nAreaCode);		
		bytebuf.putInt(nGroup_2_Idx);
		bytebuf.putInt(nMemberID);
		bytebuf.putInt(nReserved);
		
		return bytebuf.array();
	}


	@Override
	public int GetSize() {
		return nPacketSize;
	}
	
	
	
}
