/*
 * Holds a shop's ID, 30-byte name buffer, area code, manager byte and two group indexes.
 */
package com.garsabex.srincare;

class READY_SHOP{
	int nShopID;
	byte[] btName = new byte[30];
	int nAreaCode;
	byte	btManager;
	int nGroup_1_Idx;
	int nGroup_2_Idx;
}
