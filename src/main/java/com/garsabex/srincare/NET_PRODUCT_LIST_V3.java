/*
 * Parses the third product-entry layout: the V2 fields plus an int nCode after inventory, that is
 * 207 fixed body bytes followed by up to 2 MiB of image. Copy accepts only buffers no longer than
 * header plus body, and it views nDataSize bytes after the header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_PRODUCT_LIST_V3 extends NET_BASE_PROTOCOL
{
    final static int MAX_IMG_SIZE = 2*1024*1024; // 2MB
    int nNo, nTotalCount, nID;
    byte[] btName;
    int nPrice_1, nPrice_2, nPrice_3, nPrice_Factory, nPrice_Shop, nPrice_Consumer, nInventory;
    byte btPrice_Shop_Cancel_Line;
    int nCode, nImgIdx, nImgSize;
    byte[] btDesc, btExt, btImg;
    int nDataSize;

    NET_PRODUCT_LIST_V3()
    {
        nDataSize = 4+4+4+50+4+4+4+4+4+4+1+4+4+4+4+100+4+MAX_IMG_SIZE;
        btProtocol = NET_PROTOCOL.PRODUCT_LIST_V3;

        btName = new byte[50];
        btDesc = new byte[100];
        btExt = new byte[4];
        btImg = new byte[MAX_IMG_SIZE];

        // Set here so that both the length check and the view size in Copy derive from nDataSize.
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }


    public void Copy(byte[] buffer)
    {
        if(buffer.length <= nPacketSize) {
            CommonCopy(buffer);

            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nPacketSize - NET.HEADER_SIZE);
            nNo = bytebuf.getInt();
            nTotalCount = bytebuf.getInt();
            nID = bytebuf.getInt();
            bytebuf.get(btName, 0, 50);

            nPrice_1 = bytebuf.getInt();
            nPrice_2 = bytebuf.getInt();
            nPrice_3 = bytebuf.getInt();
            nPrice_Factory = bytebuf.getInt();
            nPrice_Shop = bytebuf.getInt();
            nPrice_Consumer = bytebuf.getInt();
            btPrice_Shop_Cancel_Line = bytebuf.get();
            nInventory = bytebuf.getInt();
            // nCode sits between inventory and the image index; it is the only field V3 adds over
            // V2.
            nCode = bytebuf.getInt();

            nImgIdx = bytebuf.getInt();
            nImgSize = bytebuf.getInt();
            bytebuf.get(btDesc, 0, 100);
            bytebuf.get(btExt, 0, 4);
            if(nImgSize < 0 || nImgSize > btImg.length || nImgSize > bytebuf.remaining())
                nImgSize = 0;
            // Skips the get for a zero size; image bytes past nImgSize keep the contents left by
            // an earlier Copy.
            if(nImgSize > 0)
                bytebuf.get(btImg, 0, nImgSize);
        }
    }

}
