/*
 * Serializes a request of nLevel, nImgIdx and two reserved ints, 16 body bytes, after the common
 * header. GetSize returns the header-plus-body length fixed in the constructor, and GetBuffer
 * allocates with it.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_NOTIFICATION_V2 extends NET_BASE_PROTOCOL {
    int nLevel;
    int nImgIdx;
    int nReserved1;
    int nReserved2;
    int nDataSize;
    NET_GET_NOTIFICATION_V2() {
        btProtocol = NET_PROTOCOL.GET_NOTIFICATION_V2;
        nDataSize = 4*4;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }
    @Override
    public int GetSize() {
        return nPacketSize;
    }
    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());
        bb.putInt(nLevel);
        bb.putInt(nImgIdx);
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);

        return bb.array();
    }
}
