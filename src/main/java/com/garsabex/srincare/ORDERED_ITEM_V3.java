package com.garsabex.srincare;

class ORDERED_ITEM_V3
{
	int		nOrderID;		// 주문 인덱스(로컬에서만 사용)
	int		nProductID;		// 상품 : 아이템 ID
	byte[]	btProductName = new byte[40];// 상품/아이템 명(로컬에서만 사용)
	int		nPrice;			// 주문 가격(로컬에서만 사용)
	int		nOrderTime;		// 주문 시간(로컬에서만 사용)
	int		nReleaseTime;	// 제공 시간(로컬에서만 사용)(0이면 사용전 상태, 0이 아니면 사용 아이템)
	byte	btState;		// 0: 예약 및 주문상태 1: 사용 가능 2: 사용중 3: 제공 완료[LOCAL] 4: 회수 완료[LOCAL]
	byte	btBox;			// 박스번호(0:사용전)(로컬에서만 사용)
	int		nCount;			//제공 횟수(로컬에서만 사용)
	byte	btARS;			// 0: 일반 주문 1: ARS주문
	byte	btReserved;		// 사용안함.
	byte[]	btOrderNumber = new byte[30];// 주문번호
	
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
		nSize += 1;	// btARS
		nSize += 1;	// btReserved
		nSize += 30;// btOrderNumber
				
		return nSize; 
	}
}
