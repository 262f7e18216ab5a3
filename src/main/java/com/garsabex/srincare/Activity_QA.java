/*
 * Shows a question-and-answer list fetched from the server each time the screen resumes.
 * QA_Request shows the loading dialog and reads every page on a worker thread into a list of its
 * own. Request_Stop then replaces the adapter's contents with that list on the UI thread, attaches
 * the adapter and closes the dialog. The bottom menu buttons end the activity and return a menu ID
 * to Activity_Main through setResult.
 */
package com.garsabex.srincare;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.util.ArrayList;

public class Activity_QA extends Activity_Base {

	private myApplication m_myApplication = null;
	private Button m_btnBack = null;
	private ProgressDialog m_dlgLoading = null;
	
	private ListView m_list = null;
	/**
	 * One adapter is kept for the activity's lifetime; each load clears and refills it instead of
	 * replacing it.
	 */
	private Adapter_QA_List m_adapter = null;
	
	private Button m_btnMyInfo = null;
	private Button m_btnBasket = null;
	private Button m_btnProduct = null;
	private Button m_btnSupport = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_myApplication = (myApplication) getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_q_a);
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

		m_list = (ListView)findViewById(R.id.activity_q_a_listview);
		
		m_adapter = new Adapter_QA_List(this, null);
		
		m_btnMyInfo = (Button) findViewById(R.id.btn_my_info);
		m_btnBasket = (Button) findViewById(R.id.btn_basket);
		m_btnProduct = (Button) findViewById(R.id.btn_product);
		m_btnSupport = (Button) findViewById(R.id.btn_support);
		
		m_btnMyInfo.setOnClickListener(m_btnBottomMenuClick);
		m_btnBasket.setOnClickListener(m_btnBottomMenuClick);
		m_btnProduct.setOnClickListener(m_btnBottomMenuClick);
		m_btnSupport.setOnClickListener(m_btnBottomMenuClick);

		m_dlgLoading = new ProgressDialog(this);
		m_dlgLoading.setCancelable(true);
		m_dlgLoading.setTitle("로딩중...");
	}
	
	@Override
	protected void onResume() {
		// Unlike the product screens, every resume fetches again, for example when coming back
		// from another screen.
		QA_Request();
		super.onResume();
	}
	
    /**
     * Same mapping as the product list without the basket count label; an unknown view sends menu
     * ID 0.
     */
    View.OnClickListener m_btnBottomMenuClick = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		int nMenuID = 0;
    		switch(v.getId()) {
    		case R.id.btn_my_info : nMenuID = R.id.nav_mypage; break;
    		case R.id.btn_basket : nMenuID = R.id.nav_basket; break;
    		case R.id.btn_product : nMenuID = R.id.nav_category; break;
    		case R.id.btn_support : nMenuID = R.id.nav_support; break;
    		}
			Intent intent = new Intent(Activity_QA.this, Activity_Main.class);
			intent.putExtra("Menu", nMenuID);
			setResult(Activity_Main.RESULT_CODE_MENU_BOTTOM, intent);
			finish();
    	}
    };
    
	void QA_Request() {
		m_dlgLoading.show();

		new Thread() {
			public void run() {
				super.run();

				// Read into a list of its own; Request_Stop puts it in the adapter on the UI thread,
				// replacing what was there, so repeated resumes do not duplicate entries.
				final ArrayList<Adapter_QA_List_item> items = new ArrayList<Adapter_QA_List_item>();
				// If GetQA returns null the list stays empty, so Request_Stop clears the adapter
				// and the screen shows no entries.
				NetClient client = new NetClient(null);
				NetProcess netProcess = client.GetQA();
				if (netProcess != null) {
					NET_GET_QA_RES res = null;
					// Each read returns one page holding nCount entries in qa. Reading stops
					// when nPage equals nTotalPage, or on a null read.
					do {
						res = netProcess.Read_QA_List();
						if (res == null) {
							Logout.e("Read_QA_List err");
							break;
						}
						
						// Only the first nCount entries of qa belong to this page.
						for(int i=0 ; i<res.nCount ; i++) {
							Adapter_QA_List_item item = new Adapter_QA_List_item();
							
							// Each line gets a "Q : " or "A : " prefix, for example question
							// "Hours?" becomes "Q : Hours?".
							item.strQuestion = String.format("Q : %s", Utils.byteToKorString(res.qa[i].btQuestion));
							item.strAnswer = String.format("A : %s", Utils.byteToKorString(res.qa[i].btAnswer));
							
							Logout.d(String.format("Q[%d], %s", i, item.strQuestion));
							Logout.d(String.format("A[%d], %s", i, item.strAnswer));
							
							items.add(item);
						}
					} while (res.nTotalPage != res.nPage);
				}
				// Closed on both paths before the list is handed to the UI thread.
				client.Disconnect();
				Request_Stop(items);
			}
		}.start();
	}

	private void Request_Stop(final ArrayList<Adapter_QA_List_item> items) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On the UI thread, since the adapter it fills is attached to the list.
				m_adapter.Clear();
				for (Adapter_QA_List_item item : items)
					m_adapter.AddItem(item);
				// Set again after every reload; it is the same adapter each time, now holding only
				// the latest entries.
				m_list.setAdapter(m_adapter);
				m_dlgLoading.dismiss();
				m_adapter.notifyDataSetChanged();
			}
		});
		
	}
	
}
