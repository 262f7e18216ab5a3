package com.garsabex.srincare;

/**
 * One order row. nARS > 0 selects the ARS state text and hides cancel.
 */
class Adapter_Order_List_item {
	String strName;
	int	nCount;
	int	nPrice;
	int	nState;	// 0 : 출고 대기, 1 : 출고 완료, 3 : 배송 완료, 5 : 입금 대기
	String	strOrderTime;
	int		nARS;
}
