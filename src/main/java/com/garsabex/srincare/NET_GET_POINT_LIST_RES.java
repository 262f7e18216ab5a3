/*
 * Decodes one page of a point-history reply into a reused instance. Copy checks the length and
 * passes the packet to CommonCopy. It then reads a point total, paging values and two reserved
 * ints, and fills up to MAX_POINT_LIST preallocated NET_POINT slots through NET_POINT.Read.
 */
package com.garsabex.srincare;

import com.torleren.utils.Logout;

import java.nio.ByteBuffer;

class NET_GET_POINT_LIST_RES extends NET_BASE_PROTOCOL {

    static final int MAX_POINT_LIST = 40;

    /**
     * These are state codes 1 to 6. Copy itself never reads them.
     */
    static final int STATE_SAVING = 1;
    static final int STATE_RECOMMENDER_SAVING = 2;
    static final int STATE_USE = 3;
    static final int STATE_CANCEL = 4;
    static final int STATE_REG = 5;
    static final int STATE_RECOMMENDER_REG = 6;


    int nPoint;
    int nTotalPage;
    int nPage;
    int nCount;
    int nReserved1;
    int nReserved2;
    NET_POINT point[];
    int nDataSize;

    NET_GET_POINT_LIST_RES() {
        btProtocol = 72;
        point = new NET_POINT[MAX_POINT_LIST];
        // This is the largest accepted body. Before the list come six ints, 24 bytes.
        nDataSize = 3864;

        for(int i=0; i< MAX_POINT_LIST; i++)
            point[i] = new NET_POINT();
    }

    public void Copy(byte[] buf) {
        if(buf.length > nDataSize + NET.HEADER_SIZE)
            return;

        CommonCopy(buf);
        Logout.d(String.format("buf len : %d, %d", buf.length, nPacketSize));
        ByteBuffer bb = ByteBuffer.wrap(buf, NET.HEADER_SIZE, buf.length - NET.HEADER_SIZE);

        nPoint = bb.getInt();
        nTotalPage = bb.getInt();
        nPage = bb.getInt();
        nCount = bb.getInt();
        nReserved1 = bb.getInt();
        nReserved2 = bb.getInt();

        // The clamp keeps point[i] in range. Slots past nCount still hold an earlier reply's
        // values, so readers must stop at nCount.
        if(nCount > MAX_POINT_LIST)
            nCount = MAX_POINT_LIST;

        for (int i=0; i<nCount; i++) {
            NET_POINT.Read(point[i], bb);
        }
    }
}
