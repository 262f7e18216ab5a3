/*
 * Builds a shop list request with a 20-byte body of five big-endian ints: the area code, two group
 * indexes and two reserved values that default to 0.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SHOP_LIST_REQUEST extends NET_BASE_PROTOCOL{
    int nAreaCode;
    int nGroup_1_Idx;
    int nGroup_2_Idx;

    int nReserved1 = 0;
    int nReserved2 = 0;
    int nDataSize = 4 * 5;             //"nAreaCode", "nGroup_1_Idx" , "nGroup_2_Idx", "nReserved1", "nReserved2"

    NET_SHOP_LIST_REQUEST() {
        super();
        btProtocol = NET_PROTOCOL.SHOP_LIST_REQUEST;
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
    }

    /**
     * The buffer is exactly the header plus 20 bytes, so the five puts fill it and array returns
     * the whole packet.
     */
    public byte[] GetBuffer() {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.putInt(nAreaCode);
        bytebuf.putInt(nGroup_1_Idx);
        bytebuf.putInt(nGroup_2_Idx);

        bytebuf.putInt(nReserved1);
        bytebuf.putInt(nReserved2);

        return bytebuf.array();
    }

    public int GetSize() {
        return nPacketSize;
    }
}
