/*
 * Decodes a list of up to 25 job offer entries from a received buffer into preallocated
 * SIMPE_JOB_OFFER_INFO slots. Copy accepts only buffers at least as long as the header plus 1987
 * body bytes. It reads three leading ints, clamps the count and then parses each entry field by
 * field.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SET_JOB_OFFER_LIST extends NET_BASE_PROTOCOL {
    static final int MAX_LIST_COUNT = 25;
    static final int SIMPE_JOB_OFFER_INFO_SIZE = 79;

    int nCount;
    SIMPE_JOB_OFFER_INFO offer[] = new SIMPE_JOB_OFFER_INFO[MAX_LIST_COUNT];
    int nReserved1;
    int nReserved2;

    /**
     * 79 × 25 + 4 × 3 = 1987 body bytes; the three ints are nCount and the two reserved values,
     * read before the entries.
     */
    int nDataSize =  SIMPE_JOB_OFFER_INFO_SIZE * MAX_LIST_COUNT + 4 * 3;

    NET_SET_JOB_OFFER_LIST() {
        super();
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
        btProtocol = NET_PROTOCOL.GET_JOB_OFFER_LIST;
        for (int i = 0; i < MAX_LIST_COUNT; i++) {
            offer[i] = new SIMPE_JOB_OFFER_INFO();
        }
    }

    public int GetSize() {
        return nPacketSize;
    }

    public void Copy(byte[] buffer) {
        // Shorter buffers are skipped entirely, and every field keeps its previous value.
        if ( buffer.length >= nDataSize + NET.HEADER_SIZE) {
            CommonCopy(buffer);
            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            nCount = bytebuf.getInt();
            nReserved1 = bytebuf.getInt();
            nReserved2 = bytebuf.getInt();
            // nCount is clamped to 0..25 so the loop neither indexes past offer nor runs on a
            // negative value. Slots past the count keep earlier data.
            if (nCount > MAX_LIST_COUNT)
                nCount = MAX_LIST_COUNT;
            if (nCount < 0)
                nCount = 0;

            // Each entry is read as an int, the name array, one byte, both address arrays and then
            // four single bytes. Arrays are filled to their own lengths, so the bytes consumed per
            // entry follow the SIMPE_JOB_OFFER_INFO array sizes.
            for(int i =0; i < nCount; i++) {
                offer[i].nID = bytebuf.getInt();
                bytebuf.get(offer[i].btName, 0, offer[i].btName.length);
                offer[i].btGender = bytebuf.get();
                bytebuf.get(offer[i].btAddr1, 0, offer[i].btAddr1.length);
                bytebuf.get(offer[i].btAddr2, 0, offer[i].btAddr2.length);
                offer[i].btHopeJob = bytebuf.get();
                offer[i].btHopeJobType = bytebuf.get();
                offer[i].btJobCareerType = bytebuf.get();
                offer[i].btJobCareer = bytebuf.get();
            }
        }
    }

}
