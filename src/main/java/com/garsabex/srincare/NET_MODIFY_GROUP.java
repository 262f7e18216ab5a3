/*
 * Builds and parses a group modify or delete message. The body is four ints, a 50-byte name and a
 * reserved int, so 16+50+4 = 70 bytes after the header. GetBuffer writes the header and then the
 * fields in that order. Copy reads the same order back but stops after the name.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_MODIFY_GROUP extends NET_BASE_PROTOCOL
{	
	static final int MODIFY								=0x0001;
	static final int DELETE								=0x0002;

	int 	nFlag;
	int		nAreaCode;
	int		nGroup_1_Idx;
	int		nGroup_2_Idx;
	byte	btName[]=new byte[50];
	int 	nReserved;
	int		nDataSize=70;
	
	NET_MODIFY_GROUP()
	{
		btProtocol=NET_PROTOCOL.MODIFY_GROUP;
		nPacketSize=nDataSize+NET.HEADER_SIZE;
	}

	public void Copy(byte []buffer)
	{
		// A buffer shorter than the header plus 70 bytes is ignored, and the fields keep their
		// earlier values.
		if(buffer.length<nDataSize+NET.HEADER_SIZE)
			return;

		CommonCopy(buffer);
		ByteBuffer	bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);

		nFlag=bytebuf.getInt();
		nAreaCode=bytebuf.getInt();
		nGroup_1_Idx=bytebuf.getInt();
		nGroup_2_Idx=bytebuf.getInt();
		bytebuf.get(btName, 0, btName.length);
	}

	public byte[] GetBuffer()
	{
		// GetSize gives the header plus exactly 70 bytes. btName must stay 50 bytes long, or the
		// reserved int shifts or the put overflows.
		ByteBuffer bytebuf=ByteBuffer.allocate(GetSize());

		bytebuf.put(GetHeaderArray());

		bytebuf.putInt(nFlag);
		bytebuf.putInt(nAreaCode);
		bytebuf.putInt(nGroup_1_Idx);
		bytebuf.putInt(nGroup_2_Idx);
		bytebuf.put(btName);
		bytebuf.putInt(nReserved);

		return bytebuf.array();	
	}

	@Override
	public int	GetSize()
	{
		return nPacketSize;
	}
}
