/*
 * Shows the logged-in shop's order lists in one list view and lets the user ask to cancel an
 * order. Each of the three tab buttons calls OrderList_Request_Ready with mode 1, 2 or 3. That
 * method records the mode, shows the loading dialog and starts a worker thread, which reads every
 * page from NetClient, builds row items and hands them to OrderList_Request_Ready_Stop to apply on
 * the UI thread. A row's cancel button stores the row position in m_nSelItem and opens a confirm
 * dialog; on confirm, OrderCancel sends the request on another thread and OrderCancelResult
 * updates the list on the UI thread. m_Activity is captured before each worker starts, and results
 * are posted back to that activity.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class fragment_mypage_order extends Fragment
{
	private myApplication				m_myApplication;
	private	Button						m_btnMy;
	private Button						m_btnReady;
	private Button						m_btnFriend;
	private	ListView					m_list = null;
	private Button						m_btnOrderInfo;
	private Adapter_Ready_List			m_adapter_Ready = null;
	private	int							m_nOrderFlag		= 1;
	/**
	 * Position of the row whose button was tapped last, or -1 until a row button is tapped; the
	 * cancel dialog reads it again after the tap.
	 */
	private int							m_nSelItem			= -1;
	/**
	 * Row count from the last successful mode 2 load. It is written on the worker thread and shown
	 * in the ready button's label.
	 */
	private int							m_nReadyCount		= 0;
	/**
	 * The confirm dialog built last; the dialog listener dismisses it through this field.
	 */
	private	Dialog						m_dlgOrderCancel	= null;
	/**
	 * Shown when a load or cancel starts and closed on the UI thread when the worker reports back.
	 */
	private	ProgressDialog				m_dlgLoading;
	private Activity					m_Activity			= null;	// the activity the load began in, read by its worker
	private byte						m_btListMode		= 0;	// the list last asked for; only its rows are shown
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	     super.onCreate(savedInstanceState);
	     // Cached before onCreateView runs, which needs it to read GetMyPageInit and the worker
	     // needs it to read the shop index.
	     m_myApplication = (myApplication)getActivity().getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView=null;
		

		rootView = inflater.inflate(R.layout.fragment_mypage_order, container, false);
		
		m_btnMy			= (Button)rootView.findViewById(R.id.fragment_mypage_order_btn_my);
		m_btnFriend 	= (Button)rootView.findViewById(R.id.fragment_mypage_order_btn_friend);
		m_btnReady 		= (Button)rootView.findViewById(R.id.fragment_mypage_order_btn_ready);

		m_btnMy.setOnClickListener(m_btnClick);
		m_btnFriend.setOnClickListener(m_btnClick);
		m_btnReady.setOnClickListener(m_btnClick);

		m_list 				= (ListView)rootView.findViewById(R.id.fragment_mypage_order_listview); 
		// The adapter is only built here; the list view gets it in OrderList_Request_Ready_Stop
		// when the first load finishes.
		m_adapter_Ready 	= new Adapter_Ready_List (getActivity(), m_btnClick);
		
		m_dlgLoading = new ProgressDialog(getActivity());
		// The user may close the loading dialog while a worker runs, and the worker's result is
		// still applied when it arrives.
		m_dlgLoading.setCancelable(true);
		m_dlgLoading.setTitle("로딩중...");
				
		Logout.d("");
		// A value of MENU_ORDER_READY opens the ready tab. It is then reset to 0 so that later
		// creations open the my tab.
		int nMenu = m_myApplication.GetMyPageInit();
		if((Activity_MyPage.MENU_ORDER_READY == nMenu))
		{
			m_btnReady.setSelected(true);
			m_adapter_Ready.SetCancelShow(true);
			m_adapter_Ready.SetUseNameShow(false);
			OrderList_Request_Ready((byte) 2);
			m_myApplication.SetMyPageInit(0);
		}
		else
		{
			m_btnMy.setSelected(true);
			m_adapter_Ready.SetCancelShow(false);
			m_adapter_Ready.SetUseNameShow(false);
			OrderList_Request_Ready((byte) 1);
		}
		
		return rootView;
	}

	/**
	 * One listener serves the three tab buttons and the per-row buttons that getView wires up; a
	 * row button carries its row position as its tag.
	 */
	View.OnClickListener m_btnClick = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.fragment_mypage_order_btn_my:
				{
					m_btnMy.setSelected(true);
					m_btnReady.setSelected(false);
					m_btnFriend.setSelected(false);
					
					m_nOrderFlag = 1;
					
					m_adapter_Ready.SetCancelShow(false);
					m_adapter_Ready.SetUseNameShow(false);
					
					// Mode 1 hides both the cancel button and the recommender layout.
					OrderList_Request_Ready((byte) 1);
				}
				break;
				 
				case R.id.fragment_mypage_order_btn_ready:
				{
					m_btnMy.setSelected(false);
					m_btnReady.setSelected(true);
					m_btnFriend.setSelected(false);
					
					// Only the ready tab (mode 2) turns on cancel buttons in the rows.
					m_adapter_Ready.SetCancelShow(true);
					m_adapter_Ready.SetUseNameShow(false);
					
					OrderList_Request_Ready((byte) 2);
				}
				break;
				
				case R.id.fragment_mypage_order_btn_friend:
				{
					m_btnMy.setSelected(false);
					m_btnReady.setSelected(false);
					m_btnFriend.setSelected(true);
					
					m_nOrderFlag = 2;
					
					m_adapter_Ready.SetCancelShow(false);
					// The friend tab (mode 3) is the only one that shows each row's recommender
					// layout.
					m_adapter_Ready.SetUseNameShow(true);
					
					OrderList_Request_Ready((byte) 3);
				}
				break;
				
				case R.id.list_row_desposit_ready_item_btn_order_info:
				{
					// The tag holds the row position set in getView. m_nSelItem keeps it for the
					// cancel dialog.
					m_nSelItem = (Integer)v.getTag();
					
					Adapter_Ready_List_item item = m_adapter_Ready.getItem(m_nSelItem);
					
					Intent i = new Intent(getActivity(), Activity_Order_Info.class);
					
					// Activity_Order_Info receives the order number under the key "OrderNumber".
					i.putExtra("OrderNumber", item.strOrderNumber);
					
					startActivity(i);
				}
				break;

				
				case R.id.list_row_desposit_ready_item_btn_cancel:
				case R.id.list_row_order_list_btn_cancel:
				{
					// Both cancel ids take the same path. The position is kept so the confirm
					// handler acts on the row that was tapped.
					m_nSelItem = (Integer)v.getTag();
					Logout.d(String.format("## %d", m_nSelItem));
					CreateDialogOrderCancel(m_DlgOrderCancelClickListener).show();
				}
				break;
				
			}
		}
	};

	/**
	 * Handles both texts of the confirm dialog. Only txtDelete goes on to a cancel; any other id,
	 * such as txtClose, just closes the dialog.
	 */
	private View.OnClickListener m_DlgOrderCancelClickListener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.txtDelete:
				Adapter_Ready_List_item item =  m_adapter_Ready.getItem(m_nSelItem);
				
				// States 1 and 3 stop with a message. Any other state, for example 5, which
				// getView labels as awaiting deposit, goes on to OrderCancel.
				switch(item.nState)  
				{
					case 1: //-- shipped
					case 3: //-- delivered
						DlgMessageBox dlg = new DlgMessageBox();
						dlg.ShowMessageBox(getActivity(), "주문 취소하기", "출고된 제품은 취소할수 없습니다");
						// The dialog is dismissed before the early return, so it does not stay
						// open behind the message box.
						m_dlgOrderCancel.dismiss();
						return;
				}
				OrderCancel(m_nSelItem);
				m_dlgOrderCancel.dismiss();
				break;

			default:
				m_dlgOrderCancel.dismiss();
				break;
			}
		}
	};
	
	/**
	 * A new dialog is built on each use and kept in m_dlgOrderCancel so the click listener can
	 * dismiss it.
	 */
	private Dialog CreateDialogOrderCancel(View.OnClickListener OnBtnClickListener)
	{
		m_dlgOrderCancel = new Dialog(getActivity(), R.style.myDialogStyle);
		m_dlgOrderCancel.setContentView(R.layout.dlg_order_cancel);
	    m_dlgOrderCancel.setTitle("주문 취소하기");
	    
		TextView txtDelete 	= (TextView)m_dlgOrderCancel.findViewById(R.id.txtDelete);
		TextView txtClose 	= (TextView)m_dlgOrderCancel.findViewById(R.id.txtClose);
		txtDelete.setClickable(true);
		txtClose.setClickable(true);
		txtDelete.setOnClickListener(OnBtnClickListener);
		txtClose.setOnClickListener(OnBtnClickListener);
		return m_dlgOrderCancel;
	}
	
	
	/**
	 * Turns the row position into an order number. The rest of the cancel flow works by that
	 * number, not by position.
	 */
	private void OrderCancel(int nSelItem)
	{
		Adapter_Ready_List_item item =  m_adapter_Ready.getItem(nSelItem);
		OrderCancel(item.strOrderNumber);
	}
	
	
	/**
	 * Registers receivers for the SENT and DELIVERED actions and then sends the message through
	 * Utils.SendSMS. The sent receiver logs the result code and shows a message box: RESULT_OK
	 * gives the success text, and any other code gives the failure text.
	 */
	private void __sendSMS(String phoneNumber, String message)
	{
	    String SENT = "SMS_SENT_ACTION";
	    String DELIVERED = "SMS_DELIVERED_ACTION";

	    PendingIntent.getBroadcast(getActivity(), 0, new Intent(SENT), 0);

	    PendingIntent.getBroadcast(getActivity(), 0,new Intent(DELIVERED), 0);

	    BroadcastReceiver smsSentReceiver = new BroadcastReceiver()
	    {
	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	            // Codes not listed here are not logged, but they still lead to the failure message
	            // below.
	            switch (getResultCode())
	            {
	                case Activity.RESULT_OK:
	                	Logout.d("전송 완료");
	                	break;
	                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
	                	Logout.d("전송 실패");
	                	break;
	                case SmsManager.RESULT_ERROR_RADIO_OFF:
	                	Logout.d("무선(Radio)가 꺼져있습니다");
	                    break;
	                case SmsManager.RESULT_ERROR_NULL_PDU:
	                	Logout.d("PDU 실패");
	                    break;
	                case SmsManager.RESULT_ERROR_NO_SERVICE:
	                	Logout.d("서비스 지역이 아닙니다");
	                    break;
	            }
	            
	            DlgMessageBox msg = new DlgMessageBox();
	            if(Activity.RESULT_OK ==  getResultCode())
	            {
	            	msg.ShowMessageBox(getActivity(), "주문 취소", "관리자한테 주문 취소 요청 문자를 전송했습니다.");
	            }
	            else
	            {
	            	msg.ShowMessageBox(getActivity(), "주문 취소", "주문 취소 요청 문자가 전달 되지 않았습니다.");
	            }
	        }
	    };
	    getActivity().registerReceiver(smsSentReceiver, new IntentFilter(SENT));

	    // ---when the SMS has been delivered---
	    BroadcastReceiver smsDeliveredReceiver = new BroadcastReceiver()
	    {
	        @Override
	        public void onReceive(Context context, Intent intent)
	        {
	            switch (getResultCode())
	            {
		            case Activity.RESULT_OK:
		            	Logout.d("SMS 도착 완료");
		            	break;
		            case Activity.RESULT_CANCELED: 
		            	Logout.d("SMS 도착 실패");
		            	break;
	            }
	        }
	    };
	    getActivity().registerReceiver(smsDeliveredReceiver, new IntentFilter(DELIVERED));

	    // Logs the number, the message and its length in characters.
	    Logout.d(String.format("%s\r\n%s/%d", phoneNumber, message, message.length()));
	    
	    Utils.SendSMS(getActivity(), phoneNumber, message);
	}
	
	
	/**
	 * Captures the activity and shows the loading dialog before the thread starts, so
	 * OrderCancelResult can post back to that activity.
	 */
	private void OrderCancel(final String strOrderNumber)
	{
		m_Activity = getActivity();
		m_dlgLoading.show();
		
		new Thread() 
		{
			@Override
			public void run() 
			{
				super.run();
				NetClient Sock = new NetClient(null);
				NET_COMMON_ACK ack = Sock.OrderCancel(strOrderNumber);
				
				// A null ack is reported as result 0, which OrderCancelResult treats as failure.
				// The socket is disconnected in both branches before the result is posted.
				if(null == ack)
				{
					Sock.Disconnect();
					OrderCancelResult(0, strOrderNumber);
				}
				else
				{
					Sock.Disconnect();
					OrderCancelResult(ack.nResult, strOrderNumber);
				}
			}
		}.start();
	}
	
	private void OrderCancelResult(final int nResult, final String strOrderNumber)
	{
		// Runs on the UI thread because the adapter, the list and the dialogs are changed here.
		m_Activity.runOnUiThread(new Runnable() 
		{
            @Override
            public void run()
            {
            	m_dlgLoading.cancel();
            	
            	DlgMessageBox dlg = new DlgMessageBox();
            	
            	// Only 1 means success. The removed row is the one holding the cancelled order,
            	// wherever the list now shows it.
            	if(1 == nResult)//-- success
            	{
            		for(int i = 0; i < m_adapter_Ready.getCount(); i++)
            			if(strOrderNumber.equals(m_adapter_Ready.getItem(i).strOrderNumber))
            				m_adapter_Ready.remove(i);
            		// Redraws the list after the removal.
            		m_adapter_Ready.notifyDataSetChanged();
            		
                	dlg.ShowMessageBox(m_Activity, "주문 취소하기", "주문 취소가 정상적으로 되었습니다.");
            	}
            	else//-- failure
            	{
            		dlg.ShowMessageBox(m_Activity, "주문 취소하기", "주문 취소가 실패했습니다.");
            	}
            }
		});
	}
	
	
	/**
	 * Loads every page for the given mode, then hands the rows to OrderList_Request_Ready_Stop on
	 * both success and failure.
	 */
	private void OrderList_Request_Ready(final byte btMode)
	{
		m_Activity = getActivity();
		// Recorded before the worker starts, so the UI-thread step compares each result with the
		// latest tap. For example, a tap on ready and then on my sets this to 1, so the mode 2
		// rows that arrive later are not shown.
		m_btListMode = btMode;
		m_dlgLoading.show();
		new Thread() 
		{
			@Override
			public void run() 
			{
				super.run();
				
				// The shop index from the application is sent as the member id.
				int nMemberID = m_myApplication.GetLoginShopIdx();
				
				// Gathered apart from the adapter, which is attached to the list; they replace its
				// rows on the UI thread, so switching buttons never appends to them.
				final ArrayList<Adapter_Ready_List_item> lstItems = new ArrayList<Adapter_Ready_List_item>();
				
		    	// The Calendar and Date are reused below to format each row's timestamp.
		    	Calendar 	cal = Calendar.getInstance();
		    	cal.add(Calendar.MONTH, -3);
		    	Date		date 			= cal.getTime();
		    	int			nDateMillis		= (int) date.getTime();
		    	long		lOrderTime 		= date.getTime()/1000;
		    	int			nOrderTimeSec 	= (int) lOrderTime;
		    	
				NetClient 	Sock 			= new NetClient(null);
				// A null result means the request failed, and the empty list is handed on.
				NetProcess 	pak 			= Sock.GetOrderReadyList(btMode, nMemberID);
				
				if (pak != null)//-- success
				{
					NET_ORDER_READY_LIST	res;
					
					// Reads one page per pass until a page reports nPage equal to nTotalPage. A
					// null read ends the loop and keeps the rows already gathered.
					do
					{
						res = pak.Read_Order_Ready_List();
						
						if(null == res)
						{
							Logout.d("22");
							break;
						}
						
						Logout.d(String.format("MemberID:%d, Count:%d, Page:%d/%d", 
								res.nMemberID, res.nItemCount, 
								res.nPage, res.nTotalPage));
						
						for(int i= 0 ; i < res.nItemCount ; i++)
						{
							Adapter_Ready_List_item item = new Adapter_Ready_List_item();
							
							item.strOrderNumber 	= Utils.byteToKorString(res.m_item[i].btOrderNumber);
							
							// A single product shows its name alone. With btCount 3 the text is
							// the name followed by a note of 2 more items, that is btCount minus
							// one.
							if(res.m_item[i].btCount == 1)
								item.strOrder 		= Utils.byteToKorString(res.m_item[i].btProductName);
							else
								item.strOrder 		= String.format("%s외 %d 건", Utils.byteToKorString(res.m_item[i].btProductName), res.m_item[i].btCount - 1);
							
							item.strShipAddr 		= Utils.byteToKorString(res.m_item[i].btShipAddr);
							// The order time is in seconds and Date takes milliseconds:
							// 1,000,000,000 s becomes 1,000,000,000,000 ms. lOrderTime is a long,
							// so the product does not overflow.
							lOrderTime 				= res.m_item[i].nOrderTime;
							
							date.setTime(lOrderTime * 1000);
							cal.setTime(date);
							int Year	= 	cal.get(Calendar.YEAR);
							// Calendar.MONTH counts from 0, so 1 is added to get a month from 1 to
							// 12.
							int Month	=	cal.get(Calendar.MONTH)+1;
							int Day		=	cal.get(Calendar.DATE);
							int Hour	=	cal.get(Calendar.HOUR_OF_DAY);
							int Minute	=	cal.get(Calendar.MINUTE);
							
							// Formats as year/month/day, two spaces, then hour:minute, with
							// zero-padded fields and a 24-hour clock.
							item.strOrderTime 		= String.format("%4d/%02d/%02d  %02d:%02d", Year, Month, Day, Hour, Minute);
							item.nPrice 			= res.m_item[i].nPrice;
							// getView reads nARS as a card payment when it is 1 and as ARS pending
							// when it is above 0.
							item.nARS 				= res.m_item[i].btARS;
							item.nState				= res.m_item[i].btState;
							item.strUserName		= Utils.byteToKorString(res.m_item[i].btUserName);
							
							Logout.d(String.format("[%d/%d/%d] OrderNumber:%s, Name:%s, Count:%d, Price:%d,  State:%d, ARS:%s, Time:%s, Name:%s",
									i, res.nPage, res.nTotalPage,
									item.strOrderNumber, item.strOrder,	res.m_item[i].btCount, res.m_item[i].nPrice,
									res.m_item[i].btState,  res.m_item[i].btARS, item.strOrderTime, item.strUserName));
							
							Logout.d(String.format("\tShipAddr:%s",item.strShipAddr));
				
							lstItems.add(item);
						}
					}while(res.nTotalPage != res.nPage);
					
					// Only a mode 2 load updates the ready count. After a failed load the count
					// keeps its earlier value.
					if(2 == btMode)//-- awaiting deposit
					{
						m_nReadyCount = lstItems.size(); 
					}
					
					Sock.Disconnect();
					OrderList_Request_Ready_Stop(btMode, lstItems);
					
				}
				else//-- failure
				{
					Sock.Disconnect();
					// On failure the list is empty, so the rows are cleared if this mode is still
					// the one last asked for.
					OrderList_Request_Ready_Stop(btMode, lstItems);
				}
			}
		}.start();
	}
	
	private void OrderList_Request_Ready_Stop(final byte btMode, final ArrayList<Adapter_Ready_List_item> lstItems)
	{
		// Applies the result on the UI thread of the activity the load began in.
		m_Activity.runOnUiThread(new Runnable() 
		{
            @Override
            public void run()
            {
            	// Only the list last asked for takes its rows, so two quick taps never mix lists.
            	if(btMode == m_btListMode)
            	{
            		m_adapter_Ready.Clear();
            		for(Adapter_Ready_List_item item : lstItems) m_adapter_Ready.AddItem(item);
            	}
            	// Attaches the adapter on every load, which also covers the first load after the
            	// view is created.
            	m_list.setAdapter(m_adapter_Ready);
            	
            	m_dlgLoading.dismiss();
            	
            	m_adapter_Ready.notifyDataSetChanged();
            	
            	// Shows m_nReadyCount, which changes only after a mode 2 load.
            	m_btnReady.setText(String.format("내입금대기(%d)", m_nReadyCount));
            }
		});
	}	
	
	/**
	 * Holds one row's display values. The worker fills it, and getView reads it on the UI thread.
	 */
	class Adapter_Ready_List_item
	{
		String 	strOrderNumber; //--	order number
		String 	strOrder; 		//--	order contents
		String 	strOrderTime; 	//--	order date/time
		String 	strShipAddr; 	//--	shipping address
		String 	strUserName; 	//--	recommender
		int	   	nPrice; 		//--	amount
		int		nCount;
		int		nARS;
		int		nState;
	}
	
	/**
	 * Keeps the rows in m_Items. Two flags set by the tab handlers decide whether rows show the
	 * cancel button and the recommender layout.
	 */
	class Adapter_Ready_List extends BaseAdapter
	{
		private Activity activity;
		private LayoutInflater inflater = null;
		private ImageLoader imageLoader;
		private View.OnClickListener 	m_pBtnClickListener = null;
		private ArrayList<Adapter_Ready_List_item> m_Items = new ArrayList<Adapter_Ready_List_item>();
		private boolean					m_bCancelShow = true;
		private boolean					m_bUserNameShow = false;
		
		public Adapter_Ready_List(Activity pActivity, View.OnClickListener pClickListener)
		{
			activity = pActivity;
			m_pBtnClickListener = pClickListener;
			
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}
		
		/**
		 * The flag takes effect the next time getView runs. The tab handlers set it before a load,
		 * and the load ends with notifyDataSetChanged.
		 */
		public void SetCancelShow(boolean bShow)
		{
			m_bCancelShow = bShow;
		}
		
		public void SetUseNameShow(boolean bShow)
		{
			m_bUserNameShow = bShow;
		}
		
		public void	AddItem(Adapter_Ready_List_item item)
		{
			m_Items.add(item);
		}
		
		@Override
		public int getCount() {
			return m_Items.size();
		}

		@Override
		public Adapter_Ready_List_item getItem(int position) {
			if( position >= 0 && position < getCount())
				return m_Items.get(position);
			else
				return null;
		}
		
		public void Clear()
		{
			m_Items.clear();
		}

		/**
		 * Out-of-range positions are ignored, so the list is left unchanged.
		 */
		public void remove(int nPosition)
		{
			if(!(nPosition >= 0 && nPosition < getCount()))
				return;
			
			m_Items.remove(nPosition);
		}
		
		@Override
		public long getItemId(int position) {
			// The row position is used as the id.
			return position;
		}

		/**
		 * Reuses the recycled view when one is given and inflates a new row otherwise. It then
		 * sets the button listeners and tags, the recommender layout, the texts and the cancel
		 * button's visibility.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;

			if (convertView == null)
			{
				vi = inflater.inflate(R.layout.list_row_deposit_ready_item, null);
			}
			TextView txtOrderNumber	= (TextView)vi.findViewById(R.id.list_row_desposit_ready_item_txt_order_numbrer);
			TextView txtOrder		= (TextView)vi.findViewById(R.id.list_row_desposit_ready_item_txt_order_contens);
			TextView txtOrderTime	= (TextView)vi.findViewById(R.id.list_row_desposit_ready_item_txt_date);
			TextView txtPrice 		= (TextView)vi.findViewById(R.id.list_row_desposit_ready_item_txt_price);
			TextView txtPay 		= (TextView)vi.findViewById(R.id.list_row_desposit_ready_item_txt_pay_methord);
			TextView txtAddr 		= (TextView)vi.findViewById(R.id.list_row_desposit_ready_item_txt_ship_addr);
			TextView txtState 		= (TextView)vi.findViewById(R.id.list_row_desposit_ready_item_txt_status);
			Button	 btnCancel 		= (Button) 	vi.findViewById(R.id.list_row_desposit_ready_item_btn_cancel);
			Button	 btnOrderInfo 	= (Button) 	vi.findViewById(R.id.list_row_desposit_ready_item_btn_order_info);
			
			TextView txtUserName 	= (TextView)vi.findViewById(R.id.list_row_desposit_ready_item_txt_recommender);
			LinearLayout layout		= (LinearLayout)vi.findViewById(R.id.list_row_desposit_ready_item_layout_recommender);
			
			// Without a listener the cancel button is removed from the layout.
			if(null != m_pBtnClickListener)
			{
				btnCancel.setOnClickListener(m_pBtnClickListener);
				btnOrderInfo.setOnClickListener(m_pBtnClickListener);		
			}
			else
			{
				btnCancel.setVisibility(View.GONE);
			}
			
			// Both tags are read by m_btnClick to find the row that was tapped.
			btnCancel.setTag(position);
			btnOrderInfo.setTag(position);
			
			
			if(m_bUserNameShow)
			{
				layout.setVisibility(View.VISIBLE);
			}
			else
			{
				layout.setVisibility(View.GONE);
			}

			Adapter_Ready_List_item item = getItem(position);
			
			if(null != item)
			{
				CommaString comma = new CommaString();
				
				txtUserName.setText(item.strUserName);
				txtOrderNumber.setText(item.strOrderNumber);
				txtOrder.setText(item.strOrder);
				txtOrderTime.setText(item.strOrderTime);
				// CommaString groups the price digits before the currency text is added.
				txtPrice.setText(comma.LongToCommaString(item.nPrice) + " 원");
				// Only nARS equal to 1 is shown as an ARS card payment; every other value is shown
				// as cash.
				txtPay.setText(item.nARS  == 1?  "ARS 카드 결제" : "현금 결제");
				txtAddr.setText(item.strShipAddr);
				
				String 	strState = "";
				// Sets the state label and a first visibility for cancel: visible for state 5,
				// invisible for states 0, 1 and 3. For other states the label stays empty and the
				// visibility is left as the recycled view had it.
				switch(item.nState)
				{
					case 1:
						btnCancel.setVisibility(View.INVISIBLE);
						strState = "출고 완료";
					break;
					
					case 3:
						btnCancel.setVisibility(View.INVISIBLE);
						strState = "배송 완료";
					break;
					
					case 0: 
						btnCancel.setVisibility(View.INVISIBLE);
						strState = "출고 대기";
					break;
						
					case 5:
						btnCancel.setVisibility(View.VISIBLE);
						
						// ARS orders take their awaiting text from a string resource; other orders
						// show plain awaiting deposit.
						if(item.nARS  > 0)
							strState = activity.getResources().getString(R.string.Order_state_ARS_ready);
						else
							strState = "입금 대기";
					break;
				}
				txtState.setText(strState);

				// This step decides the cancel button's final visibility and overrides the switch
				// above. With cancel shown and nARS 0, even a state 1 row gets a visible button;
				// the dialog handler then stops the cancel by checking the state.
				if(m_bCancelShow)
				{
					if(item.nARS > 0)
						btnCancel.setVisibility(View.INVISIBLE);
					else
						btnCancel.setVisibility(View.VISIBLE);
				}
				else
				{
					btnCancel.setVisibility(View.INVISIBLE);
				}
			}
			return vi;
		}
		
	}
	
}
