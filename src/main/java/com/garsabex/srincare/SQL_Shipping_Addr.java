/*
 * Builds and runs the SQLite schema for a shipping-address table with an auto-increment id plus
 * name and address text columns. The constructor rebuilds the static create statement before
 * SQLiteOpenHelper can call onCreate or onUpgrade, and both of those run it; an upgrade drops the
 * table first, so stored addresses are lost on any version change.
 */
package com.garsabex.srincare;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torleren.utils.Logout;

/**
 * Database Helper Class
 *
 */
class SQL_Shipping_Addr extends SQLiteOpenHelper {
	public static String TABLE_NAME  = "Shipping_Addr";
    public static String DB_NAME  = "dbShipping_Addr";
    public static int DB_VER = 1;
    
    public static String COL_ID = "Idx";
    public static String COL_NAME = "Name";
    public static String COL_ADDR = "Addr";
    
    //생성 SQL문
    private static String DATABASE_CREATE = "create table" + TABLE_NAME + "("
    		+ COL_ID + 	"integer primary key autoincrement";
    
    /**
     * 생성자 
     * @param context
     */
    public SQL_Shipping_Addr(Context context) {
    	// Rebuilding the shared static string here means every instance leaves the same statement,
    	// ending as "create table Shipping_Addr ( Idx integer primary key autoincrement, Name
    	// text, Addr text ); ".
    	super(context, DB_NAME, null, DB_VER);
    	DATABASE_CREATE = "create table " + TABLE_NAME + " ( "
				+ COL_ID
				+ " integer primary key autoincrement, ";
		
		// Each row is a column name and its SQL type, appended in order after the id column.
		String[][] strTable = {
				{ COL_NAME, "text" },
				{ COL_ADDR, "text" },				
		};
		
		for(int i=0; i<strTable.length; i++)
		{
			String strText = String.format("%s %s", strTable[i][0], strTable[i][1]);			
			DATABASE_CREATE += strText;
			// The last column closes the statement; every earlier one is followed by a comma. With
			// two rows, i=0 adds "Name text, " and i=1 adds "Addr text ); ".
			if(i == strTable.length-1) {
				DATABASE_CREATE += " ); ";
			} else {
				DATABASE_CREATE += ", ";
			}
		}	
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logout.i(String.format("SQL_Shipping_Addr-OnCreate, %s", DATABASE_CREATE));		
		try {
			// A failure is logged and passed on, so the open fails and the database is not marked
			// created without its table.
			db.execSQL(DATABASE_CREATE);
		} catch(SQLException ex) {
			Logout.e(String.format("SQL_Shipping_Addr-OnCreate, err %s", ex.toString()));
			throw ex;
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		// Any version change discards the old table instead of migrating its rows.
		String sql_droptable = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
		db.execSQL(sql_droptable);
		Logout.i(String.format("SQL_Shipping_Addr-onUpgrade, %s", sql_droptable));
		try {
			db.execSQL(DATABASE_CREATE);
		} catch(SQLException ex) {
			Logout.e(String.format("SQL_Basket-OnCreate, err %s", ex.toString()));
			throw ex;	// rolls the upgrade back, drop included
		}		
	}


}
