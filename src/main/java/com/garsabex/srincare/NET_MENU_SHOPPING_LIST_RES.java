/*
 * Decodes a paged shopping-menu reply. The constructor fills eight reusable NET_MENU_SHOPPING
 * slots. Copy lets CommonCopy handle the header, reads five big-endian ints, then hands up to
 * nCount records to NET_MENU_SHOPPING.Read. Slots past nCount keep whatever an earlier reply left
 * in them.
 */
package com.garsabex.srincare;

import com.torleren.utils.Logout;

import java.nio.ByteBuffer;

class NET_MENU_SHOPPING_LIST_RES extends NET_BASE_PROTOCOL
{
	static final int MAX_LIST								=8;

	int			nTotalPage;
	int			nPage;
	int			nCount;
	int			nReserved1;
	int			nReserved2;
	NET_MENU_SHOPPING item[]=new NET_MENU_SHOPPING[MAX_LIST];
	int			nDataSize=728;

	NET_MENU_SHOPPING_LIST_RES()
	{
		btProtocol=NET_PROTOCOL.MENU_SHOPPING_LIST;

		for(int i=0;i<MAX_LIST;i++)
			item[i]=new NET_MENU_SHOPPING();
	}

	public void	Copy(byte []buffer)
	{
		Logout.d(String.format("buf len : %d, nDataSize:%d", buffer.length, nDataSize));

		// Only buffers longer than the header plus 728 bytes are turned away. A shorter one is
		// parsed over its actual length.
		if(buffer.length>nDataSize+NET.HEADER_SIZE)
			return;

		CommonCopy(buffer);
		ByteBuffer	bytebuf=ByteBuffer.wrap(buffer, NET.HEADER_SIZE, buffer.length-NET.HEADER_SIZE);

		nTotalPage=bytebuf.getInt();
		nPage=bytebuf.getInt();
		nCount=bytebuf.getInt();
		nReserved1=bytebuf.getInt();
		nReserved2=bytebuf.getInt();

		// A reply that claims 12 items is cut to 8, so the loop never runs past the array.
		if(nCount>MAX_LIST)
			nCount=MAX_LIST;

		for(int i=0;i<nCount;i++)
		{
			NET_MENU_SHOPPING.Read(item[i], bytebuf);
		}
	}
};
