/*
 * Parses an event-list page: five ints (total pages, page, count and two reserved), then up to
 * nine 234-byte records read into preallocated NET_EVENT objects that are reused across calls.
 */
package com.garsabex.srincare;

import com.torleren.utils.Logout;

import java.nio.ByteBuffer;

class NET_GET_EVENT_LIST_RES extends NET_BASE_PROTOCOL
{
	final static int MAX_LIST = 9;
	
	int nTotalPage;
	int nPage;
	int nCount;
	
	int nReserved1;
	int nReserved2;
	NET_EVENT[] event = new NET_EVENT[MAX_LIST];
	
	int nDataSize;
	NET_GET_EVENT_LIST_RES()
	{
		super();
		
		// The constructor leaves nPacketSize at 14 until CommonCopy sets it from the header.
		nDataSize = 2130;
		btProtocol = NET_PROTOCOL.GET_EVENT_LIST;
		for(int i=0;i<MAX_LIST;i++)
		{
			event[i] = new NET_EVENT();	
		}
	}
	
	public void Copy(byte[] pbyBuf)
	{
		Logout.d(String.format("buf len : %d, nDataSize:%d", pbyBuf.length, nDataSize));
		// Buffers longer than 2144 bytes are skipped entirely, leaving earlier values in place.
		if (pbyBuf.length <= nDataSize + NET.HEADER_SIZE )
		{
			CommonCopy(pbyBuf);
			ByteBuffer bytebuf;
			bytebuf = ByteBuffer.wrap(pbyBuf, NET.HEADER_SIZE, pbyBuf.length - NET.HEADER_SIZE);
			nTotalPage = bytebuf.getInt();
			nPage = bytebuf.getInt();
			nCount = bytebuf.getInt();
			nReserved1 = bytebuf.getInt();
			nReserved2 = bytebuf.getInt();
			// Capped at 9 so a larger count cannot index past event.
			if(nCount > MAX_LIST) nCount = MAX_LIST;
			for(int i=0;i<nCount;i++)
			{
				NET_EVENT.Read(event[i], bytebuf);
			}
		}
	}
}
