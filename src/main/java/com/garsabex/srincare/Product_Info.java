/*
 * Holds one product's name, image, description, prices, code and stock; the constructor sets the
 * ID, the three nPrice fields and inventory to 0.
 */
package com.garsabex.srincare;

class Product_Info{
	int			nID;
	String		strName;
	String		strImgFile;
	String		strDesc;
	byte		btBox;
	byte		btPrice_Shop_Cancel_Line;
	int			nPrice_Factory;
	int			nPrice_Shop;
	int			nPrice_Consumer;
	int			nCode;
	int			nInventory;
	public Product_Info(){
		nID = 0;
		nPrice = 0;
		nPrice_2 = 0;
		nPrice_3 = 0;
		nInventory = 0;
	}
	int			nPrice;
	int			nPrice_2;
	int			nPrice_3;
}
