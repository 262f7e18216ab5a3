package com.garsabex.srincare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torleren.utils.Logout;

/**
 * Database 관련 Wrapper Class
 *
 */
public class SQL_Push_Order {
	private SQL_Ordrer_Push_Helper m_Sql_OrderPushHelper;
	private Cursor cursor_OrderPush;
	private SQLiteDatabase dbOrderPush;
	
	/**
	 * Opens one writable database for the lifetime of this object; every method below uses it.
	 */
	SQL_Push_Order(Context context)
    {
    	m_Sql_OrderPushHelper = new SQL_Ordrer_Push_Helper(context);
    	dbOrderPush = m_Sql_OrderPushHelper.getWritableDatabase();
    }
	
	/**
	 * 주문 Push 메세지 등록 
	 * @param nType Int Push Type
	 * @param nTime int UTC 초시간
	 * @param strText push text
	 * @return long
	 */
	public long insert_OrderPush(int nType,int nTime, String strText)
	{
		ContentValues val = new ContentValues();
		val.put(SQL_Ordrer_Push_Helper.COL_TYPE, nType);
		val.put(SQL_Ordrer_Push_Helper.COL_TIME, nTime);
		val.put(SQL_Ordrer_Push_Helper.COL_TEXT, strText);
        // Returns the new row ID, or -1 if the insert fails.
        return dbOrderPush.insert(SQL_Ordrer_Push_Helper.TABLE_NAME, null, val);
	}
	
	/**
	 * 기존 메세지 삭제
	 * @param nIdx Int 리스트 index
	 * @return long
	 */
	public long delete_OrderPush(int nIdx)
	{		
		// nIdx is formatted with %d, so only an integer reaches the SQL. Returns 1 whether or not
		// a row matched.
		String strQuery = String.format("delete from %s where %s=%d ",
				SQL_Ordrer_Push_Helper.TABLE_NAME,
				SQL_Ordrer_Push_Helper.COL_ID,nIdx);
		Logout.d("SQL_Push_Order : " + strQuery);
		dbOrderPush.execSQL(strQuery);		
		
		return 1;
	}
	
	/**
	 * UTC 시간 이전의 메세지를 삭제 
	 * @param lTime long UTC 초시간
	 * @return long
	 */
	public long delete_OrderPush_byTime(long lTime)
	{		
		// Uses strict less-than, so a row whose time equals lTime is kept.
		String strQuery = String.format("delete from %s where %s < %d ",
				SQL_Ordrer_Push_Helper.TABLE_NAME,
				SQL_Ordrer_Push_Helper.COL_TIME,lTime);
		Logout.d("SQL_Push_Order : " + strQuery);
		dbOrderPush.execSQL(strQuery);		
		
		return 1;
	}
	
	/**
	 * All List DB 가져오기
	 * @return Cursor
	 */
	public Cursor GetAllList_OrderPush()
	{
		Cursor ret = null;
		try {
			String strQuery = String.format("select * from %s order by %s desc",
					SQL_Ordrer_Push_Helper.TABLE_NAME,
					SQL_Ordrer_Push_Helper.COL_TIME);
			// Kept in a field so the Get*Item methods read this cursor. On failure null is
			// returned and the field keeps the earlier cursor.
			cursor_OrderPush = dbOrderPush.rawQuery(strQuery, null);
			ret = cursor_OrderPush;
		} catch (Exception e) {
			Logout.e(String.format("GetAllList- err %s", e.toString()));
		}
		return ret;
	}
	
	/**
	 * Reads the current row of the cursor from the last GetAllList_OrderPush call. The caller must
	 * move the cursor first.
	 */
	public int GetIntItem_OrderPush(String strColID) {
		return cursor_OrderPush.getInt(cursor_OrderPush.getColumnIndex(strColID));
	}
	
	public String GetStringItem_OrderPush(String strColID) {
		return cursor_OrderPush.getString(cursor_OrderPush.getColumnIndex(strColID));
	}

}
