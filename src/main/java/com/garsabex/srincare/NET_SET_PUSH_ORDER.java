/*
 * Decodes a push message made of 400 text bytes, a type byte, a reserved byte, a short and an int,
 * all read after the header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SET_PUSH_ORDER extends NET_BASE_PROTOCOL {
    static final int MAX_TEXT_LEN = 400;

    byte btText[] = new byte[MAX_TEXT_LEN];
    byte btType;
    byte btReserved;
    short sReserved;
    int nReserved2;

    // btText + btType, btReserved, sReserved, nReserved2
    int nDataSize = btText.length + 8;

    NET_SET_PUSH_ORDER() {
        super();
        // The protocol id is a literal number here, not a NET_PROTOCOL constant.
        btProtocol = 72;
    }

    public void Copy(byte[] buffer) {
        // Needs the header plus 408 bytes; shorter buffers leave every field as it was.
        if (buffer.length >= nDataSize + NET.HEADER_SIZE) {
            CommonCopy(buffer);
            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            bytebuf.get(btText, 0, MAX_TEXT_LEN);
            btType = bytebuf.get();
            btReserved = bytebuf.get();
            sReserved = bytebuf.getShort();
            nReserved2 = bytebuf.getInt();
        }
    }

}
