/*
 * Plain holder for a parcel service's name, product index, shipping price, phone and address.
 */
package com.garsabex.srincare;

class ParcelServiceInfo{
	String	strName;
	int		nProductIdx;
	int		nShipPrice;
	String	strPhone;
	String	strAddr;
}
