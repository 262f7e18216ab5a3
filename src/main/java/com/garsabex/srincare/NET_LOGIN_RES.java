/*
 * Parses a login reply: after a length check, Copy reads three status bytes, five big-endian ints
 * and fixed name and phone fields from just after the header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_LOGIN_RES extends NET_BASE_PROTOCOL {

	static final int INVALID_ID = 0;
	static final int INVALID_PW  = 1;
	static final int OK		   = 2;
	static final int APPROVAL_READY = 3;
	static final int INVALID_PHONE  = 4;
	static final int EMPTY_SHOP_NAME= 5;

	byte btResult;
	byte btUserLevel;
	byte btReadyShop;

	int nShopIdx;
	int nRecomenderIdx;

	int nPoint;
	int nReserved2;
	int nReserved3;
	byte[] btName  = new byte[30];
	byte[] btPhone = new byte[20];

	/**
	 * 3 single bytes, 5 ints (20 bytes), 30 bytes of name and 20 of phone make 73.
	 */
	int nDataSize = 73;

	NET_LOGIN_RES(){
		nPacketSize = nDataSize + NET.HEADER_SIZE;
	}

	public void Copy(byte[] buffer) {
		// A reply that is too short is dropped silently, so the fields keep their defaults or the
		// previous reply's values.
		if(buffer.length < nDataSize + NET.HEADER_SIZE) {
			return;
		}
		
		CommonCopy(buffer);		
		ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
						
		btResult        = bytebuf.get();
		btUserLevel     = bytebuf.get();
		btReadyShop     = bytebuf.get();
		
		nShopIdx        = bytebuf.getInt();
		nRecomenderIdx  = bytebuf.getInt();

		nPoint     = bytebuf.getInt();
		nReserved2 = bytebuf.getInt();
		nReserved3 = bytebuf.getInt();
		
		bytebuf.get(btName, 0, btName.length);
		bytebuf.get(btPhone, 0, btPhone.length);

	}
}
