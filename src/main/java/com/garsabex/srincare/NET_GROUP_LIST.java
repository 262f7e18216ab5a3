/*
 * Decodes a fixed page of 15 entries, each an area code, a group ID and a 50-byte name, into
 * reused GROUP objects. The 882-byte layout is three leading ints followed by the entries.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_GROUP_LIST extends NET_BASE_PROTOCOL {
    static final int MAX_GROUP_COUNT_PER_PAGE = 15;

    int nTotalPage;
    int nPage;
    int nReserved;

    GROUP[] m_Group = new GROUP[MAX_GROUP_COUNT_PER_PAGE];
    int nDataSize;

    NET_GROUP_LIST() {
        btProtocol = NET_PROTOCOL.GROUP_1_LIST;
        nDataSize = 882;
        nPacketSize = nDataSize + NET.HEADER_SIZE;
        for(int i=0; i<MAX_GROUP_COUNT_PER_PAGE; i++)
            m_Group[i] = new GROUP();

    }

    public void Copy(byte[] buf)
    {
        // A buffer shorter than nPacketSize is dropped and every field stays unchanged. A longer
        // one is read only up to nPacketSize.
        if (buf.length < nPacketSize)
            return;
        CommonCopy(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf, NET.HEADER_SIZE, nDataSize);

        nTotalPage = bb.getInt();
        nPage = bb.getInt();
        nReserved = bb.getInt();
        for(int i=0; i<MAX_GROUP_COUNT_PER_PAGE; i++)
        {
            m_Group[i].nAreaCode = bb.getInt();
            m_Group[i].nGroupID = bb.getInt();
            bb.get(m_Group[i].btName, 0, 50);
        }
    }

    class GROUP {
        int nAreaCode;
        int nGroupID;
        byte btName[];
        GROUP() {
            btName = new byte[50];
        }
    }

}
