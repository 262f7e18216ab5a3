/*
 * Request that sends a shop's index, two phones, four address lines and a mail field as
 * fixed-width fields after the header; the class has only a write path.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_CHANGE_ADDR extends NET_BASE_PROTOCOL 
{
	int nShopIdx;
	byte[] btPhone;
	byte[] btShopPhone;
	byte[] btAddr1;
	byte[] btAddr2;
	byte[] btAddr3;
	byte[] btAddr4;
	byte[] btShopMail;
	int nDataSize;
	
	NET_CHANGE_ADDR()
	{
		super();
		
		btPhone = new byte[30];
		btShopPhone = new byte[30];
		btAddr1 = new byte[50];
		btAddr2 = new byte[50];
		btAddr3 = new byte[50];
		btAddr4 = new byte[50];
		btShopMail =  new byte[30];
				
		nDataSize = 0;
		// The 4 covers nShopIdx: 30+4+30+4*50 = 264, plus 30 for mail gives 294 data bytes and a
		// 308-byte packet.
		nDataSize += btPhone.length + 4 + btShopPhone.length + btAddr1.length + btAddr2.length + btAddr3.length + btAddr4.length;
		nDataSize +=btShopMail.length;
		
		btProtocol = NET_PROTOCOL.CHANGE_ADDR;
		nPacketSize = NET.HEADER_SIZE + nDataSize; 
	}
	
	public byte[] GetBuffer()
	{
		ByteBuffer bytebuf;
		bytebuf = ByteBuffer.allocate(GetSize());
		bytebuf.put(GetHeaderArray());
	
		// The written order differs from the order of the size sum, but only the total matters for
		// the allocation.
		bytebuf.putInt(nShopIdx);
		bytebuf.put(btPhone);
		bytebuf.put(btShopPhone);
		bytebuf.put(btAddr1);
		bytebuf.put(btAddr2);
		bytebuf.put(btAddr3);
		bytebuf.put(btAddr4);
		bytebuf.put(btShopMail);
				
		return bytebuf.array();
	}
	
	public int GetSize()
	{
		return nPacketSize;		
	}
}
