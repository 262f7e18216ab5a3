/*
 * Builds a request of an area code, two group indices and a reserved int. GetBuffer writes the
 * header and the 16-byte body into an array of nPacketSize bytes.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_INVITATION_CODE_REQUEST extends NET_BASE_PROTOCOL {
    int nAreaCode;
    int nGroup_1_Idx;
    int nGroup_2_Idx;
    int nReserved1;
    int nDataSize;
    NET_INVITATION_CODE_REQUEST() {
        btProtocol = NET_PROTOCOL.INVITATION_CODE_REQUEST;
        nDataSize = 4*4;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());

        bb.putInt(nAreaCode);
        bb.putInt(nGroup_1_Idx);
        bb.putInt(nGroup_2_Idx);
        bb.putInt(nReserved1);

        return bb.array();
    }

    public int GetSize() {
        return nPacketSize;
    }
}
