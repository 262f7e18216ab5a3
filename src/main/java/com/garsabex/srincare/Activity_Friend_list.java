/*
 * Shows the friend list of the logged-in shop. Each resume shows a loading dialog and starts a
 * thread that asks NetClient for the list. The thread reads the reply page by page into adapter
 * items, disconnects, and passes the items to Request_Stop. Request_Stop refills the adapter and
 * dismisses the dialog. The adapter and dialog are built in onCreate, so onCreate must run before
 * any load.
 */
package com.garsabex.srincare;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Activity_Friend_list extends Activity_Base {

	private TextView m_txtPoint;
	
	private myApplication m_myApplication     = null;
	private ListView m_list                   = null;
	private Adapter_Friend_List m_adapter     = null;
	private ProgressDialog m_dlgLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_friend_list);
		
		m_myApplication = (myApplication)getApplicationContext();
		
		m_list = (ListView)findViewById(R.id.activity_friend_list_listview);
		m_adapter = new Adapter_Friend_List(Activity_Friend_list.this, null);
		
		m_dlgLoading = new ProgressDialog(this);
		// Cancelable, so back can close the dialog while the thread keeps running; Request_Stop
		// dismisses it again later without harm.
		m_dlgLoading.setCancelable(true);
		m_dlgLoading.setTitle("로딩중...");
		
	}
	
	@Override
	protected void onResume() {
		// Reloads on every resume; each load replaces the adapter's rows on the UI thread.
		Friend_List_Request();
		super.onResume();
	}
	
	// 친구 목록 요청
	void Friend_List_Request()
	{
		m_dlgLoading.show();
		// Network work runs off the UI thread. Views and the attached adapter are touched only
		// through runOnUiThread in Request_Stop.
		new Thread(){
			
			public void run(){
				super.run();
				
				int nTotalPoint = 0;
				final ArrayList<Adapter_Friend_List_item> items = new ArrayList<Adapter_Friend_List_item>();
				
				Calendar cal = Calendar.getInstance();
				Date date = cal.getTime();
				  
				long lNowSec = date.getTime()/1000;
				cal.add(Calendar.MONTH, -3);
				date = cal.getTime();
				long lThreeMonthsAgoSec = date.getTime()/1000;
				
				NetClient client = new NetClient(null);
				NetProcess netProcess = client.GetFriendList(m_myApplication.GetLoginShopIdx());
				// A null process means the request could not be set up; the else branch still
				// disconnects and reports an empty list, so the dialog is dismissed.
				if ( netProcess != null )
				{
					NET_GET_FRIEND_LIST_RES res;
					// Reads one page per pass and stops after the page whose nPage equals
					// nTotalPage, or at the first null read. With nTotalPage of 3, reading ends
					// after the page reporting nPage 3, and rows are appended in arrival order.
					while(true)
					{
						res = netProcess.Read_Friend_List();
					    if ( res != null) 
					    {
					    	for ( int i = 0 ; i < res.nCount ; i++ )
					    	{
					    		Adapter_Friend_List_item item = new Adapter_Friend_List_item ();
					    		
					    		// nRegDate is in seconds, so it is scaled by 1000 to milliseconds
					    		// before being set on the reused date and calendar. Calendar
					    		// months count from 0, hence the +1 below.
					    		long lRegDate = res.friend[i].nRegDate;
					    		date.setTime(1000*lRegDate);
								cal.setTime(date);
								
								int Year    = cal.get(Calendar.YEAR);
				                int Month   = cal.get(Calendar.MONTH) + 1;
				                int Day     = cal.get(Calendar.DAY_OF_MONTH);
				                int Hour    = cal.get(Calendar.HOUR_OF_DAY);
				                int Minute  = cal.get(Calendar.MINUTE);
				                
				                // Only the date part is shown; single-digit months and days are
				                // padded to two digits, such as 03 and 07.
				                item.strDate = String.format("가입 날짜 : %4d-%02d-%02d",
				                		Year, Month , Day);
				                item.nMemberIdx = res.friend[i].nMemberIdx;
				                // Names arrive as EUC-KR byte arrays, which Utils.byteToKorString
				                // decodes and trims.
				                item.strName    = Utils.byteToKorString(res.friend[i].btName);
				                
				                Logout.d(String.format("%d, %s, %s", i, item.strDate, item.strName));
					    		
				                items.add(item);
					    	}
					    	
					    	if ( res.nTotalPage == res.nPage) break;
					    }
					    else break;
					}
					// Disconnects on both branches before the UI is updated.
					client.Disconnect();
					
					// 어댑터 설정
					Request_Stop(nTotalPoint, items);
					// Returns here so that the success path calls Request_Stop only once.
					return;
				}
				else
				{
					client.Disconnect();
					
				}
				Request_Stop(nTotalPoint, items);
			}
		}.start();
	}
	
	// On the UI thread, since the adapter it fills is attached to the list.
	private void Request_Stop(final int nPoint, final ArrayList<Adapter_Friend_List_item> items)
	{
		runOnUiThread(new Runnable()  
		{
			public void run()
			{
				Logout.d("Request_Stop");
				m_adapter.Clear();
				for ( Adapter_Friend_List_item item : items ) m_adapter.AddItem(item);
				// The adapter is attached here rather than in onCreate, so the list has no adapter
				// until the first load finishes.
				m_list.setAdapter(m_adapter);
				m_dlgLoading.dismiss();
				m_adapter.notifyDataSetChanged();
			}
		});
	} 
	
	/**
	 * Message codes: what 0 appends msg.obj, which must be an Adapter_Friend_List_item, and
	 * refreshes the list; what 1 only dismisses the loading dialog.
	 */
	Handler m_hUpdateAdapter = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					m_adapter.AddItem(( Adapter_Friend_List_item )msg.obj );
					m_adapter.notifyDataSetChanged();
					break;
				case 1:
					m_dlgLoading.dismiss();
					break;
			}
		}	
	};
	
	
	
}
