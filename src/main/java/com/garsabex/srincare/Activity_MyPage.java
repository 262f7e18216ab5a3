/*
 * Hosts the my-page tabs. onCreate wires the title bar, the four tab buttons and the four bottom
 * menu buttons, then picks the first tab from the start request stored in the application and
 * passes it to SetMenu. SetMenu is the only method that builds a tab fragment. It records the tab
 * in m_nMenu, highlights the matching button and swaps the fragment into the container. The tab
 * listener calls SetMenu only for a tab that is not already shown. The bottom listener does not
 * switch tabs; it ends the activity instead.
 */
package com.garsabex.srincare;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torleren.utils.Logout;

/**
 * My page: four tabs (my info, points, orders, friends) over one container. Started by
 * Activity_Main with request 101; the bottom buttons return 101 with the chosen "Menu".
 */
public class Activity_MyPage extends Activity_Base {

	// SharedPreferences key of the tab asked for the next opening (myApplication.SetMyPageInit).
	public static final String EXTRA_TAG = "MyPageInit";

	/**
	 * Tab numbers start at 1 and follow the order of m_btnTab, so a tab's button index is its
	 * number minus MENU_INFO. For example, MENU_ORDER is index 2.
	 */
	public static final int MENU_INFO = 1;
	public static final int MENU_POINT = 2;
	public static final int MENU_ORDER = 3;
	public static final int MENU_FRIEND = 4;
	// Open on the order tab with the awaiting-deposit list. fragment_mypage_order resets it to 0.
	public static final int MENU_ORDER_READY = 5;

	private myApplication m_myApplication = null;
	private Button m_btnBack = null;
	/**
	 * Filled in the order info, point, order, friend; SetMenu depends on this order to pick the
	 * button to highlight.
	 */
	private Button[] m_btnTab = new Button[4];
	/**
	 * The tab now shown, or 0 before the first SetMenu. The tab listener compares against it to
	 * skip reloading the same tab.
	 */
	private int m_nMenu = 0;

	private Button m_btnMyInfo = null;
	private Button m_btnBasket = null;
	private Button m_btnProduct = null;
	private Button m_btnSupport = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_myApplication = (myApplication) getApplication();
		// requestWindowFeature has to come before setContentView; the framework throws if it is
		// called after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_mypage);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The title bar is an included layout, so its buttons are looked up inside it. Its menu
		// button becomes a back button that finishes without setting a result.
		View view = findViewById(R.id.custom_title);
		m_btnBack = (Button) view.findViewById(R.id.btn_menu);
		m_btnBack.setBackgroundResource(R.drawable.btn_back);
		m_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnEvent = (Button) view.findViewById(R.id.btn_event);
		btnEvent.setVisibility(View.GONE);

		m_btnTab[0] = (Button) findViewById(R.id.mypage_btn_info);
		m_btnTab[1] = (Button) findViewById(R.id.mypage_btn_point);
		m_btnTab[2] = (Button) findViewById(R.id.mypage_btn_order);
		m_btnTab[3] = (Button) findViewById(R.id.mypage_btn_friend);
		// All tabs share one listener, which tells them apart by view id.
		for(int i=0; i<m_btnTab.length; i++) {
			m_btnTab[i].setOnClickListener(m_btnTabClick);
		}

		m_btnMyInfo = (Button) findViewById(R.id.btn_my_info);
		m_btnBasket = (Button) findViewById(R.id.btn_basket);
		m_btnProduct = (Button) findViewById(R.id.btn_product);
		m_btnSupport = (Button) findViewById(R.id.btn_support);

		m_btnMyInfo.setOnClickListener(m_btnBottomMenuClick);
		m_btnBasket.setOnClickListener(m_btnBottomMenuClick);
		m_btnProduct.setOnClickListener(m_btnBottomMenuClick);
		m_btnSupport.setOnClickListener(m_btnBottomMenuClick);

		int nMenu;
		// Only the awaiting-deposit request opens on the order tab. Any other stored value,
		// including MENU_POINT or MENU_FRIEND, opens on my info.
		if(m_myApplication.GetMyPageInit() == MENU_ORDER_READY) {
			// The order tab reads and resets the request itself.
			nMenu = MENU_ORDER;
		} else {
			nMenu = MENU_INFO;
		}
		SetMenu(nMenu);
	}

	private void SetMenu(int nMenu) {
		Fragment fragment = null;
		// A new fragment is created on every call, so the chosen tab builds its view and loads its
		// data afresh.
		switch(nMenu) {
		case MENU_INFO: fragment = new fragment_mypage_myinfo(); break;
		case MENU_POINT: fragment = new fragment_mypage_point(); break;
		case MENU_ORDER: fragment = new fragment_mypage_order(); break;
		case MENU_FRIEND: fragment = new fragment_mypage_friend(); break;
		}
		// A number outside 1..4 leaves fragment null, so the method returns before m_nMenu or the
		// buttons change.
		if(fragment == null)
			return;
		Logout.d(String.format("MyPage menu : %d", nMenu));

		m_nMenu = nMenu;
		for(int i=0; i<m_btnTab.length; i++) {
			// Example: nMenu 3 selects only m_btnTab[2] and deselects the other three, so exactly
			// one tab stays highlighted.
			m_btnTab[i].setSelected(i == nMenu - MENU_INFO);
		}
		// replace removes whatever fragment the container held, so only one tab's fragment is
		// attached at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.mypage_container, fragment).commit();
	}

	View.OnClickListener m_btnTabClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stays 0 for an id that is not a tab, and the check below then ignores the click.
			int nMenu = 0;
			switch(v.getId()) {
			case R.id.mypage_btn_info : nMenu = MENU_INFO; break;
			case R.id.mypage_btn_point : nMenu = MENU_POINT; break;
			case R.id.mypage_btn_order : nMenu = MENU_ORDER; break;
			case R.id.mypage_btn_friend : nMenu = MENU_FRIEND; break;
			}
			// Skips a tap on the tab already shown, which would otherwise recreate its fragment
			// and reload it.
			if(nMenu != 0 && nMenu != m_nMenu)
				SetMenu(nMenu);
		}
	};

	/**
	 * Result 101 carries the chosen bottom menu back to Activity_Main.
	 */
	View.OnClickListener m_btnBottomMenuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An id outside the four buttons sends 0 as the menu.
			int nMenuID = 0;
			switch(v.getId()) {
			case R.id.btn_my_info : nMenuID = R.id.nav_mypage; break;
			case R.id.btn_basket : nMenuID = R.id.nav_basket; break;
			case R.id.btn_product : nMenuID = R.id.nav_category; break;
			case R.id.btn_support : nMenuID = R.id.nav_support; break;
			}
			// The intent only carries the extra back through setResult; it does not start
			// Activity_Main.
			Intent intent = new Intent(Activity_MyPage.this, Activity_Main.class);
			intent.putExtra("Menu", nMenuID);
			setResult(Activity_Main.RESULT_CODE_MENU_BOTTOM, intent);
			finish();
		}
	};
}
