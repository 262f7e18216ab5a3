package com.garsabex.srincare;

/**
 * One point entry. nPoint is formatted with LongToCommaString when shown.
 */
class Adapter_Point_List_item {
	int	nState;	// 1 : 구매, 2 : 친구 구매, 3 : 포인트 사용, 4 : 포인트 취소, 5 : 가입, 6 : 친구 가입
	int		nPoint;
	String 	strDate;
	String	strName;
}
