/*
 * Serializes a request of a member index, a type, a 50-byte recommender field and two reserved
 * ints after the common header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_RECOMMENDER_CONFIRM extends NET_BASE_PROTOCOL {
    int nMemberIdx;
    int nType;
    byte btRecommender[];
    int nReserved1;
    int nReserved2;
    int nDataSize;
    NET_GET_RECOMMENDER_CONFIRM() {
        btRecommender = new byte[50];
        btProtocol = NET_PROTOCOL.RECOMMENDER_CONFIRM;
        // 8 + 50 + 8 = 66 bytes. btRecommender must stay 50 bytes long, because put writes its
        // full length.
        nDataSize = 4*2 + 50 + 4*2;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());
        bb.putInt(nMemberIdx);
        bb.putInt(nType);
        bb.put(btRecommender);
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);

        return bb.array();
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }
}
