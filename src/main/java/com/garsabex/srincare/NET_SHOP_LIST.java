/*
 * Decodes one page of shops from a received buffer into 25 preallocated SHOP entries. Copy needs
 * the whole fixed-length packet and reads five ints. It then always parses all 25 entries, because
 * this packet carries no item count.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SHOP_LIST extends NET_BASE_PROTOCOL {
    static final int MAX_COUNT_PER_PAGE = 25;
    class SHOP {
        int nShopID;
        byte btManager;
        byte btApproval;
        byte btName[] = new byte[30];
    }

    int nAreaCode;
    int nGroupID;
    int nTotalPage;
    int nPage;
    int nReserved;

    SHOP m_Shop[] = new SHOP[MAX_COUNT_PER_PAGE];

    /**
     * Each entry is an int, two bytes and 30 name bytes, 36 in all. The 20 covers the five leading
     * ints, so the body is 920 bytes.
     */
    int nDataSize =  36 * MAX_COUNT_PER_PAGE + 20;
    NET_SHOP_LIST() {
        super();
        btProtocol = NET_PROTOCOL.SHOP_LIST;
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
        for (int i = 0; i< MAX_COUNT_PER_PAGE; i++) {
            m_Shop[i] = new SHOP();
        }
    }

    public void Copy(byte[] buffer) {
        if (buffer.length >= nPacketSize) {
            CommonCopy(buffer);
            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            nAreaCode = bytebuf.getInt();
            nGroupID = bytebuf.getInt();
            nTotalPage = bytebuf.getInt();
            nPage = bytebuf.getInt();
            nReserved = bytebuf.getInt();

            // Every slot is overwritten on each call, so entries the sender left unused hold
            // whatever bytes it sent.
            for (int i = 0; i < MAX_COUNT_PER_PAGE; i++) {
                m_Shop[i].nShopID = bytebuf.getInt();
                m_Shop[i].btManager = bytebuf.get();
                m_Shop[i].btApproval = bytebuf.get();
                bytebuf.get(m_Shop[i].btName, 0, m_Shop[i].btName.length);
            }
        }
    }
}
