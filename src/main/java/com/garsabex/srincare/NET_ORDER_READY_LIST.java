/*
 * Parses one page of an ordered-items list: a block of five ints followed by up to 20 item
 * records, decoded into preallocated ORDERED_READY_ITEM slots. The slot array is reused on every
 * Copy, so entries past nItemCount keep whatever an earlier call left in them.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_ORDER_READY_LIST extends NET_BASE_PROTOCOL
{
    static final int ORDER_STATE_READY = 0;
    static final int ORDER_STATE_RELEASE = 1;
    static final int ORDER_STATE_SHIPPING_COMPLETE = 3;
    static final int ORDER_STATE_CANCEL = 4;
    static final int ORDER_STATE_DEPOSIT_READY = 5;
    static final int MAX_COUNT_PER_PAGE = 20;


    int nMemberID;
    int nTotalPage;
    int nPage;           // current page
    int nItemCount;      // <= 20
    int nReserved;
    ORDERED_READY_ITEM[] m_item;
    int nDataSize;



    NET_ORDER_READY_LIST()
    {
        m_item = new ORDERED_READY_ITEM[MAX_COUNT_PER_PAGE];
        nDataSize = 4 + 4 + 4 + 4 + 4 + ORDERED_READY_ITEM.GetSize() * MAX_COUNT_PER_PAGE;

        btProtocol = NET_PROTOCOL.ORDERED_READY_LIST;
        nPacketSize = nDataSize + NET.HEADER_SIZE;

        for(int i=0; i<MAX_COUNT_PER_PAGE; i++)
        {
            m_item[i]= new ORDERED_READY_ITEM();
        }

    }

    public void Copy(byte[] buffer)
    {
        // Only buffers no longer than the full 20-item packet are parsed. The view then spans
        // exactly what arrived after the header, so a short page reads only its own items.
        if(buffer.length <= nDataSize + NET.HEADER_SIZE) {
            CommonCopy(buffer);

            ByteBuffer bytebuf = ByteBuffer.wrap(buffer, NET.HEADER_SIZE, buffer.length - NET.HEADER_SIZE);
            nMemberID = bytebuf.getInt();
            nTotalPage = bytebuf.getInt();
            nPage = bytebuf.getInt();
            nItemCount = bytebuf.getInt();
            nReserved = bytebuf.getInt();


            // Keeps the loop within the 20 slots; a count of 25 reads 20 records and ignores the
            // rest.
            if(nItemCount > MAX_COUNT_PER_PAGE) nItemCount = MAX_COUNT_PER_PAGE;

            for(int i=0; i<nItemCount; i++)
            {
                // Each record is read field by field in wire order: two fixed byte strings, four
                // single bytes, two ints, the address, the member int and the user name. Reading
                // past the received bytes throws BufferUnderflowException.
                bytebuf.get(m_item[i].btOrderNumber, 0, m_item[i].btOrderNumber.length);
                bytebuf.get(m_item[i].btProductName, 0, m_item[i].btProductName.length);
                m_item[i].btCount = bytebuf.get();
                m_item[i].btARS = bytebuf.get();
                m_item[i].btState = bytebuf.get();
                m_item[i].btReserved = bytebuf.get();
                m_item[i].nPrice = bytebuf.getInt();
                m_item[i].nOrderTime = bytebuf.getInt();
                bytebuf.get(m_item[i].btShipAddr, 0, m_item[i].btShipAddr.length);
                m_item[i].nMemberIdx = bytebuf.getInt();
                bytebuf.get(m_item[i].btUserName, 0, m_item[i].btUserName.length);
            }
        }
    }
}
