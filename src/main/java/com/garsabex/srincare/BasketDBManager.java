/*
 * Stores a shopping basket and a list of shipping addresses in two SQLite databases and reads them
 * back row by row. The constructor opens both databases writable, and they stay open for the
 * object's lifetime. Each list query keeps its cursor in a field, and the item getters read
 * whichever row that cursor is on. A caller must therefore run the query and move the cursor to a
 * row first.
 */
package com.garsabex.srincare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torleren.utils.Logout;

import java.util.Calendar;
import java.util.Date;

class BasketDBManager {
    private SQL_Basket sql;
    private SQL_Shipping_Addr m_ShippingAddr;

    private SQLiteDatabase dbProduct;
    private SQLiteDatabase dbShippingAddr;

    /**
     * Set by GetAllList and read by the basket getters; each new query replaces it.
     */
    private Cursor cursor_Product;
    private Cursor cursor_OrderPush;
    /**
     * Set by GetAllList_ShippAddr and read by the three shipping-address getters.
     */
    private Cursor cursor_ShippingAddr;

    BasketDBManager(Context context) {
        sql = new SQL_Basket(context);
        m_ShippingAddr = new SQL_Shipping_Addr(context);

        dbProduct = sql.getWritableDatabase();
        dbShippingAddr = m_ShippingAddr.getWritableDatabase();
    }

    public long insert(int nProductID, int nCount, String strName, int nPrice, int nPrice_2, int nPrice_3, int nBox) {
        Calendar cal = Calendar.getInstance();
        Date today = cal.getTime();
        // Milliseconds become whole seconds since the epoch, e.g. 5,999 ms gives 5, then the cast
        // to int stores that count.
        long time = today.getTime() / 1000;
        int nCurTime = (int) time;

        ContentValues val = new ContentValues();

        val.put(SQL_Basket.COL_PRODUCT_ID, nProductID);
        val.put(SQL_Basket.COL_COUNT, nCount);
        val.put(SQL_Basket.COL_PRODUCT_NAME, strName);
        val.put(SQL_Basket.COL_PRICE, nPrice);
        val.put(SQL_Basket.COL_PRICE_2, nPrice_2);
        val.put(SQL_Basket.COL_PRICE_3, nPrice_3);
        val.put(SQL_Basket.COL_BOX, nBox);
        val.put(SQL_Basket.COL_TIME, nCurTime);

        // Returns the new row ID, or -1 when SQLite reports a failure.
        return dbProduct.insert(SQL_Basket.TABLE_NAME, null, val);
    }

    public long delete(int nIdx) {
        // nIdx is an int formatted with %d, so only digits reach the SQL text; UpdateValue builds
        // its query the same way.
        String strQuery = String.format("delete from %s where %s=%d ", SQL_Basket.TABLE_NAME, SQL_Basket.COL_ID, nIdx);
        Logout.d("BasketDBManager : " + strQuery);

        dbProduct.execSQL(strQuery);
        // Always returns 1 when execSQL does not throw, even if no row matched.
        return 1;
    }

    public long UpdateValue(int nIdx, int nCount) {
        String strQuery = String.format("update %s set %s=%d where %s=%d ", SQL_Basket.TABLE_NAME, SQL_Basket.COL_COUNT, nCount, SQL_Basket.COL_ID, nIdx);
        Logout.d("BasketDBManager : " + strQuery);

        dbProduct.execSQL(strQuery);
        return 1;
    }

    public Cursor GetAllList() {
        try {
            cursor_Product = dbProduct.rawQuery("select * from " + SQL_Basket.TABLE_NAME, null);
        } catch (Exception e) {
            Logout.e(String.format("GetAllList- err %s", e.toString()));
            // Null means the query threw; cursor_Product then still holds the previous cursor.
            return null;
        }

        return cursor_Product;
    }

    public int GetIntItem(String strColID) {
        // Reads the current row of cursor_Product, which must already be on a row; getColumnIndex
        // gives -1 for an unknown column.
        return cursor_Product.getInt(cursor_Product.getColumnIndex(strColID));
    }

    public String GetStringItem(String strColID) {
        return cursor_Product.getString(cursor_Product.getColumnIndex(strColID));
    }

