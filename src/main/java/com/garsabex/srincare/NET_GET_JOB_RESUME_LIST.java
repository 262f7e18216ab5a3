/*
 * Serializes a paged request made of two ints, two address byte arrays, three one-byte criteria
 * and two reserved ints, all written after the common header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_JOB_RESUME_LIST extends NET_BASE_PROTOCOL {
    int nPage;
    int nTotalPage;
    byte []btWhereAddr1;
    byte []btWhereAddr2;
    byte btHopeJob;
    byte btHopeJobType;
    byte btJobCareer;
    int nReserved1;
    int nReserved2;
    int nDataSize;
    NET_GET_JOB_RESUME_LIST() {
        btWhereAddr1 = new byte[20];
        btWhereAddr2 = new byte[20];
        // 59 = two ints (8) + two 20-byte arrays (40) + three single bytes (3) + two reserved ints
        // (8).
        nDataSize = 59;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
        btProtocol = NET_PROTOCOL.GET_JOB_RESUME_LIST;
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());
        bb.put(GetHeaderArray());

        bb.putInt(nPage);
        bb.putInt(nTotalPage);
        // put writes each array's full length, so both arrays must stay 20 bytes to match
        // nDataSize.
        bb.put(btWhereAddr1);
        bb.put(btWhereAddr2);

        bb.put(btHopeJob);
        bb.put(btHopeJobType);
        bb.put(btJobCareer);

        bb.putInt(nReserved1);
        bb.putInt(nReserved2);
        return bb.array();
    }
}
