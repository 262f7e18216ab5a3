/*
 * Serializes a detail request of three ints (12 body bytes) after the shared header. GetSize gives
 * header plus 12, which is the exact length of the array GetBuffer returns; fields never assigned
 * go out as 0.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_PRODUCT_DETAIL_REQUEST extends NET_BASE_PROTOCOL
{
    int nProductIdx;
    int nImageRequest;
    int nReserved1;
    int nDataSize;

    NET_PRODUCT_DETAIL_REQUEST()
    {
        nDataSize = 12;

        btProtocol = NET_PROTOCOL.PRODCUT_DETAIL_REQUEST;
        nPacketSize = nDataSize + NET.HEADER_SIZE;

    }

    public byte[] GetBuffer()
    {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.putInt(nProductIdx);
        bytebuf.putInt(nImageRequest);
        bytebuf.putInt(nReserved1);

        return bytebuf.array();
    }

    public int GetSize()
    {
        return nPacketSize;
    }

}
