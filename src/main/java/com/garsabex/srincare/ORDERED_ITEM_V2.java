package com.garsabex.srincare;

class ORDERED_ITEM_V2
{
	int		nOrderID;		// 주문 인덱스(로컬에서만 사용)
	int		nProductID;		// 상품 ID
	byte[]	btProductName = new byte[40];// 상품이름(로컬에서만 사용)
	int		nPrice;			// 주문 가격(로컬에서만 사용)
	int		nOrderTime;		// 주문 시간(로컬에서만 사용)
	int		nReleaseTime;	// 제공 시간(로컬에서만 사용)(0이면 사용전 상태, 0이 아니면 사용 아이템)
	byte	btState;		// 0: 예약 및 주문상태 1: 사용 가능 2: 사용중 3: 제공 완료 4: 회수 완료
	byte	btBox;			// 박스번호(0:사용전)(로컬에서만 사용)
	int		nCount;			// 제공 횟수(로컬에서만 사용)
	
	public static int GetSize(){
		int nSize = 0;
		
		nSize += 4;	// nOrderID
		nSize += 4;	// nProductID
		nSize += 40;// btProductName
		nSize += 4;	// nPrice
		nSize += 4;	// nOrderTime
		nSize += 4;	// nReleaseTime
		nSize += 1;	// btState
		nSize += 1;	// btBox
		nSize += 4;	// nCount
		
		return nSize; 
	}
}
