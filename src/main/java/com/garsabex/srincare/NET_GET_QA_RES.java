/*
 * Decodes a QA reply page into a reused instance. Copy reads five ints after the header and then
 * fills up to MAX_LIST preallocated NET_QA slots in order through NET_QA.Read.
 */
package com.garsabex.srincare;

import com.torleren.utils.Logout;

import java.nio.ByteBuffer;

class NET_GET_QA_RES extends NET_BASE_PROTOCOL {

    static final int MAX_LIST = 9;

    int nTotalPage;
    int nPage;
    int nCount;
    int nReserved1;
    int nReserved2;

    NET_QA qa[];
    int nDataSize;

    NET_GET_QA_RES() {
        btProtocol = NET_PROTOCOL.GET_QA;
        qa = new NET_QA[MAX_LIST];
        nDataSize = 3624;

        for(int i=0; i< MAX_LIST; i++)
            qa[i] = new NET_QA();
    }

    public void Copy(byte[] buf) {
        // The log call runs before the length check, so rejected packets are logged too.
        Logout.d(String.format("buf len : %d, nDataSize:%d", buf.length, nDataSize));
        if(buf.length > nDataSize + NET.HEADER_SIZE)
            return;

        CommonCopy(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf, NET.HEADER_SIZE, buf.length - NET.HEADER_SIZE);

        nTotalPage = bb.getInt();
        nPage = bb.getInt();
        nCount = bb.getInt();
        nReserved1 = bb.getInt();
        nReserved2 = bb.getInt();

        // With MAX_LIST at 9, a reported nCount of 12 reads only qa[0] to qa[8]. Later slots keep
        // data from earlier replies.
        if(nCount > MAX_LIST)
            nCount = MAX_LIST;

        for (int i=0; i<nCount; i++) {
            NET_QA.Read(qa[i], bb);
        }
    }
}
