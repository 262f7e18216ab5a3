/*
 * Parses a product detail reply: five 300-byte text fields and one info byte, 1501 body bytes
 * after the header. Buffers longer than header plus 1501 are only logged with both sizes and are
 * otherwise ignored, which leaves the earlier field values in place.
 */
package com.garsabex.srincare;

import com.torleren.utils.Logout;

import java.nio.ByteBuffer;

class NET_PRODUCT_DETAIL extends NET_BASE_PROTOCOL
{
    byte[] btDesc1, btDesc2, btDesc3,  btDesc4,  btDesc5;
    byte btInfo;
    int nDataSize;

    NET_PRODUCT_DETAIL()
    {
        btDesc1 = new byte[300];
        btDesc2 = new byte[300];
        btDesc3 = new byte[300];
        btDesc4 = new byte[300];
        btDesc5 = new byte[300];
        nDataSize = 300*5+1;

        btProtocol = NET_PROTOCOL.PRODCUT_DETAIL;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
    }

    public void Copy(byte[] buffer)
    {
        if(buffer.length > nPacketSize)
        {
            Logout.d(String.format("@@ %d / %d : ", buffer.length, nPacketSize));
        }
        else {
            CommonCopy(buffer);

            // The view is fixed at 1501 bytes after the header, so the six reads below consume it
            // exactly; wrap needs the buffer to reach that far.
            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nPacketSize - NET.HEADER_SIZE);

            bytebuf.get(btDesc1, 0, btDesc1.length);
            bytebuf.get(btDesc2, 0, btDesc2.length);
            bytebuf.get(btDesc3, 0, btDesc3.length);
            bytebuf.get(btDesc4, 0, btDesc4.length);
            bytebuf.get(btDesc5, 0, btDesc5.length);
            btInfo = bytebuf.get();
        }
    }

}
