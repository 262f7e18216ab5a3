/*
 * Builds a request whose body is only three reserved ints, 12 bytes. GetBuffer writes the header
 * and then those ints, which are zero unless set.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_QA extends NET_BASE_PROTOCOL {
    int nReserved1;
    int nReserved2;
    int nReserved3;
    int nDataSize;

    NET_GET_QA() {
        nDataSize = 12;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
        btProtocol = NET_PROTOCOL.GET_QA;
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);
        bb.putInt(nReserved3);

        return bb.array();
    }
}
