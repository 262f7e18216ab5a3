/*
 * Acts as the app-wide store that activities reach through the Application object. On start it
 * opens the private preference file and a basket database, and logs each basket row. After that it
 * holds three kinds of state: in-memory login, category and product data; login and alarm settings
 * kept in preferences; and two notice slots (notification and event message), each with text,
 * per-image flags and image paths. Every preference accessor uses m_Pref, which is only set in
 * onCreate, so none of them work before the application has been created.
 */
package com.garsabex.srincare;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.torleren.utils.Logout;

import java.util.ArrayList;

public class myApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The preferences must open first, because every getter and setter below reads or writes
		// through this handle.
		m_Pref = getSharedPreferences("VIT_Goso", Context.MODE_PRIVATE);
		
		m_GetAddrArea = new OpenApi_Get_Addr_Area();
		
		m_DBBasket = new BasketDBManager(this);
		// Reads the whole basket table once at startup and logs it; the loop runs once per row and
		// changes no state.
		Cursor cur = m_DBBasket.GetAllList();
		if(cur != null) {
			cur.getCount();
			Logout.d(String.format("getCount : %d", cur.getCount()));
			int nPrice = 0;
			int nPrice_2 = 0;
			int nPrice_3 = 0;
			while(cur.moveToNext()) {
				nPrice = m_DBBasket.GetProductPrice(1);
				nPrice_2 = m_DBBasket.GetProductPrice(2);
				nPrice_3 = m_DBBasket.GetProductPrice(3);
				Logout.d(String.format("Idx:%d, ID : %d, Count:%d, Name:%s, Price:%d/%d/%d",
						       m_DBBasket.GetIntItem(SQL_Basket.COL_ID),
				               m_DBBasket.GetIntItem(SQL_Basket.COL_PRODUCT_ID),
				               m_DBBasket.GetIntItem(SQL_Basket.COL_COUNT),
				               m_DBBasket.GetStringItem(SQL_Basket.COL_PRODUCT_NAME),
				               nPrice, nPrice_2, nPrice_3));
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void SetUserName(String strUserName) {
		m_strUserName = strUserName;
	}
	
	public String GetUserName() {
		return m_strUserName;
	}
	
	public int GetLoginLevel() {
		return 3;
	}
	
	public int GetLoginShopIdx() {
		return m_nShopIdx;
	}
	
	public int GetRecommenderIdx() {
		return m_nRecommenderIdx;
	}
	
	/**
	 * Stores only the shop and recommender indices, which GetLoginShopIdx and GetRecommenderIdx
	 * return; until this is called both stay -1.
	 */
	public void SetLoginLevel(int nLevel, int nShopIdx, int nRecommenderIdx) {
		m_nShopIdx = nShopIdx;
		m_nRecommenderIdx = nRecommenderIdx;
	}
	
	public void SetMyPoint(int nPoint) {
		m_nPoint = nPoint;
	}
	
	public int GetMyPoint() {
		return m_nPoint;
	}
	
	/**
	 * Encrypts the ID and password separately with the same key, so GetLoginID and GetLoginPW must
	 * decrypt with that same key. If encryption throws, nothing is written.
	 */
	public void SaveLoginAccount(String strID, String strPW) {
		try {
			String strEncID = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER", strID);
			String strEncPW = SimpleCrypto.encrypt("ENCRYPTION_KEY_PLACEHOLDER", strPW);
			
			SharedPreferences.Editor editor = m_Pref.edit();
			editor.putString("LoginID", strEncID);
			editor.putString("LoginPW", strEncPW);
			// commit() writes to disk synchronously before returning; the boolean result is
			// ignored here and in the other setters.
			editor.commit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty string if decryption throws, for example when the stored value is corrupt.
	 */
	public String GetLoginID() {
		String strEncID = m_Pref.getString("LoginID", "");
		String strID = "";
		try {
			strID = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", strEncID);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		Logout.d(strID);
		
		return strID;
	}
	
	public String GetLoginPW() {
		String strEncPW = m_Pref.getString("LoginPW", "");
		String strPW = "";
		try {
			strPW = SimpleCrypto.decrypt("ENCRYPTION_KEY_PLACEHOLDER", strEncPW);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return strPW;
	}
	
	public void SetAutoLoginValue(boolean bAuto) {
		SharedPreferences.Editor editor = m_Pref.edit();
		editor.putBoolean("AutoLogin", bAuto);
		editor.commit();
	}
	
	public boolean IsAutoLogin() {
		return m_Pref.getBoolean("AutoLogin", false);
	}
	
	public void SetPhoneLogin(boolean bPhoneLogin) {
		SharedPreferences.Editor editor = m_Pref.edit();
		editor.putBoolean("PhoneLogin", bPhoneLogin);
		editor.commit();
	}

	public boolean IsPhoneLogin() {
		// Phone login and both push settings default to true when never set, while auto-login
		// defaults to false.
		return m_Pref.getBoolean("PhoneLogin", true);
	}
	
	public void SetPushAlarm(boolean bFlag) {
		SharedPreferences.Editor editor = m_Pref.edit();
		editor.putBoolean("PushAlarm", bFlag);
		editor.commit();
	}
	
	public boolean IsPushAlarm() {
		return m_Pref.getBoolean("PushAlarm", true);
	}
	
	public void SetPushAlarmTime(boolean bFlag) {
		SharedPreferences.Editor editor = m_Pref.edit();
		editor.putBoolean("PushAlarmTime", bFlag);
		editor.commit();
	}
	
	public boolean IsPushAlarmTime() {
		return m_Pref.getBoolean("PushAlarmTime", true);
	}
	
	/**
	 * The four values are written in one commit, so a reader never sees a new start time paired
	 * with an old stop time.
	 */
	public void SetAlarmTime(int nStartHour, int nStartMin, int nStopHour, int nStopMin) {
		SharedPreferences.Editor editor = m_Pref.edit();
		editor.putInt("PushAlarmTimeStartHour", nStartHour);
		editor.putInt("PushAlarmTimeStartMin", nStartMin);
		editor.putInt("PushAlarmTimeStopHour", nStopHour);
		editor.putInt("PushAlarmTimeStopMin", nStopMin);
		editor.commit();
	}
	
	/**
	 * With nothing stored, the window defaults to 9:00 to 22:00.
	 */
	public int GetAlarmStartHour() {
		return m_Pref.getInt("PushAlarmTimeStartHour", 9);
	}
	
	public int GetAlarmStartMin() {
		return m_Pref.getInt("PushAlarmTimeStartMin", 0);
	}
	
	public int GetAlarmStopHour() {
		return m_Pref.getInt("PushAlarmTimeStopHour", 22);
	}
	
	public int GetAlarmStopMin() {
		return m_Pref.getInt("PushAlarmTimeStopMin", 0);
	}

	/**
	 * Returns null if the number is unavailable or if any step throws. A missing telephony
	 * permission, or a number shorter than 10 characters (substring fails), lands in the catch.
	 * Example: "+821012345678" keeps "1012345678", which becomes "01012345678" before formatting.
	 */
	public String GetMyPhoneNumber() {
		String PhoneNumber = null;
		try {
			TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			PhoneNumber = telephony.getLine1Number();
			if (null != PhoneNumber) {
				// keep the last 10 digits and prefix the domestic leading zero
				PhoneNumber = PhoneNumber.substring(PhoneNumber.length() - 10, PhoneNumber.length());
				PhoneNumber = PhoneNumberUtils.formatNumber("0" + PhoneNumber);
			}
		} catch (Exception e) {
			PhoneNumber = null;
		}

		return PhoneNumber;
	}

	public void AddCategory(int nID, int nSeq, String strName) {
		Category_Info item = new Category_Info();
		item.nID = nID;
		item.nSeq = nSeq;
		item.strName = strName;
		m_arrCategory.add(item);
	}

	public int GetCategoryCount() {
		return m_arrCategory.size();
	}

	/**
	 * Returns null for an index outside 0..count-1 rather than throwing.
	 */
	public Category_Info GetCategoryInfo(int nIdx) {
		if (nIdx >= 0 && nIdx < GetCategoryCount()) {
			return m_arrCategory.get(nIdx);
		}
		return null;
	}

	public void ClearCategory() {
		m_arrCategory.clear();
	}

	public void ClearProductList() {
		m_arrProduct.clear();
	}

	public void AddProduct(String strName, int nID, String strDesc, int nPrice, int nInventory, String strImgFile) {
		Product_Info item = new Product_Info();
		item.nID = nID;
		item.strName = strName;
		item.strDesc = strDesc;
		item.nPrice = nPrice;
		item.nInventory = nInventory;
		item.strImgFile = strImgFile;

		m_arrProduct.add(item);
	}
	
	
	/**
	 * Sets btBox from the second price: a positive nPrice_2 gives 0, while zero or a negative
	 * value gives 1. Example: nPrice_2 = 0 gives btBox = 1.
	 */
	public void AddProduct_V2(String strName, int nID, String strDesc, int nPrice_1, int nPrice_2, int nPrice_3, 
							  int nPrice_Factory, int nPrice_Shop, int nPrice_Consumer, byte btPrice_Shop_Cancel_Line, int nInventory, int nCode, String strImgFile) {
		Product_Info item = new Product_Info();
		item.nID = nID;
		item.strName = strName;
		item.strDesc = strDesc;
		item.nPrice = nPrice_1;
		item.nPrice_2 = nPrice_2;
		item.nPrice_3 = nPrice_3;
		item.nPrice_Factory = nPrice_Factory;
		item.nPrice_Shop = nPrice_Shop;
		item.nPrice_Consumer = nPrice_Consumer;
		item.btPrice_Shop_Cancel_Line = btPrice_Shop_Cancel_Line;
		item.nInventory = nInventory;
		item.nCode = nCode;
		item.strImgFile = strImgFile;
		
		if(nPrice_2 > 0) {
			item.btBox = 0;
		}
		else {
			item.btBox = 1;
		}
				
		m_arrProduct.add(item);
	}
	
	public int GetProductCount() {
		return m_arrProduct.size();
	}
	
	/**
	 * Scans the list in order and returns the first product with this ID, so the earliest of any
	 * duplicates wins; null when none match.
	 */
	public Product_Info GetProductInfoByID(int nID) {
		Product_Info item;
		
		for(int i=0; i<GetProductCount(); i++) {
			item = m_arrProduct.get(i);
			if(item.nID == nID) {
				return item;
			}
		}
		
		return null;
	}

	public String GetManagerPhoneNumber() {
		return "010-0000-0000";
	}

	public void SetMyPageInit(int nMenu) {
		SharedPreferences.Editor editor = m_Pref.edit();
		editor.putInt(Activity_MyPage.EXTRA_TAG, nMenu);
		editor.commit();
	}

	public int GetMyPageInit() {
		return m_Pref.getInt(Activity_MyPage.EXTRA_TAG, 0);
	}
	
	public int GetNotificationNoMessageDay() {
		return m_Pref.getInt("NotificationNoMessageDay", 0);
	}
	
	public void SetNotificationNoMessageDay(int nDay) {
		SharedPreferences.Editor editor = m_Pref.edit();
		editor.putInt("NotificationNoMessageDay", nDay);
		editor.commit();
	}
	
	/**
	 * An empty strText leaves the previous text in place, and a null one throws. bImage must hold
	 * at least as many entries as m_IsImage, or indexing throws partway through the copy.
	 */
	public void SetNotification(String strText, byte[] bImage) {
		Logout.d(String.format("SetNotification : len:%d", strText.length()));
		if(strText.length() > 0) {
			m_Notification.m_strNotification = strText;
		}
		
		for(int i=0; i<m_Notification.m_IsImage.length; i++) {
			m_Notification.m_IsImage[i] = bImage[i];
			Logout.d(String.format("SetNotification - image:%d, %d", i, bImage[i]));
		}
	}
	
	public String GetNotification(int nLevel) {
		return m_Notification.m_strNotification;
	}
	
	public String GetNotificationImagePath(int nIdx) {
		if(nIdx >=0 && nIdx < m_Notification.m_strImagePath.length) {
			return m_Notification.m_strImagePath[nIdx];	
		}
		
		return null;
	}
	
	public void SetNotificationImage(int nIdx, String strPath) {
		if(nIdx >=0 && nIdx < m_Notification.m_strImagePath.length) {
			m_Notification.m_strImagePath[nIdx] = strPath;
		}
	}
	
	/**
	 * Resets only the image flags; the text and image paths stay as they were.
	 */
	public void ClearNotification() {
		for(int i=0; i<m_Notification.m_IsImage.length; i++) {
			m_Notification.m_IsImage[i] = 0;
		}
	}
	
	public byte IsNotificationImage(int nIdx) {
		if(nIdx >=0 && nIdx < m_Notification.m_IsImage.length) {
			return m_Notification.m_IsImage[nIdx];	
		}
		
		return 0;
	}
	
	/**
	 * A flag counts as set only when it is positive; bytes are signed, so a negative value reads
	 * as no image.
	 */
	public boolean IsNotificationImage() {
		for(int i=0; i<m_Notification.m_IsImage.length; i++) {
			if(m_Notification.m_IsImage[i] > 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Works like SetNotification, but on the separate event-message slot.
	 */
	public void SetEventMsg(String strText, byte[] bImage) {
		Logout.d(String.format("SetEventMsg : len:%d", strText.length()));
		if(strText.length() > 0) {
			m_EventMsg.m_strNotification = strText;
		}
		
		for(int i=0; i<m_EventMsg.m_IsImage.length; i++) {
			m_EventMsg.m_IsImage[i] = bImage[i];
			Logout.d(String.format("SetEventMsg - image:%d, %d", i, bImage[i]));
		}
	}
	
	public String GetEventMsg() {
		return m_EventMsg.m_strNotification;
	}
	
	public String GetEventMsgImagePath(int nIdx) {
		if(nIdx >=0 && nIdx < m_EventMsg.m_strImagePath.length) {
			return m_EventMsg.m_strImagePath[nIdx];	
		}
		
		return null;
	}
	
	public void SetEventMsgImage(int nIdx, String strPath) {
		if(nIdx >=0 && nIdx < m_EventMsg.m_strImagePath.length) {
			m_EventMsg.m_strImagePath[nIdx] = strPath;
		}
	}
	
	public void ClearEventMsg() {
		for(int i=0; i<m_EventMsg.m_IsImage.length; i++) {
			m_EventMsg.m_IsImage[i] = 0;
		}
	}
	
	public byte IsEventMsgImage(int nIdx) {
		if(nIdx >=0 && nIdx < m_EventMsg.m_IsImage.length) {
			return m_EventMsg.m_IsImage[nIdx];	
		}
		
		return 0;
	}
	
	public boolean IsEventMsgImage() {
		for(int i=0; i<m_EventMsg.m_IsImage.length; i++) {
			if(m_EventMsg.m_IsImage[i] > 0) {
				return true;
			}
		}
		
		return false;
	}

	public void SetParcelServiceInfo(ParcelServiceInfo info) {
		m_ParcelServiceInfo = info;
	}
	
	/**
	 * Does nothing until SetParcelServiceInfo has stored a non-null object. Changes apply to that
	 * same object, so anyone holding the reference sees them.
	 */
	public void UpdateParcelServiceInfo(String strAddr, String strName, String strPhone) {
		if(m_ParcelServiceInfo != null) {
			m_ParcelServiceInfo.strAddr = strAddr;
			m_ParcelServiceInfo.strName = strName;
			m_ParcelServiceInfo.strPhone = strPhone;
		}
	}
	
	public ParcelServiceInfo GetParcelServiceInfo() {
		return m_ParcelServiceInfo;
	}

	/**
	 * Filled by the Add methods and emptied only by the Clear methods, so callers must clear
	 * before reloading or entries pile up.
	 */
	private ArrayList<Category_Info> m_arrCategory = new ArrayList<Category_Info>();
	private ArrayList<Product_Info> m_arrProduct = new ArrayList<Product_Info>();

	public OpenApi_Get_Addr_Area m_GetAddrArea = null;

	private SharedPreferences m_Pref = null;
	/**
	 * -1 means no shop or recommender index has been set yet.
	 */
	private int m_nShopIdx = -1;
	private int m_nRecommenderIdx = -1;
	private int m_nPoint = 0;
	private String m_strUserName = "";

	/**
	 * The notification and event-message slots are separate instances, so clearing or setting one
	 * never touches the other.
	 */
	private Notification_Info m_Notification = new Notification_Info();
	private Notification_Info m_EventMsg = new Notification_Info();

	public BasketDBManager m_DBBasket;

	private ParcelServiceInfo m_ParcelServiceInfo = null;
}
