/*
 * Builds a short shop registration packet: three ints followed by the name, user and phone byte
 * arrays. It is sized once in the constructor and written by GetBuffer in that order.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_REG_SHOP_V3 extends NET_BASE_PROTOCOL {
    int nAreaCode;
    int nGroup_1_ID;
    int nGroup_2_ID;
    byte btName[] = new byte[30];
    byte btUser[] = new byte[20];
    byte btPhone[] = new byte[30];

    int nDataSize = 0;

    NET_REG_SHOP_V3() {
        super();
        // 12 bytes of ints plus 30 + 20 + 30 array bytes gives a 92-byte body.
        nDataSize = 4 * 3; //"nAreaCode""nGroup_1_ID""nGroup_2_ID"
        nDataSize += btName.length;
        nDataSize += btUser.length;
        nDataSize += btPhone.length;

        btProtocol = NET_PROTOCOL.REG_SHOP_V3;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());

        // Ints go out big-endian, which is ByteBuffer's default order.
        bytebuf.putInt(nAreaCode);
        bytebuf.putInt(nGroup_1_ID);
        bytebuf.putInt(nGroup_2_ID);
        bytebuf.put(btName);
        bytebuf.put(btUser);
        bytebuf.put(btPhone);

        return bytebuf.array();
    }

    public int GetSize() {
        return nPacketSize;
    }
}
