/*
 * Decodes a point value and three reserved ints, 16 body bytes read big-endian after the header.
 * Copy does nothing when the buffer is shorter than the header plus 16 bytes.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SET_POINT extends NET_BASE_PROTOCOL {
    int nPoint;
    int nReserved1;
    int nReserved2;
    int nReserved3;

    int nDataSize = 16;

    NET_SET_POINT() {
        super();
        btProtocol = NET_PROTOCOL.POINT;
    }

    public void Copy(byte[] buffer) {
        if (buffer.length >= nDataSize + NET.HEADER_SIZE) {
            CommonCopy(buffer);
            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            nPoint = bytebuf.getInt();
            nReserved1 = bytebuf.getInt();
            nReserved2 = bytebuf.getInt();
            nReserved3 = bytebuf.getInt();
        }
    }

}
