/*
 * Declares twelve int constants, numbered 1 through 12, as interface fields visible without
 * qualification in any implementing class.
 */
package com.garsabex.srincare;

interface NET_SUB_PROTOCOL {
	int INVALID_INVITATION_CODE = 1;
	int EXPIRE_INVITATIOIN_CODE = 2;
	int OK = 3;
	int FAIL = 4;
	int ID_EXIST = 5;
	int REG_NUMBER_EXIST = 6;
	int READY_APPROVAL = 7;
	int EXIST_PHONE = 8;
	int INVALID_GROUP_ID = 9;
	int GROUP_NOTIFICATION_TEXT = 10;
	int GROUP_NOTIFICATION_IMG = 11;
	int INVALID_RECOMMENDER = 12;	
}
