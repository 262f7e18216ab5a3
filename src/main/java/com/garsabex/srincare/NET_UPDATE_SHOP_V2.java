/*
 * Builds one fixed-size shop-update packet. The constructor adds up the lengths of eleven byte
 * arrays and the header size. GetBuffer writes the header and then those arrays, in a fixed order,
 * into a buffer of exactly that size.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_UPDATE_SHOP_V2 extends NET_BASE_PROTOCOL {	
	/**
	 * Arrays go out at full length, with zero padding. Their lengths must stay as declared to
	 * match the size sum.
	 */
	byte[] btName 					= new byte[30];
	byte[] btUser 					= new byte[20];	
	byte[] btPhone 					= new byte[30];	
	
	byte[] btAddr1 					= new byte[50];
	byte[] btAddr2 					= new byte[50];		
	
	byte[] btRegNumber 				= new byte[30];
	byte[] btBusinessConditions 	= new byte[30];
	byte[] btEvent 					= new byte[30];
	byte[] btShopMail 				= new byte[30];
	
	byte[] btID 					= new byte[30];
	byte[] btPW 					= new byte[30];
		
	int nDataSize = 0;
	
	NET_UPDATE_SHOP_V2() {
		// 80 bytes for name, user and phone, 100 for the two addresses, and 60 for registration
		// number and business conditions.
		nDataSize =
			btName.length + btUser.length + btPhone.length + btAddr1.length + btAddr2.length
			+ btRegNumber.length + btBusinessConditions.length;
		
		nDataSize += btEvent.length + btShopMail.length + btID.length + btPW.length;
		
		btProtocol	= NET_PROTOCOL.UPDATE_SHOP_INFO_V2;
		// 360 + 14 = 374 with the header written first.
		nPacketSize	= nDataSize + NET.HEADER_SIZE;
	}
	
	public byte[] GetBuffer() {
		// Writing more bytes than this capacity throws BufferOverflowException.
		ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
		
		bytebuf.put(GetHeaderArray());
		bytebuf.put(btName);
		bytebuf.put(btUser);
		bytebuf.put(btPhone);
		bytebuf.put(btAddr1);
		bytebuf.put(btAddr2);
		bytebuf.put(btRegNumber);
		bytebuf.put(btBusinessConditions);
		bytebuf.put(btEvent);
		bytebuf.put(btShopMail);
		bytebuf.put(btID);
		bytebuf.put(btPW);
		
		return bytebuf.array();
	}

	@Override
	public int GetSize() {
		return nPacketSize;
	}
}
