/*
 * Builds a request whose body is four big-endian ints, 16 bytes. GetBuffer writes the header and
 * then the ints in field order into exactly nPacketSize bytes.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_GROUP_NOTIFICATION extends NET_BASE_PROTOCOL {
    int nGroup_1_Idx;
    int nImgIdx;
    int nReserved1;
    int nReserved2;
    int nDataSize;
    NET_GET_GROUP_NOTIFICATION() {
        btProtocol = NET_PROTOCOL.GET_GROUP_NOTIFICATION;
        nDataSize = 4 * 4;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());
        bb.putInt(nGroup_1_Idx);
        bb.putInt(nImgIdx);
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);

        return bb.array();
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }
}
