/*
 * Holds six int values and three fixed-length byte arrays, with no methods.
 */
package com.garsabex.srincare;

class NOT_DEPOSIT_ITEM_V2 {
	int nShopID;
	int nGroup_2_ID;
	int nProductID;
	int nPrice;
	int nCount;
	int nOrderTime;
	
	byte[] btName 		 	= new byte[30];
	byte[] btPhone 		 	= new byte[30];
	byte[] btProductName	= new byte[50];
}
