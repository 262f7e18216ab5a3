/*
 * Decodes one page of a friend-list reply into a reused instance. Copy passes the packet to
 * CommonCopy, then reads five big-endian ints after the header. It then fills up to MAX_LIST
 * preallocated NET_FRIEND slots in place through NET_FRIEND.Read.
 */
package com.garsabex.srincare;

import com.torleren.utils.Logout;

import java.nio.ByteBuffer;

class NET_GET_FRIEND_LIST_RES extends NET_BASE_PROTOCOL {

    static final int MAX_LIST = 90;

    int nTotalPage;
    int nPage;
    int nCount;
    int nReserved1;
    int nReserved2;
    NET_FRIEND friend[];
    int nDataSize;

    NET_GET_FRIEND_LIST_RES() {
        btProtocol = NET_PROTOCOL.GET_FRIEND_LIST;
        friend = new NET_FRIEND[MAX_LIST];
        // This is the largest accepted body. Copy drops any packet longer than this plus
        // NET.HEADER_SIZE and leaves every field unchanged.
        nDataSize = 3804;

        for(int i=0; i< MAX_LIST; i++)
            friend[i] = new NET_FRIEND();
    }

    public void Copy(byte[] buf) {
        if(buf.length > nDataSize + NET.HEADER_SIZE)
            return;

        CommonCopy(buf);
        Logout.d(String.format("buf len : %d, %d", buf.length, nPacketSize));
        // The view starts right after the header and ends at buf.length, so the reads follow the
        // packet's actual length.
        ByteBuffer bb = ByteBuffer.wrap(buf, NET.HEADER_SIZE, buf.length - NET.HEADER_SIZE);

        nTotalPage = bb.getInt();
        nPage = bb.getInt();
        nCount = bb.getInt();
        nReserved1 = bb.getInt();
        nReserved2 = bb.getInt();

        // The clamp keeps friend[i] within the array, and a negative count reads nothing. Slots
        // past nCount keep data from earlier pages.
        if(nCount > MAX_LIST)
            nCount = MAX_LIST;

        for (int i=0; i<nCount; i++) {
            NET_FRIEND.Read(friend[i], bb);
        }
    }
}
