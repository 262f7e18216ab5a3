/*
 * Decodes a paged list of ready shops from a received buffer into a preallocated array of
 * READY_SHOP slots. Copy runs only when the buffer holds at least the whole fixed-size packet. It
 * then reads four big-endian ints of paging data, followed by up to twenty 47-byte entries.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_READY_SHOP_LIST extends NET_BASE_PROTOCOL{
    static final int MAX_COUNT_PER_PAGE = 20;

    READY_SHOP m_item[] = new READY_SHOP[MAX_COUNT_PER_PAGE];
    int nTotalPage;
    int nPage;
    int nItemCount;
    int nReserved;
    /**
     * Each entry is four ints, one byte and 30 name bytes, which is 47 bytes. The 16 covers the
     * four leading ints, so the body is 20 × 47 + 16 = 956 bytes.
     */
    int nDataSize = MAX_COUNT_PER_PAGE * 47 + 16;

    NET_READY_SHOP_LIST() {
        super();
        btProtocol = NET_PROTOCOL.READY_SHOP_LIST;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
        for (int i = 0; i < MAX_COUNT_PER_PAGE; i++) {
            m_item[i] = new READY_SHOP();
        }
    }

    public void Copy(byte[] buffer) {
        if (buffer.length >= nPacketSize) {
            CommonCopy(buffer);
            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            nTotalPage = bytebuf.getInt();
            nPage = bytebuf.getInt();
            nItemCount = bytebuf.getInt();
            nReserved = bytebuf.getInt();
            // A count above 20 is cut to 20 so the loop stays inside m_item. A negative count runs
            // no iterations. Slots past the count keep whatever an earlier call left there.
            if (nItemCount > MAX_COUNT_PER_PAGE)
                nItemCount = MAX_COUNT_PER_PAGE;

            for (int i = 0; i < nItemCount; i++) {
                m_item[i].nAreaCode = bytebuf.getInt();
                m_item[i].nGroup_1_Idx = bytebuf.getInt();
                m_item[i].nGroup_2_Idx = bytebuf.getInt();
                m_item[i].nShopID = bytebuf.getInt();
                m_item[i].btManager = bytebuf.get();
                bytebuf.get(m_item[i].btName, 0, 30);
            }
        }
    }
}
