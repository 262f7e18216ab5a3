/*
 * Decodes parcel shipping details from a received buffer: a 300-byte address, 30-byte name and
 * phone arrays, then three big-endian ints.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_SET_PARCEL_SERVICE_INFO extends NET_BASE_PROTOCOL{
    byte btAddr[] = new byte[300];
    byte btName[] = new byte[30];
    byte btPhone[] = new byte[30];
    int nProductIdx;
    int nShipPirce;
    int nReserved2;

    /**
     * 300 + 30 + 30 + 12 gives 372 body bytes.
     */
    int nDataSize = btAddr.length + btName.length + btPhone.length + 4 * 3;

    NET_SET_PARCEL_SERVICE_INFO() {
        super();
        btProtocol = NET_PROTOCOL.PARCEL_SERVICE_INFO;
    }

    public void Copy(byte[] buffer) {
        // Buffers shorter than the header plus 372 bytes are ignored, leaving every field
        // unchanged.
        if (buffer.length >= nDataSize + NET.HEADER_SIZE) {
            CommonCopy(buffer);
            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, nDataSize);
            bytebuf.get(btAddr, 0, btAddr.length);
            bytebuf.get(btName, 0, btName.length);
            bytebuf.get(btPhone, 0, btPhone.length);
            nProductIdx = bytebuf.getInt();
            nShipPirce = bytebuf.getInt();
            nReserved2 = bytebuf.getInt();
        }
    }

}
