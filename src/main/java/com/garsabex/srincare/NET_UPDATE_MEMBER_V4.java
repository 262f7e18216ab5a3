/*
 * Builds one fixed-size member-update packet. The constructor adds up the lengths of fourteen byte
 * arrays and one extra byte to get the payload size, then adds the header size. GetBuffer writes
 * the inherited header and then every field, in a fixed order, into a buffer of exactly that size.
 * Callers fill the arrays in place before calling GetBuffer.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_UPDATE_MEMBER_V4 extends NET_BASE_PROTOCOL
{	
	/**
	 * Each array is written at its full length. Text shorter than the array keeps the zero bytes
	 * the array was created with. Swapping in an array of another length would no longer match the
	 * size computed below.
	 */
	byte [] btName 					= new byte[30];
	byte [] btUser 					= new byte[20];
	byte [] btPhone 				= new byte[30];
	byte [] btShopPhone 			= new byte[30];
	
	byte [] btAddr1 				= new byte[50];
	byte [] btAddr2					= new byte[50];
	byte [] btAddr3 				= new byte[50];
	byte [] btAddr4 				= new byte[50];
	
	byte [] btRecommender 			= new byte[30];
	byte [] btBusinessConditions 	= new byte[30];
	byte [] btEvent 				= new byte[30];
	byte [] btShopMail 				= new byte[30];
	
	byte [] btID 					= new byte[30];
	byte [] btPW 					= new byte[30];
	
	byte btRecommenderType;
	
	int nDataSize = 0;
	
	NET_UPDATE_MEMBER_V4()
	{
		// Payload so far: 110 bytes for name, user and both phones, 200 for the four addresses,
		// and 60 for recommender and business conditions.
		nDataSize = 
				btName.length + btUser.length + btPhone.length + btShopPhone.length 
				+ btAddr1.length + btAddr2.length +	btAddr3.length + btAddr4.length
				+ btRecommender.length + btBusinessConditions.length;					
		
		// trailing byte is btRecommenderType
		nDataSize += btEvent.length + btShopMail.length + btID.length + btPW.length + 1;
		
		btProtocol	= NET_PROTOCOL.UPDATE_MEMBER_INFO_V4;
		// With the 14-byte header that GetHeaderArray() writes first, 491 + 14 = 505.
		nPacketSize	= nDataSize + NET.HEADER_SIZE;
	}
	
	public byte[] GetBuffer() 
	{
		// The puts below must add up to exactly this capacity, or ByteBuffer throws
		// BufferOverflowException.
		ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
		
		bytebuf.put(GetHeaderArray());
		bytebuf.put(btName);
		bytebuf.put(btUser);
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
		bytebuf.put(btID);
		bytebuf.put(btPW);
		bytebuf.put(btRecommenderType);
		
		// array() returns the whole backing array, so any byte left unwritten goes out as zero.
		return bytebuf.array();
	}

	@Override
	public int GetSize() {
		return nPacketSize;
	}
}
