/*
 * Builds a request of nShopID and two reserved ints, written big-endian after the common header
 * into a buffer exactly 12 bytes longer than the header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_PUSH_NOTIFICATION extends NET_BASE_PROTOCOL {
    int nShopID;
    int nReserved1;
    int nReserved2;
    int nDataSize;
    NET_GET_PUSH_NOTIFICATION() {
        btProtocol = NET_PROTOCOL.GET_PUSH_NOTIFICATION;
        nDataSize = 4*3;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());
        bb.putInt(nShopID);
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);

        return bb.array();
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }
}
