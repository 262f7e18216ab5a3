package com.garsabex.srincare;

/**
 * Data for one friend row. getView shows only strDate and strName.
 */
class Adapter_Friend_List_item
{
	String strDate;// 등록일
	String strName;// 회원명
	int nMemberIdx;// 회원시퀀스		
}
