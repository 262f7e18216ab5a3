/*
 * Builds a request carrying nMemberIdx plus two reserved ints. GetBuffer writes the header and the
 * three ints into nPacketSize bytes, 12 more than the header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_POINT extends NET_BASE_PROTOCOL {
    int nMemberIdx;
    int nReserved1;
    int nReserved2;
    int nDataSize;
    NET_GET_POINT() {
        btProtocol = NET_PROTOCOL.POINT;
        nDataSize = 4*3;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());
        bb.putInt(nMemberIdx);
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);

        return bb.array();
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }
}
