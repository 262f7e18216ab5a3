package com.garsabex.srincare;

import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torleren.utils.Logout;

import java.util.ArrayList;

/**
 * Order screen started from the basket (request 1). It hosts the three order pages and keeps the
 * values they hand to each other: the basket rows, points, final price, pay method and orderer.
 */
public class Activity_Order extends Activity_Base {

	private ArrayList<fragment_order_page_1.Adapter_item_basket> m_lstItem = new ArrayList<fragment_order_page_1.Adapter_item_basket>();
	private int m_nPage = 0;
	private int m_nUsePoint = 0;
	private int m_nLastTotalPrice = 0;
	private int m_nPayMethod = 0;		// 0 = ARS/신용카드, 1 = 계좌 이체
	private String m_strOrderUserName = "";
	private String m_strOrderUserPhone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_order);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		SetPage(1);
	}

	/**
	 * Shows page 1, 2 or 3. A new page is made each time, so its onCreateView and onResume run on
	 * every show.
	 */
	public void SetPage(int nPage) {
		Fragment fragment = null;
		switch(nPage) {
		case 1: fragment = new fragment_order_page_1(); break;
		case 2: fragment = new fragment_order_page_2(); break;
		case 3: fragment = new fragment_order_page_3(); break;
		}
		if(fragment == null) {
			Logout.e(String.format("SetPage : wrong page %d", nPage));
			return;
		}
		Logout.d(String.format("SetPage : %d", nPage));
		m_nPage = nPage;
		getFragmentManager().beginTransaction().replace(R.id.order_container, fragment).commit();
	}

	public ArrayList<fragment_order_page_1.Adapter_item_basket> GetItemPtr() {
		return m_lstItem;
	}

	public void SetUsePoint(int nPoint) {
		m_nUsePoint = nPoint;
	}

	public int GetUsePoint() {
		return m_nUsePoint;
	}

	public void SetLastTotalPrice(int nPrice) {
		m_nLastTotalPrice = nPrice;
	}

	public int GetLastTotalPrice() {
		return m_nLastTotalPrice;
	}

	public void SetPayMethord(int nMethod) {
		m_nPayMethod = nMethod;
	}

	public int GetPayMoethod() {
		return m_nPayMethod;
	}

	public void SetOrderUser(String strName, String strPhone) {
		m_strOrderUserName = strName;
		m_strOrderUserPhone = strPhone;
	}

	public String GetOrderUserName() {
		return m_strOrderUserName;
	}

	public String GetOrderUserPhone() {
		return m_strOrderUserPhone;
	}

	/**
	 * Called by page 3 when the order flow ends. Page 3 empties the item list only when the server
	 * accepted the order, and also calls this after a failed order with the rows still in the
	 * list. So result 102 (go to My Page, awaiting deposit) is set only for an accepted order; a
	 * failed one closes with RESULT_CANCELED and the basket stays as it was.
	 */
	public void OnFinish() {
		Logout.d(String.format("OnFinish : page %d, items %d", m_nPage, m_lstItem.size()));
		if(m_lstItem.isEmpty())
			setResult(Activity_Main.RESULT_PAY_FINISH);
		else
			setResult(RESULT_CANCELED);
		finish();
	}
}
