/*
 * Builds a request of nMemberIdx and two reserved ints, 12 body bytes. GetBuffer writes the header
 * and then these ints big-endian into a buffer sized by GetSize.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GET_PARCEL_SERVICE_INFO extends NET_BASE_PROTOCOL {
    int nMemberIdx;
    int nReserved1;
    int nReserved2;
    int nDataSize;
    NET_GET_PARCEL_SERVICE_INFO() {
        btProtocol = NET_PROTOCOL.PARCEL_SERVICE_INFO;
        nDataSize = 4*3;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bb = ByteBuffer.allocate(GetSize());

        bb.put(GetHeaderArray());
        bb.putInt(nMemberIdx);
        bb.putInt(nReserved1);
        bb.putInt(nReserved2);

        return bb.array();
    }

    @Override
    public int GetSize() {
        return nPacketSize;
    }
}
