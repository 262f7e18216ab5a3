/*
 * Creates and versions a local SQLite database with a basket table: product ID, count, name, three
 * prices, box and time per row. The constructor builds the CREATE TABLE statement into a static
 * field. onCreate runs that statement when the database file is first made. onUpgrade drops the
 * table and runs it again, which discards every row.
 */
package com.garsabex.srincare;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torleren.utils.Logout;

class SQL_Basket extends SQLiteOpenHelper {

	public static String DB_NAME = "dbBasket";
	public static int DB_VER= 1;
    public static String TABLE_NAME = "Basket";
    public static String COL_ID = "Idx";
    public static String COL_PRODUCT_ID = "ProductID";
    public static String COL_COUNT = "Count";
    public static String COL_PRODUCT_NAME = "ProductName";
    public static String COL_PRICE = "Price";
    public static String COL_PRICE_2 = "Price_2";
    public static String COL_PRICE_3 = "Price_3";
    public static String COL_BOX = "Box";
    public static String COL_TIME = "Time";
    /**
     * Static, so the last constructed instance sets the text onCreate uses; every instance builds
     * the same text.
     */
    private static String DATABASE_PRODUCT;
	
	public SQL_Basket(Context context) {
        super(context, DB_NAME, null, DB_VER);

        String[][] strTableProduct = {
        		{COL_PRODUCT_ID, "int"},
        		{COL_COUNT, "int"},
        		{COL_PRODUCT_NAME, "text"},
        		{COL_PRICE, "int"},
        		{COL_PRICE_2, "int"},
        		{COL_PRICE_3, "int"},
        		{COL_BOX, "int"},
        		{COL_TIME, "int"}
        };
        // Columns are joined with ", " and the last one closes the statement, giving "create table
        // Basket ( Idx integer primary key autoincrement, ProductID int, Count int, ..., Time int
        // ); ".
        DATABASE_PRODUCT = "create table " + TABLE_NAME + " ( " + COL_ID + " integer primary key autoincrement, " ;
        for( int i = 0; i < strTableProduct.length; i++ ){
        	String strText = String.format("%s %s", strTableProduct[i][0],strTableProduct[i][1]);
        	DATABASE_PRODUCT += strText;
        	if( i == (strTableProduct.length-1) ) DATABASE_PRODUCT += " ); ";
        	else DATABASE_PRODUCT += ", ";
        }
	}
	
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logout.i(String.format("SQL_Basket-OnCreate, %s", DATABASE_PRODUCT));
		// A failed CREATE is only logged, so the database opens without the table instead of
		// throwing.
		try{
			db.execSQL(DATABASE_PRODUCT);
		}catch(SQLException ex){
			Logout.e(String.format("SQL_Basket-OnCreate, err %s", ex.toString()));
		}
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop runs outside the try, so its failure propagates; on success every version
		// change loses the stored basket.
		String sql_droptable = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
		db.execSQL(sql_droptable);
		Logout.i(String.format("SQL_Basket-onUpgrade, %s", sql_droptable));
		try{
			db.execSQL(DATABASE_PRODUCT);
		}catch(SQLException ex){
			Logout.e(String.format("SQL_Basket-OnCreate, err %s", ex.toString()));
		}
	}
 
}
