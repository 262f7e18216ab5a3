/*
 * Decodes an image packet into a 2 MiB btImg array that is reused across calls. nImgSize gives how
 * many leading bytes of btImg belong to the latest image.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GROUP_NOTIFICATION_IMG extends NET_BASE_PROTOCOL {
    static final int MAX_IMG_SIZE = 2 * 1024 * 1024;

    int nImgIdx;
    int nImgSize;
    byte []btExt;
    byte []btImg;
    int nDataSize;

    NET_GROUP_NOTIFICATION_IMG() {
        btExt = new byte[4];
        btImg = new byte[MAX_IMG_SIZE];
        btProtocol = NET_PROTOCOL.GROUP_NOTIFICATION_IMG;
        nDataSize = 12 + MAX_IMG_SIZE;
    }

    public void Copy(byte[] buf)
    {
        if(buf.length > nDataSize + NET.HEADER_SIZE)
            return;

        CommonCopy(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf, NET.HEADER_SIZE, buf.length - NET.HEADER_SIZE);

        nImgIdx = bb.getInt();
        nImgSize = bb.getInt();
        bb.get(btExt, 0, 4);
        // When this check fails, nImgIdx, nImgSize and btExt are already updated, but btImg keeps
        // its earlier contents.
        if(nImgSize < 0 || nImgSize > btImg.length || nImgSize > bb.remaining())
            return;
        bb.get(btImg, 0, nImgSize);
    }

}
