package com.garsabex.srincare;

class ORDER_ITEM
{
	int nProductID;	// 아이템 ID
	int nPrice;//결재 금액. 선결제 되는 가격. 메뉴 가격+옵션 가격
	int nCount; // 구매 개수
}
