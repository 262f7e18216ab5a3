/*
 * Builds a request of an area code, a group index and a reserved int, written big-endian after the
 * header as a 12-byte body.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GROUP_REQUEST extends NET_BASE_PROTOCOL {
    int nAreaCode;
    int nGroup_1_Idx;
    int nReserved2;
    int nDataSize;
    NET_GROUP_REQUEST() {
        btProtocol = NET_PROTOCOL.GROUP_LIST_REQUEST;
        nDataSize = 4 * 3;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());

        bb.putInt(nAreaCode);
        bb.putInt(nGroup_1_Idx);
        bb.putInt(nReserved2);

        return bb.array();
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }
}
