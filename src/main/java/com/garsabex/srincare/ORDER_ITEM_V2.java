package com.garsabex.srincare;

class ORDER_ITEM_V2
{
	int nProductID;	// 아이템 ID
	short sReserved;	// 남븐 공간.
	byte btCount;	// 구매 개수
	byte btOption;	// 옵션 개수(0~3)
}
