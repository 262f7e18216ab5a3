/*
 * Builds a sales request with a 28-byte body of seven big-endian ints. They are the area code, two
 * group indexes, nStartTime, nStopTime and two reserved slots, all defaulting to 0.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SALES_REQUEST extends NET_BASE_PROTOCOL {
    int nAreaCode = 0;
    int nGroup_1_Idx = 0;
    int nGroup_2_Idx = 0;

    int nStartTime = 0;
    int nStopTime = 0;
    int nReserved1 = 0;
    int nReserved2 = 0;

    int nDataSize = 4 * 7;
                                                                //"nAreaCode", "nGroup_1_Idx" , "nGroup_2_Idx", "nStartTime", "nStopTime", "nReserved1", "nReserved2"
    NET_SALES_REQUEST() {
        super();
        btProtocol = NET_PROTOCOL.SALES_REQUEST_V2;
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
    }

    /**
     * Allocates exactly GetSize bytes, so the header plus seven ints fill it. Writing one more
     * field here without raising nDataSize would throw BufferOverflowException.
     */
    public byte[] GetBuffer() {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.putInt(nAreaCode);
        bytebuf.putInt(nGroup_1_Idx);
        bytebuf.putInt(nGroup_2_Idx);

        bytebuf.putInt(nStartTime);
        bytebuf.putInt(nStopTime);
        bytebuf.putInt(nReserved1);
        bytebuf.putInt(nReserved2);

        return bytebuf.array();
    }

    public int GetSize() {
        return nPacketSize;
    }
}
