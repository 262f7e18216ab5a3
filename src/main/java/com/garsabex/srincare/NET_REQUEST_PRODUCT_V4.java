/*
 * Builds a product request whose 20-byte body is five ints, written big-endian after the header in
 * the order listed in nDataSize's comment.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_REQUEST_PRODUCT_V4 extends NET_BASE_PROTOCOL {

    /**
     * Root and sub ids default to -1 and the level to 0, so a request left unfilled sends those
     * values.
     */
    int nRootID = -1;
    int nSubID = -1;
    int nLevel = 0;
    int nReserved1 = 0;
    int nReserved2 = 0;

    int nDataSize = 4 * 5;        //"nRootID" , "nSubID", "nLevel", "nReserved1", "nReserved2"

    NET_REQUEST_PRODUCT_V4() {
        super();
        btProtocol = NET_PROTOCOL.REQUEST_PRODUCT_V4;
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.putInt(nRootID);
        bytebuf.putInt(nSubID);
        bytebuf.putInt(nLevel);
        bytebuf.putInt(nReserved1);
        bytebuf.putInt(nReserved2);

        return bytebuf.array();
    }

    public int GetSize() {
        return nPacketSize;
    }
}
