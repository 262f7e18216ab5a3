/*
 * Parses one product detail image of up to 2 MiB: an index, a size, a 4-byte extension, and then
 * the image bytes into a reusable 2 MiB array. Only the first nImgSize bytes of that array belong
 * to this image.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_PRODUCT_DETAIL_IMAGE extends NET_BASE_PROTOCOL
{
    static final int MAX_IMG_SIZE = 2*1024*1024;

    int nImgIdx;
    int nImgSize;
    byte[] btExt;
    byte[] btImg;
    int nDataSize;

    NET_PRODUCT_DETAIL_IMAGE()
    {
        btExt = new byte[4];
        btImg = new byte[MAX_IMG_SIZE];
        nDataSize = 4+4+4+MAX_IMG_SIZE;

        btProtocol = NET_PROTOCOL.PRODCUT_DETAIL_IMAGE;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public void Copy(byte[] buffer)
    {
        if(buffer.length <= nPacketSize) {
            CommonCopy(buffer);

            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nPacketSize - NET.HEADER_SIZE);
            nImgIdx = bytebuf.getInt();
            nImgSize = bytebuf.getInt();

            bytebuf.get(btExt, 0, 4);
            // An out-of-range size becomes 0, so no image bytes are copied; e.g. an nImgSize of
            // 5000 with 3000 bytes left reads nothing.
            if(nImgSize < 0 || nImgSize > btImg.length || nImgSize > bytebuf.remaining())
                nImgSize = 0;
            bytebuf.get(btImg, 0, nImgSize);
        }
    }

}
