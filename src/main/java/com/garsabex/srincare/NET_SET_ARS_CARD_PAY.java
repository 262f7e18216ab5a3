/*
 * Builds a card payment packet of fixed length. GetBuffer writes, after the header, two ints, a
 * 25-slot order index array, several fixed-width byte fields, the price and two reserved ints.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SET_ARS_CARD_PAY extends NET_BASE_PROTOCOL{
    static final int MAX_LIST_COUNT = 25;
    int nType;
    int nCount;
    int nOrderIdx[] = new int[MAX_LIST_COUNT];
    byte btTransNo[] = new byte[30];
    byte btMoid[] = new byte[30];
    byte btName[] = new byte[30];
    byte btPhone[] = new byte[20];
    byte btProduct[] = new byte[50];
    int nPrice;

    byte btExpDate[] = new byte[30];
    int nReserved1;
    int nReserved2;

    /**
     * 30 + 4 × 27 + 30 + 30 + 20 + 50 + 4 + 30 + 8 gives a 310-byte body. The terms are summed in
     * a different order from the writes, which does not change the total.
     */
    int nDataSize = btTransNo.length + 4 * (2 + MAX_LIST_COUNT) + btMoid.length + btName.length
            + btPhone.length +btProduct.length + 4 + btExpDate.length + 4 * 2 ;

    NET_SET_ARS_CARD_PAY() {
        super();
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
        btProtocol = NET_PROTOCOL.SET_ARS_CARD_PAY;
    }

    public int GetSize() {
        return nPacketSize;
    }

    public byte[] GetBuffer() {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.putInt(nType);
        bytebuf.putInt(nCount);
        // All 25 slots are written whatever nCount holds, which keeps the packet length fixed.
        // Unused slots send their current values, 0 unless set.
        for(int i = 0; i < nOrderIdx.length; i++) {
            bytebuf.putInt(nOrderIdx[i]);
        }
        bytebuf.put(btTransNo);
        bytebuf.put(btMoid);
        bytebuf.put(btName);
        bytebuf.put(btPhone);
        bytebuf.put(btProduct);
        bytebuf.putInt(nPrice);
        bytebuf.put(btExpDate);
        bytebuf.putInt(nReserved1);
        bytebuf.putInt(nReserved2);

        return bytebuf.array();
    }
}
