/*
 * Member information message that GetBuffer writes and Copy reads in the same order: a shop index,
 * thirteen fixed-size text arrays and two flag bytes after the header. Here the body length is not
 * a literal but is summed from the array lengths in the constructor. Resizing an array therefore
 * keeps nDataSize and nPacketSize consistent, though the write and read order must still match.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_MEMBER_INFO_V3 extends NET_BASE_PROTOCOL {

	int nShopIdx;
	byte[] btName = new byte[30];
	byte[] btUser = new byte[20];
	byte[] btID   = new byte[30];
	byte[] btPhone= new byte[30];
	byte[] btShopPhone    = new byte[30];
	byte[] btAddr1        = new byte[50];
	byte[] btAddr2        = new byte[50];
	byte[] btAddr3        = new byte[50];
	byte[] btAddr4        = new byte[50];
	byte[] btRecommender  = new byte[30];
	byte[] btBusinessConditions = new byte[10];
	byte[] btEvent = new byte[10];
	byte[] btShopMail = new byte[30];
	byte   btRecommenderType;
	byte   btApproval;

	int nDataSize = 0;
	
	NET_MEMBER_INFO_V3() {
	
		// The 4 is nShopIdx and the trailing 1 + 1 are the two flag bytes; with the current arrays
		// the total is 384 + 42 = 426.
		nDataSize = btName.length + 4 
				+ btUser.length
				+ btID.length 
				+ btPhone.length
				+ btShopPhone.length
				+ btAddr1.length
				+ btAddr2.length
				+ btAddr3.length
				+ btAddr4.length
				+ btRecommender.length
				+ btBusinessConditions.length;
		
				nDataSize += btEvent.length
				+ btShopMail.length 
				+ 1 + 1;

		btProtocol = NET_PROTOCOL.MEMBER_INFO_V3;
		// Must follow the size sum; otherwise the packet size would cover only the header.
		nPacketSize = nDataSize + NET.HEADER_SIZE;
	}

	public byte[] GetBuffer() {
		
		ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
		
		bytebuf.put(GetHeaderArray());		
		bytebuf.putInt(nShopIdx);
		bytebuf.put(btName);
		bytebuf.put(btUser);
		bytebuf.put(btID);    
		bytebuf.put(btPhone);   
		bytebuf.put(btShopPhone);
		bytebuf.put(btAddr1);
		bytebuf.put(btAddr2);
		bytebuf.put(btAddr3);
		bytebuf.put(btAddr4);
		bytebuf.put(btRecommender);
		bytebuf.put(btBusinessConditions);
		bytebuf.put(btEvent);   
		bytebuf.put(btShopMail);    
		bytebuf.put(btRecommenderType);
		bytebuf.put(btApproval);
		
		return bytebuf.array();
	}

	@Override
	public int GetSize() {
		return nPacketSize;
	}
	
	public void Copy(byte[] buffer) {
		
		// Compares against nPacketSize, which the constructor sets to the same header-plus-body
		// total that the other packets compute inline; a shorter buffer leaves every field
		// unchanged.
		if(buffer.length < nPacketSize) {
			return;
		}
	
		CommonCopy(buffer);
		ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
		
		nShopIdx = bytebuf.getInt();
		bytebuf.get(btName, 0, btName.length);
		bytebuf.get(btUser, 0, btUser.length);
		bytebuf.get(btID, 0, btID.length);    
		bytebuf.get(btPhone, 0, btPhone.length);   
		bytebuf.get(btShopPhone, 0, btShopPhone.length);
		bytebuf.get(btAddr1, 0, btAddr1.length);
		bytebuf.get(btAddr2, 0, btAddr2.length);
		bytebuf.get(btAddr3, 0, btAddr3.length);
		bytebuf.get(btAddr4, 0, btAddr4.length);
		bytebuf.get(btRecommender, 0, btRecommender.length);
		bytebuf.get(btBusinessConditions, 0, btBusinessConditions.length);
		bytebuf.get(btEvent, 0, btEvent.length);   
		bytebuf.get(btShopMail, 0, btShopMail.length);    
		btRecommenderType = bytebuf.get();
		btApproval = bytebuf.get();
		
	
	}
}
