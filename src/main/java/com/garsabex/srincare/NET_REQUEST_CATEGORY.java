/*
 * Builds a category request whose body is a single big-endian int, nRootID, placed right after the
 * header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_REQUEST_CATEGORY extends NET_BASE_PROTOCOL {

    /**
     * Stays -1 unless the caller sets it before GetBuffer.
     */
    int nRootID = -1;

    int nDataSize = 4;
    NET_REQUEST_CATEGORY() {
        super();
        btProtocol = NET_PROTOCOL.REQUEST_CATEGORY_V2;
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.putInt(nRootID);

        return bytebuf.array();
    }

    public int GetSize() {
        return nPacketSize;
    }
}
