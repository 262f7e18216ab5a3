/*
 * Builds the shop registration request as a fixed-size packet. The constructor totals the field
 * widths, and GetBuffer writes the header and then each field, in the same order, into a buffer of
 * exactly GetSize bytes. Each array must keep its declared length, or the write runs past the
 * buffer or shifts later fields.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_REG_SHOP_V2_2 extends NET_BASE_PROTOCOL{
    byte btName[] = new byte[30];
    byte btUser[] = new byte[20];
    byte btPhone[] = new byte[30];
    byte btAddr1[] = new byte[50];
    byte btAddr2[] = new byte[50];
    byte btRegNumber[] = new byte[30];
    byte btBusinessConditions[] = new byte[30];
    byte btEvent[] = new byte[30];
    byte btShopMail[] = new byte[30];
    byte btID[] = new byte[30];
    byte btPW[] = new byte[30];
    byte btInvitationCode[] = new byte[20];
    /**
     * Sent as given unless the caller changes it; it is one raw byte placed right after
     * btInvitationCode.
     */
    byte btLevel = 4;
    int nReserved = 0;

    int nDataSize = 0;

    NET_REG_SHOP_V2_2(){
        super();
        // The twelve arrays add up to 380 bytes; the level byte and the reserved int bring the
        // body to 385.
        nDataSize = btName.length;
        nDataSize += btUser.length;
        nDataSize += btPhone.length;
        nDataSize += btAddr1.length;
        nDataSize += btAddr2.length;
        nDataSize += btRegNumber.length;
        nDataSize += btBusinessConditions.length;
        nDataSize += btEvent.length;
        nDataSize += btShopMail.length;
        nDataSize += btID.length;
        nDataSize += btPW.length;
        nDataSize += btInvitationCode.length;

        nDataSize += 1;			//	"btLevel":1
        nDataSize += 4;			//	"nReserved", 확장예비:4

        btProtocol = NET_PROTOCOL.REG_SHOP_V2_2;
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        // Write order must match the width sum in the constructor. A field added here without
        // adding its width there overflows the allocated buffer.
        bytebuf.put(GetHeaderArray());
        bytebuf.put(btName);
        bytebuf.put(btUser);
        bytebuf.put(btPhone);
        bytebuf.put(btAddr1);
        bytebuf.put(btAddr2);
        bytebuf.put(btRegNumber);
        bytebuf.put(btBusinessConditions);
        bytebuf.put(btEvent);
        bytebuf.put(btShopMail);
        bytebuf.put(btID);
        bytebuf.put(btPW);
        bytebuf.put(btInvitationCode);
        bytebuf.put(btLevel);
        bytebuf.putInt(nReserved);

        return bytebuf.array();
    }

    public int GetSize() {
        return nPacketSize;
    }
}
