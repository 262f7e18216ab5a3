/*
 * Decodes up to 25 resume summaries from a received buffer into preallocated SIMPE_RESUME_INFO
 * slots. Copy requires the header plus 79 × 25 + 12 = 1987 body bytes. It reads a count and two
 * reserved ints, clamps the count to 0..25 and parses that many entries.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SET_JOB_RESUME_LIST extends NET_BASE_PROTOCOL {
    static final int MAX_RESUME_LIST_COUNT = 25;
    static final int SIMPE_RESUME_INFO_SIZE = 79;

    int nCount;
    SIMPE_RESUME_INFO resume[] = new SIMPE_RESUME_INFO[MAX_RESUME_LIST_COUNT];
    int nReserved1;
    int nReserved2;

    int nDataSize =  SIMPE_RESUME_INFO_SIZE * MAX_RESUME_LIST_COUNT + 4 * 3;

    NET_SET_JOB_RESUME_LIST() {
        super();
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
        btProtocol = NET_PROTOCOL.GET_JOB_RESUME_LIST;
        for (int i = 0; i < MAX_RESUME_LIST_COUNT; i++) {
            resume[i] = new SIMPE_RESUME_INFO();
        }
    }

    public int GetSize() {
        return nPacketSize;
    }

    public void Copy(byte[] buffer) {
        if ( buffer.length >= nDataSize + NET.HEADER_SIZE) {
            CommonCopy(buffer);
            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            nCount = bytebuf.getInt();
            nReserved1 = bytebuf.getInt();
            nReserved2 = bytebuf.getInt();
            // Clamping keeps the loop inside resume and stops a negative count from reading
            // anything. Slots beyond the count keep earlier contents.
            if (nCount > MAX_RESUME_LIST_COUNT)
                nCount = MAX_RESUME_LIST_COUNT;
            if (nCount < 0)
                nCount = 0;

            // Each entry is an int id, the name array, the btOld and btGender bytes, two address
            // arrays, then three more bytes. Each array is filled to its own length, so the
            // per-entry layout depends on those array sizes.
            for(int i =0; i < nCount; i++) {
                resume[i].nResumeID = bytebuf.getInt();
                bytebuf.get(resume[i].btName, 0, resume[i].btName.length);
                resume[i].btOld = bytebuf.get();
                resume[i].btGender = bytebuf.get();
                bytebuf.get(resume[i].btAddr1, 0, resume[i].btAddr1.length);
                bytebuf.get(resume[i].btAddr2, 0, resume[i].btAddr2.length);
                resume[i].btHopeJob = bytebuf.get();
                resume[i].btHopeJobType = bytebuf.get();
                resume[i].btJobCareer = bytebuf.get();
            }
        }
    }

}
