/*
 * Builds an order packet holding up to 80 items of three ints each. The constructor sizes it for a
 * full list, but GetBuffer recomputes the size from nItemCount first, so only filled items are
 * sent, and GetSize afterwards returns that trimmed size.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDER_PRODUCT extends NET_BASE_PROTOCOL
{
    static final int MAX_ORDER_ITEM_COUNT = 80;

    int nShopID;
    int nGroup_1_Idx;
    int nGroup_2_Idx;
    int nAreaCode;
    int nItemCount;
    ORDER_ITEM[] m_Item;
    int nDataSize;

    NET_ORDER_PRODUCT()
    {
        nItemCount = 0;
        m_Item = new ORDER_ITEM[MAX_ORDER_ITEM_COUNT];
        nDataSize = 4 + 4 + 4 + 4 + 4 + MAX_ORDER_ITEM_COUNT * 12;


        btProtocol = NET_PROTOCOL.ORDER_PRODUCT;
        nPacketSize = nDataSize + NET.HEADER_SIZE;

        for(int i=0; i<MAX_ORDER_ITEM_COUNT; i++)
        {
            m_Item[i]= new ORDER_ITEM();
        }
    }

    public int GetSize()
    {
        return nPacketSize;
    }

    public byte[] GetBuffer()
    {

        // Must run before allocate, since GetSize reads nPacketSize; e.g. 3 items give 20 + 36 =
        // 56 body bytes instead of the 980 set in the constructor. An nItemCount above 80 makes
        // the loop index past m_Item.
        nDataSize = 4 + 4 + 4 + 4 + 4 + nItemCount * 12;
        nPacketSize = nDataSize + NET.HEADER_SIZE;

        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.putInt(nShopID);
        bytebuf.putInt(nGroup_1_Idx);
        bytebuf.putInt(nGroup_2_Idx);
        bytebuf.putInt(nAreaCode);
        bytebuf.putInt(nItemCount);

        for(int i=0; i<nItemCount; i++)
        {
            bytebuf.putInt(m_Item[i].nProductID);
            bytebuf.putInt(m_Item[i].nCount);
            bytebuf.putInt(m_Item[i].nPrice);
        }

        return bytebuf.array();
    }
}
