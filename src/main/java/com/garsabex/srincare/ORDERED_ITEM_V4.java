package com.garsabex.srincare;

class ORDERED_ITEM_V4
{
	int		nOrderIdx;		// 주문 인덱스
	int		nProductIdx;	// 상품/아이템 Idx
	byte[]	btProductName = new byte[40];// 상품/아이템 명
	int		nPrice;			// 주문 가격
	int		nCount;			// 제공 횟수
	byte	btReserved;		// 사용안함.
	
	public static int GetSize(){
		int nSize = 0;
		
		nSize += 4;	// nOrderIdx
		nSize += 4;	// nProductIdx
		nSize += 40;// btProductName
		nSize += 4;	// nPrice
		nSize += 4;	// nCount
		nSize += 1;	// btReserved
		
		return nSize; 
	}
}
