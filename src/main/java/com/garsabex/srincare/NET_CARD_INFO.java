/*
 * Card-details packet that GetBuffer writes and Copy reads in one order: header, member index, the
 * seven fixed-length byte fields, then two reserved ints.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_CARD_INFO extends NET_BASE_PROTOCOL {
	byte[] btBillKey;
	int nMemberIdx;
	byte[] btCardNum;
	byte[] btExpire;
	byte[] btPW;
	byte[] btIdNum;
	byte[] btCardCode;
	byte[] btCardName;
	int nReserved1;
	int nReserved2;
	
	public int nDataSize;
	
	NET_CARD_INFO() {	
		btBillKey = new byte [50];
		btCardNum = new byte [20];
		btExpire = new byte [5];
		btPW = new byte [5];
		btIdNum = new byte [10];
		btCardCode = new byte[4]; 
		btCardName = new byte[10];
		
		// The arrays plus 4 for nMemberIdx and 8 for the reserved ints: 50+4+20+5+5+10+4+10+8 =
		// 116, so the packet is 130 bytes.
		nDataSize = btBillKey.length+ 4 + btCardNum.length + btExpire.length 
				+ btPW.length + btIdNum.length + btCardCode.length + btCardName.length + 8;
		
		nPacketSize  = nDataSize + NET.HEADER_SIZE;
		btProtocol = NET_PROTOCOL.CARD_INFO_SET;
	}
	
	public int GetSize()
	{
		return nPacketSize;		
	}
	
	public byte[] GetBuffer()
	{
		ByteBuffer bytebuf;
		bytebuf = ByteBuffer.allocate(GetSize());
		bytebuf.put(GetHeaderArray());
	
		bytebuf.putInt(nMemberIdx);
		
		// Each array is written whole, so its length is its width on the wire; an array longer
		// than the one set in the constructor would overflow the buffer sized by GetSize.
		bytebuf.put(btBillKey);
		bytebuf.put(btCardNum);
		bytebuf.put(btExpire);		
		bytebuf.put(btPW);
		bytebuf.put(btIdNum);
		bytebuf.put(btCardCode);
		bytebuf.put(btCardName);
		
		bytebuf.putInt(nReserved1);
		bytebuf.putInt(nReserved2);
						
		return bytebuf.array();
	}
	
	public void Copy(byte[] pbyBuf)
	{
		// CommonCopy overwrites nPacketSize with the received header value, so GetSize afterwards
		// reports that value.
		if (pbyBuf.length >= nPacketSize)
		{
			CommonCopy(pbyBuf);
			ByteBuffer bytebuf;
			bytebuf = ByteBuffer.wrap(pbyBuf, NET.HEADER_SIZE, nDataSize);
			
			nMemberIdx = bytebuf.getInt();
			
			bytebuf.get(btBillKey, 0, btBillKey.length);
			bytebuf.get(btCardNum, 0, btCardNum.length);
			bytebuf.get(btExpire, 0, btExpire.length);
			bytebuf.get(btPW, 0, btPW.length);
			bytebuf.get(btIdNum, 0, btIdNum.length);
			bytebuf.get(btCardCode, 0, btCardCode.length);
			bytebuf.get(btCardName, 0, btCardName.length);
						
			nReserved1 = bytebuf.getInt();
			nReserved2 = bytebuf.getInt();
		}
	}
}
