/*
 * Serializes a query for not-deposited or not-released items. Six big-endian ints (a time range,
 * an area, two group indexes and a type) follow the header, filling 24 body bytes.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_NOT_DEPOSIT_LIST_REQUEST extends NET_BASE_PROTOCOL
{
	static final int TYPE_NOT_DEPOSIT					=1;
	static final int TYPE_NOT_RELEASE					=2;

	int				nStartT;
	int				nStopT;
	int 			nAreaCode;
	int 			nGroup_1_Idx;
	int 			nGroup_2_Idx;
	int				nType;
	int				nDataSize=24;
	
	NET_NOT_DEPOSIT_LIST_REQUEST()
	{
		btProtocol=NET_PROTOCOL.NOT_DEPOSIT_REQUEST_V2;
		nPacketSize=nDataSize+NET.HEADER_SIZE;
	}
	
	public byte[] GetBuffer()
	{
		// The allocation is the header plus 24 bytes, and the six putInt calls fill it exactly. A
		// new field needs nDataSize raised to match.
		ByteBuffer bytebuf=ByteBuffer.allocate(GetSize());

		bytebuf.put(GetHeaderArray());

		bytebuf.putInt(nStartT);
		bytebuf.putInt(nStopT);
		bytebuf.putInt(nAreaCode);
		bytebuf.putInt(nGroup_1_Idx);
		bytebuf.putInt(nGroup_2_Idx);
		bytebuf.putInt(nType);

		return bytebuf.array();	
	}

	@Override
	public int	GetSize()
	{
		return nPacketSize;
	}
};
