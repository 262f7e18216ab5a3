/*
 * Parses one product entry with name, price, inventory, description, extension and an image of up
 * to 2 MiB. Copy requires the buffer to hold the full 2097334-byte body plus header; it then reads
 * the fixed fields in wire order and copies nImgSize image bytes.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_PRODUCT_LIST extends NET_BASE_PROTOCOL
{
    final static int MAX_IMG_SIZE = 2*1024*1024; // 2MB
    int nNo, nTotalCount, nID;
    byte[] btName;
    int nPrice, nInventory;
    int nImgIdx, nImgSize;
    byte[] btDesc, btExt, btImg;
    int nDataSize;

    NET_PRODUCT_LIST()
    {

        btName = new byte[50];
        btDesc = new byte[100];
        btExt = new byte[4];
        btImg = new byte[MAX_IMG_SIZE];

        nDataSize = 4+4+4+50+4+4+4+4+100+4+MAX_IMG_SIZE;

        btProtocol = NET_PROTOCOL.PRODUCT_LIST;
    }

    public void Copy(byte[] buffer)
    {
        if(buffer.length >= nDataSize + NET.HEADER_SIZE) {
            CommonCopy(buffer);

            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            nNo = bytebuf.getInt();
            nTotalCount = bytebuf.getInt();
            nID = bytebuf.getInt();

            bytebuf.get(btName, 0, 50);

            nPrice = bytebuf.getInt();
            nInventory = bytebuf.getInt();
            nImgIdx = bytebuf.getInt();
            nImgSize = bytebuf.getInt();
            bytebuf.get(btDesc, 0, 100);
            bytebuf.get(btExt, 0, 4);
            // After the 182 fixed bytes exactly MAX_IMG_SIZE bytes remain in the view, so a size
            // is kept only if it is 0..2097152; anything else becomes 0 and no image bytes are
            // read.
            if(nImgSize < 0 || nImgSize > btImg.length || nImgSize > bytebuf.remaining())
                nImgSize = 0;
            bytebuf.get(btImg, 0, nImgSize);
        }
    }
}
