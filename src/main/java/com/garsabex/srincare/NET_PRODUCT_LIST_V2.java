/*
 * Parses the second product-entry layout, which adds six prices and a one-byte cancel-line flag
 * before inventory. The body is 203 fixed bytes plus a 2 MiB image area, and Copy parses only
 * buffers that hold all of it, reading through one view limited to that body.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_PRODUCT_LIST_V2 extends NET_BASE_PROTOCOL
{
    final static int MAX_IMG_SIZE = 2*1024*1024; // 2MB
    int nNo, nTotalCount, nID;
    byte[] btName;
    int nPrice_1, nPrice_2, nPrice_3, nPrice_Factory, nPrice_Shop, nPrice_Consumer, nInventory;
    byte btPrice_Shop_Cancel_Line;
    int nImgIdx, nImgSize;
    byte[] btDesc, btExt, btImg;
    int nDataSize;

    NET_PRODUCT_LIST_V2()
    {
        // The 203 counts 12 for nNo, nTotalCount and nID, 50 for the name, 24 for six prices, 1
        // flag byte, 12 for inventory, image index and size, 100 for the description and 4 for the
        // extension.
        nDataSize = 4+4+4+50+4+4+4+4+4+4+1+4+4+4+100+4+MAX_IMG_SIZE;
        btProtocol = NET_PROTOCOL.PRODUCT_LIST_V2;

        btName = new byte[50];
        btDesc = new byte[100];
        btExt = new byte[4];
        btImg = new byte[MAX_IMG_SIZE];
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

            nPrice_1 = bytebuf.getInt();
            nPrice_2 = bytebuf.getInt();
            nPrice_3 = bytebuf.getInt();
            nPrice_Factory = bytebuf.getInt();
            nPrice_Shop = bytebuf.getInt();
            nPrice_Consumer = bytebuf.getInt();
            // A single byte sits between two ints here, so every later field starts at an
            // unaligned body offset; reordering these reads changes the wire format.
            btPrice_Shop_Cancel_Line = bytebuf.get();
            nInventory = bytebuf.getInt();

            nImgIdx = bytebuf.getInt();
            nImgSize = bytebuf.getInt();
            bytebuf.get(btDesc, 0, 100);
            bytebuf.get(btExt, 0, 4);
            // Out-of-range sizes (negative, or larger than the 2 MiB array or than the bytes left)
            // become 0, so the copy below is empty.
            if(nImgSize < 0 || nImgSize > btImg.length || nImgSize > bytebuf.remaining())
                nImgSize = 0;
            bytebuf.get(btImg, 0, nImgSize);
        }
    }

}
