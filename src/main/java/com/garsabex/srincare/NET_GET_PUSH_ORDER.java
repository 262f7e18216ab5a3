/*
 * Builds a request whose body is nMemberID and four reserved ints, 20 bytes. GetBuffer writes them
 * after the header into GetSize bytes, and any field left unset goes out as zero.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_PUSH_ORDER extends NET_BASE_PROTOCOL {

    int nMemberID;
    int nReserved1;
    int nReserved2;
    int nReserved3;
    int nReserved4;
    int nDataSize;
    NET_GET_PUSH_ORDER() {
        btProtocol = NET_PROTOCOL.GET_PUSH_ORDER;
        nDataSize = 4*5;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());
        bb.putInt(nMemberID);
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);
        bb.putInt(nReserved3);
        bb.putInt(nReserved4);

        return bb.array();
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }
}
