/*
 * Serializes an order-cancel request: order ID, shop ID, a 30-byte order number and a reserved
 * int, 42 body bytes after the header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

// 주문취소
class NET_ORDER_CANCEL extends NET_BASE_PROTOCOL
{
	int			nOrderID;
	int			nShopID;
	byte 		btOrderNumber[]=new byte[30];
	int			nReserved;
	int			nDataSize=42;
	
	NET_ORDER_CANCEL()
	{
		nOrderID=0;
		nShopID=0;
		nReserved=0;
		
		btProtocol=NET_PROTOCOL.ORDER_CANCEL;
		nPacketSize=nDataSize+NET.HEADER_SIZE;
	}
	
	public byte[] GetBuffer()
	{
		ByteBuffer bytebuf=ByteBuffer.allocate(GetSize());

		bytebuf.put(GetHeaderArray());
		
		bytebuf.putInt(nOrderID);
		bytebuf.putInt(nShopID);
		// btOrderNumber is written whole, so it must stay 30 bytes to fill its slot exactly.
		bytebuf.put(btOrderNumber);
		bytebuf.putInt(nReserved);

		return bytebuf.array();	
	}
	
	@Override
	public int	GetSize()
	{
		return nPacketSize;
	}
}
