/*
 * Gathers the app's constants: server address getters, a fixed image address, manager phone
 * numbers, and key strings and level numbers grouped in nested types. No member holds mutable
 * state; each is either a final value or a method that reads a property when called.
 */
package com.garsabex.srincare;

public class Tag {

	/**
	 * Unlike the getters below, this address is a fixed constant, so setting the web URL property
	 * does not change it.
	 */
	public final static String IMAGE_URL = "http://203.0.113.10:8081/image";

	/**
	 * Server addresses are settings read here alone: each is a system property, read when it is used,
	 * whose default is the address the app was written with. Base addresses have no trailing slash.
	 */
	static String ServerHost() { return System.getProperty("srincare.server.host", "203.0.113.10"); }
	/**
	 * Integer.getInteger falls back to 6498 both when the property is absent and when its text is
	 * not a valid integer, so a bad value does not throw here.
	 */
	static int ServerPort() { return Integer.getInteger("srincare.server.port", 6498); }
	static String WebUrl() { return System.getProperty("srincare.web.url", "http://203.0.113.10:8081"); }
	static String WebUrl2() { return System.getProperty("srincare.web2.url", "http://203.0.113.1:8081"); }
	static String AddrApiUrl() { return System.getProperty("srincare.addr.url", "https://sgisapi.kostat.go.kr"); }
	static String PayApiUrl() { return System.getProperty("srincare.pay.url", "https://api.innopay.co.kr"); }
	
	public static final String MANAGER_PHONE_NUMBER_1 = "010-0000-0001";
	public static final String MANAGER_PHONE_NUMBER_2 = "010-0000-0002";
	
	static final String ORDER_NUMBER = "OrderNumber";
	
	/**
	 * Levels are numbered from zero, so LEVEL_n holds n minus one; for example, LEVEL_3 is 2.
	 */
	public class LOGIN_LEVEL{
		static final int LEVEL_1 = 0;
		static final int LEVEL_2 = 1;
		static final int LEVEL_3 = 2;
		static final int LEVEL_4 = 3;
		static final int LEVEL_5 = 4;
	}
	
	/**
	 * Each value is the literal key text, so renaming a constant is harmless, but changing its
	 * string changes the key for every user of it.
	 */
	public class Product{
		static final String KEY_STATE = "State";
		static final String KEY_BASKET_IDX = "BasketIdx";
		
		static final String KEY_PRODUCT_ID = "Product_ID";
		static final String KEY_CATEGORY_ID = "Category_ID";
		static final String KEY_PRICE = "Price";
		static final String KEY_CODE = "Code";
		static final String KEY_PRODUCT_BOX = "ProductBox";
		static final String KEY_PRODUCT = "Product";
		static final String KEY_IMG = "Img";
		static final String KEY_IMG_FILE = "ImgFile";
		static final String KEY_DESC = "Desc";
		static final String KEY_ARS = "ARS";
		static final String KEY_LAST_PRODUCT = "LastProduct";		
		
		static final String KEY_PRICE_CONSUMER = "Price_Consumer";
		static final String KEY_PRICE_SHOP = "Price_Shop";
		static final String KEY_PRICE_FACTORY = "Price_Factory";
		static final String KEY_PRICE_2 = "Price_2";
		static final String KEY_PRICE_3 = "Price_3";
		
		static final String KEY_COUNT = "Count";
		static final String KEY_INVENTORY = "Inventory";
		static final String KEY_PRICE_TOTAL = "Price_Total";
		
		static final String KEY_ORDER_ID = "OrderID";
		static final String KEY_ORDER_TIME = "OrderTime";
		static final String KEY_ORDER_STATE = "OrderState";
		
		static final String KEY_PRICE_SHOP_CANCEL_LINE = "Price_Shop_Cancel_Line";

	}
	
	/**
	 * Interface fields are implicitly public static final, so this key is reached as
	 * Tag.Member.KEY_MEMBER_ID without an instance.
	 */
	interface Member{
		String KEY_MEMBER_ID  = "MeberID";
	}
	
}
