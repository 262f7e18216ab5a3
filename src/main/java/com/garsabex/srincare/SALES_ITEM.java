/*
 * Pairs a sales figure with a group ID, both set to 0 on construction.
 */
package com.garsabex.srincare;

class SALES_ITEM{
	int nSales;
	int	nGroupID;
	public SALES_ITEM(){
		nSales = 0;
		nGroupID = 0;
	}
}
