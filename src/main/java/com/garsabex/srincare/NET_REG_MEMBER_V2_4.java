/*
 * Builds the member registration request as a fixed-length byte packet. The constructor sums every
 * field width into nDataSize and sets nPacketSize to that plus the header. GetBuffer allocates
 * exactly that many bytes and writes the header, then each field in declaration order. Callers
 * fill the byte arrays before calling GetBuffer.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_REG_MEMBER_V2_4 extends NET_BASE_PROTOCOL{
    /**
     * Arrays must keep the lengths they are created with. The size is fixed in the constructor and
     * put writes each array whole, so a longer array overflows the buffer and a shorter one shifts
     * every later field.
     */
    byte btName[] = new byte[30];
    byte btUser[] = new byte[20];
    byte btPhone[] = new byte[30];
    byte btShopPhone[] = new byte[30];
    byte btAddr1[] = new byte[50];
    byte btAddr2[] = new byte[50];
    byte btAddr3[] = new byte[50];
    byte btAddr4[] = new byte[50];
    byte btRecommender[] = new byte[30];
    byte btBusinessConditions[] = new byte[30];
    byte btEvent[] = new byte[30];
    byte btShopMail[] = new byte[30];
    byte btID[] = new byte[30];
    byte btPW[] = new byte[30];
    byte btInvitationCode[] = new byte[20];
    byte btRecommenderType = 0;
    int nReserved = 0;

    int nDataSize = 0;

    NET_REG_MEMBER_V2_4() {
        super();
        // The fifteen arrays add up to 510 bytes; with the type byte and the reserved int the body
        // is 515 bytes.
        nDataSize = btName.length;
        nDataSize += btUser.length;
        nDataSize += btPhone.length;
        nDataSize += btShopPhone.length;
        nDataSize += btAddr1.length;
        nDataSize += btAddr2.length;
        nDataSize += btAddr3.length;
        nDataSize += btAddr4.length;
        nDataSize += btRecommender.length;
        nDataSize += btBusinessConditions.length;
        nDataSize += btEvent.length;
        nDataSize += btShopMail.length;
        nDataSize += btID.length;
        nDataSize += btPW.length;
        nDataSize += btInvitationCode.length;

        nDataSize += 1;		// "btRecommenderType"	"추천인타입";		byte:1
        nDataSize += 4;				// "nReserved"	"확장예비";			u_int:4

        btProtocol = NET_PROTOCOL.REG_MEMBER_V2_4;
        nPacketSize =  nDataSize + NET.HEADER_SIZE;
    }

    public byte[] GetBuffer() {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.put(btName);
        bytebuf.put(btUser);
        bytebuf.put(btPhone);
        bytebuf.put(btShopPhone);
        bytebuf.put(btAddr1);
        bytebuf.put(btAddr2);
        bytebuf.put(btAddr3);
        bytebuf.put(btAddr4);
        bytebuf.put(btRecommender);
        bytebuf.put(btBusinessConditions);
        bytebuf.put(btEvent);
        bytebuf.put(btShopMail);
        bytebuf.put(btID);
        bytebuf.put(btPW);
        bytebuf.put(btInvitationCode);
        bytebuf.put(btRecommenderType);
        // ByteBuffer writes ints big-endian by default. The writes fill the buffer exactly, so
        // array returns the whole packet.
        bytebuf.putInt(nReserved);

        return bytebuf.array();
    }

    public int GetSize() {
        return nPacketSize;
    }

}
