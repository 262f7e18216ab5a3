/*
 * Generic acknowledgement read after the header as four ints, the first being the result compared
 * against FAIL (0) or OK (1).
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_COMMON_ACK extends NET_BASE_PROTOCOL
{
	final static int FAIL = 0;
	final static int OK = 1;
	
	int nResult;
	int nReserved1;
	int nReserved2;
	int nReserved3;
	
	int nDataSize;
	NET_COMMON_ACK()
	{
		super();
		
		// Protocol stays 0 and packet size 14 from the base until Copy, which needs at least 30
		// bytes, replaces them with header values.
		nDataSize = 16;
	}
	
	public void Copy(byte[] pbyBuf)
	{
		if (pbyBuf.length >= NET.HEADER_SIZE + nDataSize)
		{
			CommonCopy(pbyBuf);
			ByteBuffer bytebuf;
			bytebuf = ByteBuffer.wrap(pbyBuf, NET.HEADER_SIZE, nDataSize);
			nResult = bytebuf.getInt();
			nReserved1 = bytebuf.getInt();
			nReserved2 = bytebuf.getInt();
			nReserved3= bytebuf.getInt();
		}
	}
}
