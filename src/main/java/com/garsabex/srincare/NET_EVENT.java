/*
 * One 234-byte event record (200 message bytes, 30 file bytes and an int), filled by Read from the
 * buffer's current position, which it advances.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_EVENT
{	
	byte[] btMessage;
	byte[] btFile;
	int nUpdateTime;
	
	NET_EVENT()
	{
		btMessage = new byte[200];
		btFile = new byte[30];
	}
	
	static void Read(NET_EVENT dst, ByteBuffer src)
	{
		src.get(dst.btMessage, 0, dst.btMessage.length);
		src.get(dst.btFile, 0, dst.btFile.length);
		dst.nUpdateTime = src.getInt();
	}
}
