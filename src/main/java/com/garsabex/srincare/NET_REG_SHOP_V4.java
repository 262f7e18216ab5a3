/*
 * Builds a shop registration packet carrying five ints, then the name, user and phone arrays. The
 * constructor fixes the length, and GetBuffer fills a buffer of exactly that length in the same
 * order.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_REG_SHOP_V4 extends NET_BASE_PROTOCOL{
    int nAreaCode;
    int nGroup_1_ID;
    int nGroup_2_ID;
    int nShopID;
    int nReserved;
    byte btName[] = new byte[30];
    byte btUser[] = new byte[20];
    byte btPhone[] = new byte[30];

    int nDataSize = 0;

    NET_REG_SHOP_V4() {
        super();
        // 20 bytes of ints plus 30 + 20 + 30 array bytes gives a 100-byte body.
        nDataSize = 4 * 5; //"nAreaCode""nGroup_1_ID""nGroup_2_ID""nShopID""nReserved"
        nDataSize += btName.length;
        nDataSize += btUser.length;
        nDataSize += btPhone.length;

        btProtocol = NET_PROTOCOL.REG_SHOP_V4;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());

        // The ints come before the arrays, unlike the arrays-first layout of NET_REG_SHOP_V2_2.
        // Changing this order changes what the receiver reads into each field.
        bytebuf.putInt(nAreaCode);
        bytebuf.putInt(nGroup_1_ID);
        bytebuf.putInt(nGroup_2_ID);
        bytebuf.putInt(nShopID);
        bytebuf.putInt(nReserved);
        bytebuf.put(btName);
        bytebuf.put(btUser);
        bytebuf.put(btPhone);

        return bytebuf.array();
    }

    public int GetSize() {
        return nPacketSize;
    }
}
