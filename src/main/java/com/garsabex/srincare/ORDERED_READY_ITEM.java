package com.garsabex.srincare;

class ORDERED_READY_ITEM
{
	int nMemberIdx;				// 주문 고객 Idx  
	byte[] btOrderNumber = new byte[30];// 주문번호
	byte[] btProductName = new byte[50];// 상품명
	byte[] btUserName = new byte[30];// 고객명
	byte[] btShipAddr = new byte[100];			// 배송지 주소
	int nPrice;					// 가격
	int nOrderTime;				// 주문 시간
	byte btCount;				// 제공 횟수(횟수 누적정보)
	byte btState;				// 0: 예약 및 주문상태 1:제공 완료(관리자에서 지정) 2: 회수 완료(관리자에서 지정) 3: 취소주문
	byte btARS;					// 0: 일반 주문, 1: ARS 주문
	byte btReserved;			// 사용안함.
	
	public static int GetSize(){
		int nSize = 0;
		
		nSize += 4;		// nMemberIdx
		nSize += 30;	// btOrderNumber
		nSize += 50;	// btProductName
		nSize += 100;	// btShipAddr
		nSize += 30;	// btUserName
		nSize += 4;		// nPrice
		nSize += 4;		// nOrderTime
		nSize += 1;		// btCount
		nSize += 1;		// btState
		nSize += 1;		// btARS
		nSize += 1;		// btReserved
		
		return nSize; 
	}
}
