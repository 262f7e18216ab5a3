/*
 * Parses a push-notification packet: 400 bytes of text, two reserved ints, a 100-byte image file
 * field and an update-time int, 512 body bytes in all. Copy accepts buffers up to header plus 512
 * and views only the bytes that arrived, so a body shorter than 512 throws
 * BufferUnderflowException partway through the reads.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_PUSH_NOTIFICATION extends NET_BASE_PROTOCOL
{
    static final int MAX_TEXT_LEN = 400;

    byte[] btText;
    int nReserved1, nReserved2;
    byte[] btImageFile;
    int nUpdateTime;
    int nDataSize;

    NET_PUSH_NOTIFICATION()
    {
        btText = new byte[MAX_TEXT_LEN];
        btImageFile = new byte[100];
        nDataSize = MAX_TEXT_LEN+4+4+100+4;


        btProtocol = NET_PROTOCOL.SET_PUSH_NOTIFICATION;
    }

    public void Copy(byte[] buffer)
    {
        if(buffer.length <= nDataSize + NET.HEADER_SIZE) {
            CommonCopy(buffer);

            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, buffer.length - NET.HEADER_SIZE);

            bytebuf.get(btText, 0, MAX_TEXT_LEN);
            nReserved1 = bytebuf.getInt();
            nReserved2 = bytebuf.getInt();
            bytebuf.get(btImageFile, 0, btImageFile.length);
            nUpdateTime = bytebuf.getInt();
        }
    }
}