    public int GetProductPrice(int nCount) {
        int nBox = GetIntItem(SQL_Basket.COL_BOX);
        // A single item, or a row whose box flag is 1, always uses the base price.
        if (nCount == 1 || nBox == 1) {
            return cursor_Product.getInt(cursor_Product.getColumnIndex(SQL_Basket.COL_PRICE));
        }

        // Otherwise 2 picks PRICE_2, 4 picks PRICE_3 and any other count falls back to PRICE, e.g.
        // count 4 with box 0 gives PRICE_3 and count 3 gives PRICE. The value is the stored
        // column, not multiplied by nCount.
        switch (nCount) {
            case 2:
                return cursor_Product.getInt(cursor_Product.getColumnIndex(SQL_Basket.COL_PRICE_2));
            case 4:
                return cursor_Product.getInt(cursor_Product.getColumnIndex(SQL_Basket.COL_PRICE_3));
        }

        return cursor_Product.getInt(cursor_Product.getColumnIndex(SQL_Basket.COL_PRICE));
    }


    public long insert_ShippingAddr(String strName, String strAddr) {
        ContentValues val = new ContentValues();

        val.put(SQL_Shipping_Addr.COL_NAME, strName);
        val.put(SQL_Shipping_Addr.COL_ADDR, strAddr);

        // Stays -1 if insert throws, matching the -1 insert itself returns on failure.
        long result = -1;
        try {
            result = dbShippingAddr.insert(SQL_Shipping_Addr.TABLE_NAME, null, val);
        } catch (Exception e) {
            Logout.e(String.format("insertShippingAddr, err %s", e.toString()));
        }

        Logout.i(String.format("insertShippingAddr-insert[%d],  Name:%s, Addr:%s", result, strName, strAddr));

        return result;
    }

    public long delete_ShippAddr(int nIdx) {
        try {
            // The ID is bound as a string argument; only SQLException is caught, and 1 is returned
            // whether or not a row was deleted.
            dbShippingAddr.delete(SQL_Shipping_Addr.TABLE_NAME, SQL_Shipping_Addr.COL_ID + "= ?",
                    new String[]{Integer.toString(nIdx)});
        } catch (SQLException ex) {
            Logout.e(String.format("SQL_Shipping_Addr-delete, err %s", ex.toString()));
        }

        return 1;
    }

    public long UpdateValue_ShippingAddr(String strName, String strAddr, int nIdx) {
        ContentValues val = new ContentValues();

        // Stays 1 unless update throws SQLException; an ID that matches no row still yields 1.
        long result = 1;
        val.put(SQL_Shipping_Addr.COL_NAME, strName);
        val.put(SQL_Shipping_Addr.COL_ADDR, strAddr);

        try {
            dbShippingAddr.update(SQL_Shipping_Addr.TABLE_NAME, val, SQL_Shipping_Addr.COL_ID + "= ?",
                    new String[]{Integer.toString(nIdx)});
        } catch (SQLException ex) {
            Logout.e(String.format("SQL_Shipping_Addr-Update, err %s", ex.toString()));
            result = 0;
        }

        return result;
    }

    public Cursor GetAllList_ShippAddr() {
        try {
            cursor_ShippingAddr = dbShippingAddr.rawQuery("select * from " + SQL_Shipping_Addr.TABLE_NAME, null);
        } catch (Exception e) {
            Logout.e(String.format("GetAllList_ShippAddr- err %s", e.toString()));
            // Null on failure; otherwise the cursor is also kept for the getters below.
            return null;
        }

        return cursor_ShippingAddr;
    }

    public int GetShippAddr_Idx() {
        // These three read the current row of cursor_ShippingAddr, which must already be
        // positioned.
        return cursor_ShippingAddr.getInt(cursor_ShippingAddr.getColumnIndex(SQL_Shipping_Addr.COL_ID));
    }

    public String GetShippAddr_Name() {
        return cursor_ShippingAddr.getString(cursor_ShippingAddr.getColumnIndex(SQL_Shipping_Addr.COL_NAME));
    }

    public String GetShippAddr_Addr() {
        return cursor_ShippingAddr.getString(cursor_ShippingAddr.getColumnIndex(SQL_Shipping_Addr.COL_ADDR));
    }
}
