/*
 * Decodes a fixed page of 15 entries, each two indices and a 50-byte name, into GROUP objects
 * reused across calls. Copy reads three leading ints, then every slot in order.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GROUP_2_LIST extends NET_BASE_PROTOCOL {
    static final int MAX_GROUP_COUNT_PER_PAGE = 15;

    int nTotalPage;
    int nPage;
    int nReserved;

    GROUP[] m_Group = new GROUP[MAX_GROUP_COUNT_PER_PAGE];
    int nDataSize;

    NET_GROUP_2_LIST() {
        btProtocol = NET_PROTOCOL.GROUP_2_LIST;
        // 882 = three ints (12) + 15 × (4 + 4 + 50) = 12 + 870.
        nDataSize = 882;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
        for(int i=0; i<MAX_GROUP_COUNT_PER_PAGE; i++)
            m_Group[i] = new GROUP();

    }

    public void Copy(byte[] buf)
    {
        if (buf.length < nPacketSize)
            return;
        CommonCopy(buf);
        // The view covers exactly nDataSize body bytes, so bytes past nPacketSize are ignored. All
        // 15 slots are refilled on every accepted packet.
        ByteBuffer bb = ByteBuffer.wrap(buf, NET.HEADER_SIZE, nDataSize);

        nTotalPage = bb.getInt();
        nPage = bb.getInt();
        nReserved = bb.getInt();
        for(int i=0; i<MAX_GROUP_COUNT_PER_PAGE; i++)
        {
            m_Group[i].nGroup_1_Idx = bb.getInt();
            m_Group[i].nGroup_2_Idx = bb.getInt();
            bb.get(m_Group[i].btName, 0, 50);
        }
    }

    class GROUP {
        int nGroup_1_Idx;
        int nGroup_2_Idx;
        byte btName[];
        GROUP() {
            btName = new byte[50];
        }
    }

}
