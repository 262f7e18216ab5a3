/*
 * Shows the stored notice as a full screen of its own. onCreate wires the title bar, the close
 * button and its checkbox, the two image slots and the bottom menu, then calls LoadNotification.
 * LoadNotification fills the text and images from the application's notice data, showing an image
 * slot only when it has both a flag and a path. Closing with the box ticked records the current
 * day in the application before the screen ends. The bottom buttons end the screen with a result
 * that names a navigation id.
 */
package com.garsabex.srincare;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;

import java.util.Calendar;

/**
 * Notice screen opened from the customer-support page (request 101). It shows the same notice as
 * fragment_notification, with its own title bar and bottom menu. The bottom buttons return 101
 * with the chosen "Menu"; back and close return nothing.
 */
public class Activity_Notification extends Activity_Base {

	private myApplication m_myApplication = null;
	private Button m_btnBack = null;
	private Button m_btnClose = null;
	private TextView m_txtNotification = null;
	private CheckBox m_chkNoShowNotification = null;
	/**
	 * Two slots, matching notice image indexes 0 and 1; LoadNotification walks them by index.
	 */
	private ImageView[] m_ImgView = new ImageView[2];
	private ScrollView m_Scroll = null;
	/**
	 * Created once in onCreate and shared by both image slots.
	 */
	private ImageLoader m_imageLoader = null;

	private Button m_btnMyInfo = null;
	private Button m_btnBasket = null;
	private Button m_btnProduct = null;
	private Button m_btnSupport = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast to the app's Application subclass, which holds the notice text, image flags, image
		// paths and the no-show day.
		m_myApplication = (myApplication) getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Reuses the notice fragment's layout, so the ids below carry its prefix. The layout must
		// also hold the title bar and the bottom buttons, because their listeners are set without
		// null checks.
		setContentView(R.layout.fragment_notification);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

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

		m_btnClose = (Button) findViewById(R.id.fragment_notification_close);
		m_txtNotification = (TextView) findViewById(R.id.fragment_notification_textView_Notification);
		m_ImgView[0] = (ImageView) findViewById(R.id.fragment_notification_textView_Img1);
		m_ImgView[1] = (ImageView) findViewById(R.id.fragment_notification_textView_Img2);
		m_chkNoShowNotification = (CheckBox) findViewById(R.id.fragment_notification_chk_NoShowMessage);
		m_Scroll = (ScrollView) findViewById(R.id.fragment_notification_scrollView);

		m_btnClose.setOnClickListener(m_btnCloseClick);
		m_imageLoader = new ImageLoader(getApplicationContext());

		m_btnMyInfo = (Button) findViewById(R.id.btn_my_info);
		m_btnBasket = (Button) findViewById(R.id.btn_basket);
		m_btnProduct = (Button) findViewById(R.id.btn_product);
		m_btnSupport = (Button) findViewById(R.id.btn_support);

		m_btnMyInfo.setOnClickListener(m_btnBottomMenuClick);
		m_btnBasket.setOnClickListener(m_btnBottomMenuClick);
		m_btnProduct.setOnClickListener(m_btnBottomMenuClick);
		m_btnSupport.setOnClickListener(m_btnBottomMenuClick);

		// Runs last, after every view it writes to has been found: the text view, both image slots
		// and the scroll view.
		LoadNotification();
	}

	private void LoadNotification() {
		// Index 0 picks the first stored notice, and its text is shown unchanged.
		String strText = m_myApplication.GetNotification(0);
		m_txtNotification.setText(strText);

		// Each of the two image slots is hidden when it has no image flag or no path.
		for(int i=0; i<m_ImgView.length; i++) {
			// A flag of 0 means no image; any other value makes the slot try its path. Example:
			// flag 1 with a null path still hides the slot.
			if(m_myApplication.IsNotificationImage(i) == 0) {
				m_ImgView[i].setVisibility(View.GONE);
			} else {
				String strImagePath = m_myApplication.GetNotificationImagePath(i);
				if(strImagePath != null) {
					// Sample size 1 keeps full resolution, and the last argument scales the
					// picture to the screen width while keeping its aspect.
					m_imageLoader.DisplayImage(strImagePath, true, m_ImgView[i], 1, true); //이미지 로딩
					m_ImgView[i].setVisibility(View.VISIBLE);
				} else {
					m_ImgView[i].setVisibility(View.GONE);
				}
			}
		}
		// Resets the scroll to the top, so a long notice always opens at its start.
		m_Scroll.scrollTo(0, 0);
	}

	/**
	 * Close stores "do not show today" (day of the month, as fragment_notification does) when it
	 * is checked, then closes the screen.
	 */
	View.OnClickListener m_btnCloseClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(m_chkNoShowNotification.isChecked() == true) {
				Calendar cal = Calendar.getInstance();
				// Only the day of the month, 1 to 31, is stored; the month and year are not.
				int nDay = cal.get(Calendar.DAY_OF_MONTH);
				m_myApplication.SetNotificationNoMessageDay(nDay);
				Logout.d(String.format("NoMessageDay : %d", nDay));
			}
			// Finishes whether or not the box is ticked, and sets no result.
			finish();
		}
	};

	/**
	 * Result 101 carries the chosen bottom menu back to the caller.
	 */
	View.OnClickListener m_btnBottomMenuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An id outside the four bottom buttons leaves 0 as the menu in the result.
			int nMenuID = 0;
			switch(v.getId()) {
			case R.id.btn_my_info : nMenuID = R.id.nav_mypage; break;
			case R.id.btn_basket : nMenuID = R.id.nav_basket; break;
			case R.id.btn_product : nMenuID = R.id.nav_category; break;
			case R.id.btn_support : nMenuID = R.id.nav_support; break;
			}
			Intent intent = new Intent(Activity_Notification.this, Activity_Main.class);
			intent.putExtra("Menu", nMenuID);
			// Uses the same result code as Activity_MyPage, so the caller can handle both screens'
			// bottom bars the same way.
			setResult(Activity_Main.RESULT_CODE_MENU_BOTTOM, intent);
			finish();
		}
	};
}
