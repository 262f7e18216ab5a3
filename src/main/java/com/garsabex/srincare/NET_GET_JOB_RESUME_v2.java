/*
 * Serializes a request of three ints, a 30-byte phone field, a 30-byte ID field and two reserved
 * ints, placed after the common header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_JOB_RESUME_v2 extends NET_BASE_PROTOCOL {

    int nIdx;
    int nMemberIdx;
    int nData;
    byte btPhone[];
    byte btID[];
    int nReserved1;
    int nReserved2;
    int nDataSize;

    NET_GET_JOB_RESUME_v2() {
        btPhone = new byte[30];
        btID = new byte[30];
        // The body totals 12 + 30 + 30 + 8 = 80 bytes. Both byte arrays must keep these lengths
        // for GetBuffer to fill the buffer exactly.
        nDataSize = 4 * 3 + 30 + 30 + 4 * 2;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
        btProtocol = NET_PROTOCOL.GET_JOB_RESUME_v2;
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());
        bb.put(GetHeaderArray());

        bb.putInt(nIdx);
        bb.putInt(nMemberIdx);
        bb.putInt(nData);
        bb.put(btPhone);
        bb.put(btID);
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);
        return bb.array();
    }
}
