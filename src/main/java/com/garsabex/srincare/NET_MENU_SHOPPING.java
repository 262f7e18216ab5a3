/*
 * One shopping-menu record of 88 bytes (two ints, a 50-byte name and a 30-byte file field), read
 * by Read from a caller's ByteBuffer.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_MENU_SHOPPING {
	int nCategory;
	int nProductIdx;
	
	byte[] btProductName = new byte[50];
	byte[] btFile = new byte[30];
	
	/**
	 * Reads from src's current position and advances it by 88 bytes, so repeated calls walk
	 * consecutive records; if fewer bytes remain, ByteBuffer throws BufferUnderflowException.
	 */
	static void Read(NET_MENU_SHOPPING dst, ByteBuffer src) {
		dst.nCategory = src.getInt(); 
		dst.nProductIdx = src.getInt();
		
		src.get(dst.btProductName, 0, dst.btProductName.length);
		src.get(dst.btFile, 0, dst.btFile.length);
	}
}
