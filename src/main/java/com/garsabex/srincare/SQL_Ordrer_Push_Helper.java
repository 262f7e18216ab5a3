/*
 * Keeps a local SQLite table of order push entries, each with type, time and text columns beside
 * an autoincrement key. The constructor rebuilds the static CREATE statement. onCreate runs it
 * when the database is first created. onUpgrade drops the table and creates it again, so raising
 * DB_VER erases all stored entries.
 */
package com.garsabex.srincare;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torleren.utils.Logout;

class SQL_Ordrer_Push_Helper extends SQLiteOpenHelper {
	public static String TABLE_NAME = "OrderPush"; 
    public static String DB_NAME = "dbOrderPush"; 
    public static int DB_VER = 1;
 
    public static String COL_ID = "Idx";
    public static String COL_TYPE = "Type";
    public static String COL_TIME = "Time";
    public static String COL_TEXT = "Text";
    
    /**
     * The constructor replaces this text before onCreate on that instance can run it.
     */
    private static String DATABASE_CREATE = "create table" + TABLE_NAME + "(" + COL_ID + "integer primary key autoincrement";
    
    public SQL_Ordrer_Push_Helper(Context context){
        super(context, DB_NAME, null, DB_VER);
         
        String[][] strTable = {
        		{COL_TYPE, "int"},
        		{COL_TIME, "int"},
        		{COL_TEXT, "text"}
        };
        
        // The loop yields "create table OrderPush ( Idx integer primary key autoincrement, Type
        // int, Time int, Text text ); ".
        DATABASE_CREATE = "create table " + TABLE_NAME + " ( " + COL_ID + " integer primary key autoincrement, " ;
        for( int i = 0; i < strTable.length; i++ ){
        	String strText = String.format("%s %s", strTable[i][0],strTable[i][1]);
        	DATABASE_CREATE += strText;
        	if( i == (strTable.length-1) ) DATABASE_CREATE += " ); ";
        	else DATABASE_CREATE += ", ";
        }
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logout.i(String.format("SQL_Ordrer_Push-OnCreate, %s", DATABASE_CREATE));
		// SQLException is logged and swallowed, leaving the database open without the table.
		try{
			db.execSQL(DATABASE_CREATE);
		}catch(SQLException ex){
			Logout.e(String.format("SQL_Ordrer_Push-OnCreate, err %s", ex.toString()));
		}
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql_droptable = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
		// The drop sits outside the try, so a failure here propagates while a failed re-create is
		// only logged.
		db.execSQL(sql_droptable);
		Logout.i(String.format("SQL_Ordrer_Push-onUpgrade, %s", sql_droptable));
		try{
			db.execSQL(DATABASE_CREATE);
		}catch(SQLException ex){
			Logout.e(String.format("SQL_Ordrer_Push-OnCreate, err %s", ex.toString()));
		}
	}


	
}
