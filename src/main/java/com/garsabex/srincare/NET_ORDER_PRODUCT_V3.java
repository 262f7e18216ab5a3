/*
 * Serializes the newer order packet: five ints, fixed-width address, name, phone and order-number
 * byte fields, a card flag byte and up to 50 items of 8 bytes each. The buffer is always sized for
 * 50 items (621 body bytes plus header) whatever nItemCount is, so the slots past nItemCount stay
 * zero-filled at the end.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDER_PRODUCT_V3 extends NET_BASE_PROTOCOL
{
    static final int MAX_ORDER_ITEM_COUNT = 50;

    int nMemberID;

    int nRecommenderIdx;
    int nUsePoint;
    int nReserved2;                 // 예비 - 0
    int nItemCount;                  // 메뉴 갯수
    byte[] btShipAddr;              // 배송주소

    byte[] btShipName;
    byte[] btShipPhone;             // 배송 전화번호
    byte[] btOrderNumber;           // 주문 번호
    byte btCard;                    // 자동 주문카드 결제 여부
    ORDER_ITEM_V2[] m_Item;     // 총 50개

    int nDataSize;                   // data 사이즈

    NET_ORDER_PRODUCT_V3()
    {
        nMemberID = 0;
        nRecommenderIdx = 0;
        nUsePoint = 0;
        nReserved2 = 0;
        nItemCount = 0;
        // Each byte array must keep its allocated length, since GetBuffer puts it whole and the
        // 621-byte total counts these exact widths.
        btShipAddr = new byte[100];
        btShipName = new byte[50];
        btShipPhone = new byte[20];
        btOrderNumber = new byte[30];
        m_Item = new ORDER_ITEM_V2[MAX_ORDER_ITEM_COUNT];
        nDataSize = 4 + 4 + 4 + 4 +4 + 100 + 50 + 20 + 30 + 1 + MAX_ORDER_ITEM_COUNT * (4 + 2 + 2);


        btProtocol = NET_PROTOCOL.ORDER_PRODUCT_V3;
        nPacketSize = nDataSize + NET.HEADER_SIZE;

        for(int i=0; i<MAX_ORDER_ITEM_COUNT; i++)
        {
            m_Item[i]= new ORDER_ITEM_V2();
        }
    }

    public int GetSize()
    {
        return nPacketSize;
    }

    public byte[] GetBuffer()
    {
        ByteBuffer bytebuf = ByteBuffer.allocate(GetSize());
        bytebuf.put(GetHeaderArray());
        bytebuf.putInt(nMemberID);

        bytebuf.putInt(nRecommenderIdx);
        bytebuf.putInt(nUsePoint);
        bytebuf.putInt(nReserved2);
        bytebuf.putInt(nItemCount);
        bytebuf.put(btShipAddr);

        bytebuf.put(btShipName);
        bytebuf.put(btShipPhone);
        bytebuf.put(btOrderNumber);
        bytebuf.put(btCard);

        // nItemCount must be 0..50. Each item writes an int ID, two single bytes and a short, 4 +
        // 2 + 2 = 8 bytes, which matches the size formula.
        for(int i=0; i<nItemCount; i++)
        {
            bytebuf.putInt(m_Item[i].nProductID);
            bytebuf.put(m_Item[i].btCount);
            bytebuf.put(m_Item[i].btOption);
            bytebuf.putShort(m_Item[i].sReserved);
        }

        return bytebuf.array();
    }
}
