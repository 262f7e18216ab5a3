/*
 * Parses the reply to an order. A buffer at least header plus 16 bytes long is handed to
 * CommonCopy, and then four ints are read after the header; shorter buffers leave every field
 * untouched.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDER_PRODUCT_ACK extends NET_BASE_PROTOCOL
{
    int nShopID;
    int nAreaCode;
    int nGroupID;
    int nResult;
    int nDataSize;

    NET_ORDER_PRODUCT_ACK()
    {
        nDataSize = 4+4+4+4;

        btProtocol = NET_PROTOCOL.ORDER_PRODUCT_ACK;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public void Copy(byte[] buffer)
    {
        if(buffer.length >= nPacketSize) {
            CommonCopy(buffer);

            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            nShopID = bytebuf.getInt();
            // The wire order is shop, group, area, result, which differs from the order the fields
            // are declared in.
            nGroupID = bytebuf.getInt();
            nAreaCode = bytebuf.getInt();
            nResult = bytebuf.getInt();
        }
    }
}
