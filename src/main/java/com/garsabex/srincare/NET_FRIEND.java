/*
 * One 42-byte friend record (two ints, 30 name bytes and a reserved int), filled by Read from the
 * buffer's current position, which it advances.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_FRIEND
{	
	int nMemberIdx;
	int nRegDate;
	byte[] btName;
	int nReserved;
	
	NET_FRIEND()
	{
		btName = new byte[30];
	}
	
	static void Read(NET_FRIEND dst, ByteBuffer src)
	{
		dst.nMemberIdx = src.getInt();
		dst.nRegDate = src.getInt();
		src.get(dst.btName, 0, dst.btName.length);
		dst.nReserved = src.getInt();
	}
}
