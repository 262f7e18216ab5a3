package com.garsabex.srincare;

class ORDERED_ITEM_MANAGER
{
	int		nProductID;		// 상품 ID
	int		nPrice;			// 주문 가격(로컬에서만 사용)
	int		nOrderTime;		// 주문 시간(로컬에서만 사용)
	
	int		nReleaseTime;	// 제공 시간(로컬에서만 사용)(0이면 사용전 상태, 0이 아니면 사용 아이템)
	int		nCount;			//제공 횟수(로컬에서만 사용)
	
	byte	btState;		// 0: 최초 주문상태(로컬에서만 사용) 1: 사용중 2: 제공 완료(로컬에서만 사용) 3: 회수 완료(로컬에서만 사용)
	byte	btBox;			// 박스번호(0:사용전)(로컬에서만 사용)
	
	byte[]	btShopName = new byte[30];	// 상점명(로컬에서만 사용)
	byte[]	btProductName = new byte[40];// 상품이름(로컬에서만 사용)
}
