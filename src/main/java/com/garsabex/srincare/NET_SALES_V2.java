/*
 * Decodes a page of sales totals from a received buffer into a fixed array of 100 SALES_ITEM
 * slots. Copy ignores buffers shorter than the full packet. Otherwise it reads four paging ints,
 * then nItemCount pairs of ints.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SALES_V2 extends NET_BASE_PROTOCOL{
    static final int MAX_COUNT_PER_PAGE = 100;

    SALES_ITEM m_item[] = new SALES_ITEM[MAX_COUNT_PER_PAGE];
    int nTotalPage;
    int nPage;
    int nItemCount;
    int nMargin;
    /**
     * Each entry is two ints, nGroupID then nSales, so a full page of 100 takes 800 bytes after
     * the four header ints.
     */
    int nDataSize = MAX_COUNT_PER_PAGE * 8 + 16;

    NET_SALES_V2() {
        super();
        // The protocol id is set from a literal number here, not from a NET_PROTOCOL constant.
        btProtocol = 27;
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
        for (int i = 0; i < MAX_COUNT_PER_PAGE; i++) {
            m_item[i] = new SALES_ITEM();
        }
    }

    public void Copy(byte[] buffer) {
        if (buffer.length >= nPacketSize) {
            CommonCopy(buffer);
            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            nTotalPage = bytebuf.getInt();
            nPage = bytebuf.getInt();
            nItemCount = bytebuf.getInt();
            nMargin = bytebuf.getInt();

            // Counts above 100 are cut to 100 so the loop cannot index past m_item. Negative
            // counts run no iterations, and unused slots keep their previous values.
            if (nItemCount > MAX_COUNT_PER_PAGE)
                nItemCount = MAX_COUNT_PER_PAGE;

            for (int i = 0; i < nItemCount; i++) {
                m_item[i].nGroupID = bytebuf.getInt();
                m_item[i].nSales = bytebuf.getInt();
            }
        }
    }
}
