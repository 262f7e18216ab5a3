/*
 * Serializes a request of a member index, a recommender index, start and stop values and three
 * reserved ints after the common header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_POINT_LIST extends NET_BASE_PROTOCOL {
    int nMemberIdx;
    int nRecommenderIdx;
    int nStartDate;
    int nStopDate;
    int nReserved1;
    int nReserved2;
    int nReserved3;
    int nDataSize;

    NET_GET_POINT_LIST() {
        // The body is seven 4-byte ints, 28 bytes. Any int added here needs its own putInt in
        // GetBuffer, or the zero-filled array ends with unwritten bytes.
        nDataSize = 28;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
        btProtocol = NET_PROTOCOL.GET_POINT_LIST;
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());
        bb.putInt(nMemberIdx);
        bb.putInt(nRecommenderIdx);
        bb.putInt(nStartDate);
        bb.putInt(nStopDate);
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);
        bb.putInt(nReserved3);

        return bb.array();
    }
}
