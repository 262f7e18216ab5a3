/*
 * Serializes an order-info request into a byte array. The constructor fixes a 46-byte body (three
 * ints, a 30-byte order number and a reserved int) plus the shared header, and GetBuffer writes
 * the header and then the fields in that order, big-endian as ByteBuffer defaults.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDER_INFO extends NET_BASE_PROTOCOL
{
    int nOrderIdx;
    int nMemberIdx;
    int nState;
    byte[] btOrderNumber;
    int nReserved;
    int nDataSize;

    NET_ORDER_INFO()
    {
        nOrderIdx = 0;
        nMemberIdx = 0;
        // Must stay exactly 30 bytes: GetBuffer puts the whole array into a buffer sized from
        // nDataSize, and unused bytes go out as zero.
        btOrderNumber = new byte[30];
        nReserved = 0;
        nDataSize = 4 + 4 + 4 + 30 + 4;

        btProtocol = NET_PROTOCOL.ORDER_INFO;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer()
    {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.putInt(nOrderIdx);
        bytebuf.putInt(nMemberIdx);
        bytebuf.putInt(nState);
        bytebuf.put(btOrderNumber);
        bytebuf.putInt(nReserved);

        return bytebuf.array();

    }

    public int GetSize()
    {
        return nPacketSize;
    }
}
