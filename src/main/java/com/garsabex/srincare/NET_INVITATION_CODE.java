/*
 * Decodes a reply of an area code, two group indices, a reserved int and a 20-byte code, 36 body
 * bytes, read in that order after the header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_INVITATION_CODE extends NET_BASE_PROTOCOL {
    int nAreaCode;
    int nGroup_1_Idx;
    int nGroup_2_Idx;
    int nReserved1;
    byte []btCode;
    int nDataSize;

    NET_INVITATION_CODE() {
        btCode = new byte[20];
        btProtocol = NET_PROTOCOL.INVITATION_CODE;
        nDataSize = 4*4 + btCode.length;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public void Copy(byte []buf) {
        // A shorter buffer leaves every field as it was. Bytes beyond nPacketSize lie outside the
        // wrapped view and are ignored.
        if(buf.length >= nPacketSize)
        {
            CommonCopy(buf);
            ByteBuffer bb = ByteBuffer.wrap(buf, NET.HEADER_SIZE, nDataSize);

            nAreaCode = bb.getInt();
            nGroup_1_Idx = bb.getInt();
            nGroup_2_Idx = bb.getInt();
            nReserved1 = bb.getInt();
            bb.get(btCode, 0, btCode.length);
        }
    }
}
