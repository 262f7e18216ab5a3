/*
 * Decodes a packet of a group index, an 800-byte text field and a 2-byte flag field, 806 body
 * bytes, read in that order after the header.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GROUP_NOTIFICATION extends NET_BASE_PROTOCOL {
    static final int MAX_NOTIFICATION_TEXT_LEN = 800;
    int nGroup_1_Idx;
    byte []btText;
    byte []btIsImage;
    int nDataSize;
    NET_GROUP_NOTIFICATION() {
        btText = new byte[MAX_NOTIFICATION_TEXT_LEN];
        btIsImage = new byte[2];
        btProtocol = NET_PROTOCOL.GROUP_NOTIFICATION;
        nDataSize = 4 + btText.length + btIsImage.length;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public void Copy(byte[] buf)
    {
        // Only buffers longer than nPacketSize are turned away here. The read then takes exactly
        // nDataSize bytes after the header.
        if (buf.length > nPacketSize)
            return;

        CommonCopy(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf, NET.HEADER_SIZE, nDataSize);

        nGroup_1_Idx = bb.getInt();
        bb.get(btText, 0, MAX_NOTIFICATION_TEXT_LEN);
        bb.get(btIsImage, 0, btIsImage.length);
    }
}
