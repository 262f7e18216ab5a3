/*
 * Shows the logged-in shop's point history for the last three months, with its accumulated total.
 * Building the view creates the list adapter and the progress dialog, then starts the request. A
 * worker thread reads the history page by page from NetClient into row items. Request_Stop hands
 * those rows to the UI thread, which replaces the adapter's rows, dismisses the dialog and writes
 * the total. Point_Request needs onCreateView to have built the dialog and adapter first.
 * Adapter_Point_List turns each row item into a list row with a state label.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class fragment_mypage_point extends Fragment {
	private myApplication m_myApplication;
	private Activity m_Activity = null;	// the activity the load began in, read by its worker
	private ProgressDialog m_dlgLoading;
    
    private ListView m_list = null;
    private Adapter_Point_List m_adapter = null;
    private TextView m_txtPoint;

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object is cast to myApplication, which supplies the shop index sent with
		// the request.
		m_myApplication = (myApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mypage_point, container, false);
    	m_list = (ListView)rootView.findViewById(R.id.fragment_mypage_point_listview);
    	// The adapter starts empty and is attached to the list only when Request_Stop delivers
    	// rows.
    	m_adapter = new Adapter_Point_List(getActivity(), null);
    	m_txtPoint = (TextView)rootView.findViewById(R.id.fragment_mypage_point_txt_point);
    	
		m_dlgLoading = new ProgressDialog(getActivity());
		// Cancelable, so the user can close it with back before the load finishes; Request_Stop
		// dismisses it again either way.
		m_dlgLoading.setCancelable(true);

		Point_Request(); //포인트 수신  
		
		return rootView;
	}


    /*
     * 포인트 내역 요청   
     */
    void Point_Request() {
		m_Activity = getActivity();
		m_dlgLoading.show();
		
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The rows are gathered here and replace the adapter's on the UI thread, so a repeated
				// request replaces the list instead of appending to it.
				final ArrayList<Adapter_Point_List_item> items = new ArrayList<Adapter_Point_List_item>();
				java.util.Date date;
				Calendar cal = Calendar.getInstance();
				date = cal.getTime();
				// Dividing milliseconds by 1000 gives Unix seconds, which the request takes as
				// int.
				long lStopTime = date.getTime()/1000;
				
				// Moving the same calendar back three months sets the start of the window;
				// Calendar clamps the day, so stepping back from the 31st lands on the last day of
				// a shorter month.
				cal.add(Calendar.MONTH, -3);
				date = cal.getTime();
				long lStartTime = date.getTime()/1000;

				NetClient client = new NetClient(null);
				NetProcess netProcess = client.GetPointList(m_myApplication.GetLoginShopIdx(), (int)lStartTime, (int)lStopTime);
				// A null result means the request could not be started; the else branch still
				// reports an empty list and a zero total, so the dialog is closed.
				if(netProcess != null) {
					int nPoint = 0;
					NET_GET_POINT_LIST_RES res;
					while(true) {
						// Each call returns one page of results; null ends the read and keeps
						// whatever rows were already gathered.
						res = netProcess.Read_Point_List();
						if(res == null) break;
						// The total is taken from each page, so the one shown is the last page's
						// value, or 0 if no page arrived.
						nPoint = res.nPoint;

						Logout.d(String.format("Total Point : %d, Count:%d, Page:%d/%d", res.nPoint, res.nCount, res.nPage, res.nTotalPage));
						for(int i=0;i<res.nCount;i++) {
							Adapter_Point_List_item item = new Adapter_Point_List_item();
							// Name column: state 2 shows both values as "moid / recommender name",
							// state 6 only the recommender name, and every other state only the
							// moid.
							switch(res.point[i].nState) {
							case 2:
								item.strName = String.format("%s / %s", Utils.byteToKorString(res.point[i].btMoid), Utils.byteToKorString(res.point[i].btRecommenderName));
								break;
							case 6:
								item.strName = Utils.byteToKorString(res.point[i].btRecommenderName);
								break;
							default:
								item.strName = Utils.byteToKorString(res.point[i].btMoid);
								break;
							}
							item.nState = res.point[i].nState;
							
							// lStartTime is reused as scratch for the row's time in seconds;
							// multiplying the long by 1000 gives milliseconds without int
							// overflow, and the shared date and cal are overwritten for each row.
							lStartTime = res.point[i].nOderDate;
							date.setTime(lStartTime*1000);
							cal.setTime(date);
							int Year, Month, Day, Hour, Minute;
							Year = cal.get(Calendar.YEAR);
							// Calendar months count from 0, so 1 is added: the first month of the
							// year becomes 1 and prints as 01.
							Month = cal.get(Calendar.MONTH)+1;
							Day = cal.get(Calendar.DAY_OF_MONTH);
							Hour = cal.get(Calendar.HOUR_OF_DAY);
							Minute = cal.get(Calendar.MINUTE);
							item.strDate = String.format("%4d/%02d/%02d  %02d:%02d", Year, Month, Day, Hour, Minute);

							item.nPoint = res.point[i].nPoint;

							Logout.d(String.format("%d, %s, %d, %s, %s", i, item.strDate, item.nPoint, item.nState, item.strName));
							items.add(item);
						}
						// Pages are read until the reported page number equals the total page
						// count, e.g. page 3 of 3.
						if(res.nTotalPage == res.nPage) {
							break;
						}
					}
					client.Disconnect();
					Request_Stop(nPoint, items);
				}else{
					client.Disconnect();
					Request_Stop(0, items);
				}
			}
		}.start();
    }
    
    
	/**
	 * Runs on the worker thread; all view changes are posted to the UI thread of the activity
	 * captured when the request started, because views may only be touched there.
	 */
	private void Request_Stop(final int nPoint, final ArrayList<Adapter_Point_List_item> items){
		m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Clearing first makes each delivery replace the list; the rows are then copied in
            	// and the adapter is set on the list again.
            	m_adapter.Clear();
            	for(Adapter_Point_List_item item : items) m_adapter.AddItem(item);
            	m_list.setAdapter(m_adapter);
            	m_dlgLoading.dismiss();
				
            	CommaString comma = new CommaString();
            	// The total is formatted through CommaString and shown after the accumulated-point
            	// label.
            	m_txtPoint.setText(String.format("누적 포인트 : %s", comma.LongToCommaString(nPoint)));
            	m_adapter.notifyDataSetChanged();
            }
        });
	}
    
    /**
     * Bound to the Looper of the thread that constructs the fragment: what 0 appends the
     * Adapter_Point_List_item in obj and refreshes, what 1 closes the loading dialog, and other
     * values are ignored.
     */
    Handler m_hUpdateAdapter = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);	
			
			switch (msg.what) {
			case 0:
				m_adapter.AddItem((Adapter_Point_List_item)msg.obj);
				m_adapter.notifyDataSetChanged();
				break;
			case 1:	//로딩화면 stop
				m_dlgLoading.dismiss();
				break;
			}
		};
    };

   
    
    /**
     * One history row: the formatted date, the display name, the point amount and the numeric
     * state that picks its label.
     */
    class Adapter_Point_List_item {
    	String strDate;
    	String strName;
    	int nPoint;
    	int nState;
    }
    
	/**
	 * Keeps rows in its own list; AddItem and Clear change only that list, so callers must call
	 * notifyDataSetChanged afterwards, as Request_Stop does.
	 */
	class Adapter_Point_List extends BaseAdapter {
		
        private Activity activity;
        private LayoutInflater inflater=null;
        public ImageLoader imageLoader; 
        private View.OnClickListener m_pBtnClickListener = null;
        private ArrayList<Adapter_Point_List_item> m_Items = new ArrayList<Adapter_Point_List_item>();

        @SuppressWarnings("static-access")
		public Adapter_Point_List(Activity pActivity, View.OnClickListener pClickListener) {
            activity = pActivity;
            m_pBtnClickListener = pClickListener;
            inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(activity.getApplicationContext());
        }
        
        public void AddItem(Adapter_Point_List_item item) {
        	m_Items.add(item);
        }
        
        public int getCount() { 
        	return m_Items.size();
        } 

        public Adapter_Point_List_item getItem(int position) { 
    		// Out-of-range positions return null rather than throwing, and getView then leaves the
    		// row's texts as they were.
    		if(position<0) return null;
    		if(position >= getCount()) return null;
    		return m_Items.get(position);
        } 

        public void Clear() {
        	m_Items.clear();
        }
        
        public long getItemId(int position) { 
            return position; 
        } 
        
        public View getView(int position, View convertView, ViewGroup parent) {
        	View vi = convertView;
	        // A recycled row is reused as it is, so each field set below overwrites what the
	        // previous position showed.
	        if(convertView==null) {
	        	vi = inflater.inflate(R.layout.list_row_point_list, null);
	        }
	        TextView txtDate = (TextView) vi.findViewById(R.id.list_row_point_list_txt_date);
	        TextView txtPoint = (TextView) vi.findViewById(R.id.list_row_point_list_txt_point);
	        TextView txtState = (TextView) vi.findViewById(R.id.list_row_point_list_txt_state);
	        TextView txtName = (TextView) vi.findViewById(R.id.list_row_point_list_txt_name);
	        String strText;

	        Adapter_Point_List_item item = getItem(position);
	        if(item != null) {
	        	strText = activity.getResources().getString(R.string.Piece);
				CommaString comma = new CommaString();
	        	txtPoint.setText(comma.LongToCommaString(item.nPoint));

	        	txtDate.setText(item.strDate);
	        	txtName.setText(item.strName);

	        	strText = "";
	        	// States 1 to 6 map to purchase, friend purchase, point use, point cancel, sign-up
	        	// and friend sign-up labels; any other state gets an empty label.
	        	switch(item.nState) {
	        	case 1:
	        		strText = "구매";
	        		break;
	        	case 2:
	        		strText = "친구 구매";
	        		break;
	        	case 3:
	        		strText = "포인트 사용";
	        		break;
	        	case 4:
	        		strText = "포인트 취소";
	        		break;
	        	case 5:
	        		strText = "가입";
					break;
	        	case 6:
	        		strText = "친구 가입";
	        		break;
	        	}
	        	txtState.setText(strText);

	        	// The name line is hidden for state 5 and any unknown state; because rows are
	        	// recycled, the visible case has to be set explicitly too.
	        	switch(item.nState) {
	        	case 1:	//구매
	        	case 2:	//친구 구매
	        	case 3: //포인트 사용
	        	case 4:	//포인트 취소
	        	case 6:	//친구 가입
	        		txtName.setVisibility(View.VISIBLE);
	        		break;
	        	case 5:	//가입
	        	default:
	        		txtName.setVisibility(View.GONE);
	        		break;
	        	}
	        }
	        return vi;
        }
    }
	
}
