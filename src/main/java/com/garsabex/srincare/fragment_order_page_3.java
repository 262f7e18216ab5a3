/*
 * A Fragment holds the last order page. It shows the shipping details and order summary and takes
 * payment either by bank transfer (pay method 1) or by card (pay method 0). A transfer order goes
 * straight to the shop server through NetClient. A card order is checked, then registered with the
 * payment API for a bill key unless one is already stored, and the masked card record is saved on
 * the shop server. The order is then placed and the card charged, and the bill key is kept or
 * deleted. Worker threads report through m_handler, whose message code also becomes
 * m_nAutoCardBllStatus, and m_OnClick_MsgBox reads that status to pick the next step when the user
 * closes a dialog.
 */
package com.garsabex.srincare;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity is cast to Activity_Order in onCreate, so this fragment can only be attached
 * to that activity; any other host fails with a ClassCastException.
 */
public class fragment_order_page_3 extends Fragment {
	/**
	 * Filled from the application's ParcelServiceInfo in Update_Order_Info, and their text is sent
	 * as the delivery address, name and phone in SendOrderProduct.
	 */
	private TextView m_txtShipName, m_txtShipPhone, m_txtShipAddr;	// 배송지 정보
	/**
	 * The ARS product and price fields are display only; the user and phone fields are read into
	 * m_strBuyerName and m_strBuyerPhone when a card payment starts.
	 */
	private EditText m_edtARS_Product, m_edtARS_Price, m_edtARS_User, m_edtARS_Phone, m_edtARS_Expire_Time;
	private EditText m_edtBank, m_edtBankUser, m_edtBankNumber;
	/**
	 * The card number is typed into four boxes and joined in OrderProduct; UpdateCardInfo fills
	 * them back from a stored card.
	 */
	private EditText m_edtCard_1, m_edtCard_2, m_edtCard_3, m_edtCard_4,
	m_edtCardPeroid_month, m_edtCardPeroid_year, m_edtCard_PW, m_edtPrivateNumber, m_edtInstallment,
	m_edtCardName;
	private LinearLayout m_layoutCardName;
	/**
	 * All three must be checked before OrderProduct lets a card payment go ahead; the transfer
	 * path does not look at them.
	 */
	private CheckBox[] m_chkTerms = new CheckBox[3];
	private CheckBox m_chkTermsAll, m_chkSaveCardInfo;
	private Button m_btnTransfer, m_btnArsCard, m_btnNewCard, m_btnPayMethod, m_btnOrder;
	private LinearLayout m_layoutCashTransfer, m_layoutARSCard;		// 현금이체와 ARS 카드 layout 
	private Activity_Order m_Activity_Order;
	private myApplication m_myApplication;
	private Handler m_handler = null;
	/**
	 * Outcome of the last step: every handler message writes its code here, and
	 * SendOrderProductResult writes ORDER_OK or ORDER_FAIL. The starting value 0 equals
	 * ORDER_FAIL.
	 */
	private int m_nAutoCardBllStatus = 0;
	/**
	 * An empty m_strBillKey means no card is registered. GetCardInfo or OnRegAutoCardBill fills it
	 * and a successful deletion clears it. OnBtnNewCard tests length below 1, while OrderProduct
	 * tests length below 3 to choose the registration path.
	 */
	private String m_strBillKey = "", m_strCardNum = "", m_strCardCode = "",
			m_strCardName = "", m_strCardExpire, m_strCardPw, m_strIdNum;
	/**
	 * m_bNewCard turns false only when GetCardInfo finds a stored bill key. m_bRequestDelCardInfo
	 * is true when the user asked for the deletion, so the handler shows its result; when false, a
	 * deletion result ends the order.
	 */
	private boolean m_bNewCard = true, m_bRequestDelCardInfo = false;
	private ProgressDialog m_dlgLoading;
	
	/**
	 * MID goes into every payment API request; LICENSE_KEY and PG_MID are only used by SetARSData.
	 */
	final String LICENSE_KEY = "YOUR_LICENSE_KEY";
	final String PG_MID = "YOUR_PG_MID";
	final String MID = "YOUR_MID";
	final String USER_ID = "srincare";
	/**
	 * Replaced in onCreateView by USER_ID plus the login shop index; shop 42 gives "srincare_42".
	 */
	private String m_strUserID = USER_ID;
	/**
	 * Set by SendOrderProduct and reused as moid in OnAutoCardBill, so the charge refers to the
	 * order that was just placed.
	 */
	private String m_strOrderNumber = "";
	
	/**
	 * Filled from the activity in Update_Order_Info; the buyer name and phone are overwritten from
	 * the edit fields when a card payment starts.
	 */
	private int m_nGoodsPrice;
	private String m_strGoodsName, m_strBuyerPhone, m_strBuyerName;
	/**
	 * Message codes share one space with server order results, so a server result of 0 or 1 passed
	 * to SendOrderProductResult is handled as ORDER_FAIL or ORDER_OK.
	 */
	static final int ORDER_FAIL = 0;
	static final int ORDER_OK = 1;
	static final int SEND_ORDER = 3;
	static final int AUTO_BILL_REG_FAIL = 4;	// 자동결제 등록실패
	static final int AUTO_BILL_FAIL = 5;			// 결제실패
	static final int AUTO_BILL_OK = 6;				// 결제성공
	static final int AUTO_BILL_RESULT_SEND_FAIL = 7;	// 결제종료 요청 실패
	static final int DEL_AUTO_CARD_BILL_ERR = 10;	// 카드 다시 등록 요청 오류
	static final int DEL_AUTO_CARD_BILL_FAIL = 11;
	static final int DEL_AUTO_CARD_BILL_OK = 12;
	static final int SEND_BILL_KEY_OK = 13;		// bill key 전송완료
	static final int SEND_BILL_KEY_FAIL = 14;	// bill key 전송실패
	
	public fragment_order_page_3() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both casts assume the host types; these references are used from worker threads later
		// on.
		m_Activity_Order = (Activity_Order) getActivity();
		m_myApplication = (myApplication) getActivity().getApplication();
		
		// One progress dialog serves both the deletion and payment requests; each caller sets its
		// own title before show.
		m_dlgLoading = new ProgressDialog(getActivity());
		m_dlgLoading.setCancelable(true);
		m_dlgLoading.setTitle("로딩중...");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.activity_order_page_3, container, false);
		
		m_edtARS_Product = (EditText) rootView.findViewById(R.id.activity_order_edt_ars_product);
		m_edtARS_Price = (EditText) rootView.findViewById(R.id.activity_order_edt_ars_price);
		
		m_txtShipAddr = (TextView) rootView.findViewById(R.id.activity_order_txt_ship_adddr);
		m_txtShipName = (TextView) rootView.findViewById(R.id.activity_order_edt_ship_name);
		m_txtShipPhone = (TextView) rootView.findViewById(R.id.activity_order_edt_ship_phone);
		
		m_edtARS_User = (EditText) rootView.findViewById(R.id.activity_order_edt_ars_name);
		m_edtARS_Phone = (EditText) rootView.findViewById(R.id.activity_order_edt_ars_phone);
		m_edtARS_Expire_Time = (EditText) rootView.findViewById(R.id.activity_order_edt_ars_expire_time);
		
		m_btnTransfer = (Button) rootView.findViewById(R.id.activity_order_btn_transfer);
		m_btnArsCard = (Button) rootView.findViewById(R.id.activity_order_btn_ars_card);
		
		m_layoutCashTransfer = (LinearLayout) rootView.findViewById(R.id.activity_order_layout_cash_transfer);
		m_layoutARSCard = (LinearLayout) rootView.findViewById(R.id.activity_order_layout_ars_card);
		
		m_btnPayMethod = (Button) rootView.findViewById(R.id.activity_order_btn_paymethod);
		m_btnOrder = (Button) rootView.findViewById(R.id.activity_order_btnOrder);
		m_btnOrder.setOnClickListener(m_btnClick);
		m_btnPayMethod.setOnClickListener(m_btnClick);
		
		m_edtBank = (EditText) rootView.findViewById(R.id.activity_order_edt_bank);
		m_edtBankUser = (EditText) rootView.findViewById(R.id.activity_order_edt_bank_user);
		m_edtBankNumber = (EditText) rootView.findViewById(R.id.activity_order_edt_bank_number);
		// 신용카드 7 line
		m_edtCard_1 = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_card_1);
		m_edtCard_2 = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_card_2);
		m_edtCard_3 = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_card_3);
		m_edtCard_4 = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_card_4);
		m_edtCardPeroid_month = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_card_month);
		m_edtCardPeroid_year = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_card_year);
		m_edtCard_PW = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_pw);
		m_edtPrivateNumber = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_private_number);
		m_edtInstallment = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_installment);
		m_btnNewCard = (Button) rootView.findViewById(R.id.activity_order_page3_btn_new_card);
		m_edtCardName = (EditText) rootView.findViewById(R.id.activity_order_page3_edt_CardName);
		m_layoutCardName = (LinearLayout) rootView.findViewById(R.id.activity_order_page3_layout_CardName);
		
		// 약관 9 line
		m_chkTermsAll = (CheckBox) rootView.findViewById(R.id.chk_terms_all);
		m_chkSaveCardInfo = (CheckBox) rootView.findViewById(R.id.chk_save_card_info);
		m_chkTerms[0] = (CheckBox) rootView.findViewById(R.id.chk_terms_1);
		m_chkTerms[1] = (CheckBox) rootView.findViewById(R.id.chk_terms_2);
		m_chkTerms[2] = (CheckBox) rootView.findViewById(R.id.chk_terms_3);
		
		// Copies the state of the all box to the three term boxes; ticking the three one by one
		// does not tick the all box.
		m_chkTermsAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i=0; i<m_chkTerms.length; i++)
					m_chkTerms[i].setChecked(m_chkTermsAll.isChecked());
				
			}
		});
		
		// Tag -1 means no installment was chosen, and OrderProduct rejects that; a choice in the
		// dialog replaces it with a month count.
		m_edtInstallment.setTag(-1);
		m_edtInstallment.setText("선택");
		m_edtInstallment.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The dialog opens on finger lift, and returning false lets the EditText still
				// handle the touch itself.
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					String item[] = {"일시불", "2 개월", "3 개월", "4 개월", "5 개월", "6 개월",
							"7 개월", "8 개월", "9 개월", "10 개월", "11 개월", "12 개월"};
					AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
					ab.setTitle("할부를 선택해주세요.")
					.setSingleChoiceItems(item, 0, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							m_edtInstallment.setText(item[which]);
							// Maps the list index to months: index 0 (lump sum) gives 0, index 1
							// gives 2, index 11 gives 12. OnAutoCardBill sends it as two digits,
							// e.g. "03".
							m_edtInstallment.setTag(which>0 ? which+1: 0);
							dialog.cancel();
						}
					})
					.create().show();
				}
				return false;
			}
		});
		// The card name row stays hidden until GetCardInfo finds a stored card.
		m_layoutCardName.setVisibility(View.GONE);
		m_btnNewCard.setOnClickListener(m_btnClick);
		
		TextView txtTerms1 = (TextView) rootView.findViewById(R.id.txt_terms_1);
		TextView txtTerms2 = (TextView) rootView.findViewById(R.id.txt_terms_2);
		TextView txtTerms3 = (TextView) rootView.findViewById(R.id.txt_terms_3);
		
		txtTerms1.setClickable(true);
		txtTerms2.setClickable(true);
		txtTerms3.setClickable(true);
		
		txtTerms1.setOnClickListener(m_OnClick_Terms);
		txtTerms2.setOnClickListener(m_OnClick_Terms);
		txtTerms3.setOnClickListener(m_OnClick_Terms);
	
		// Each watcher gets its field, a length and the field that follows it in entry order: four
		// groups of 4 digits, then month and year of 2, then the 2-digit password leading to the
		// ID number.
		m_edtCard_1.addTextChangedListener(new myTextWatcher(m_edtCard_1, 4, m_edtCard_2));
		m_edtCard_2.addTextChangedListener(new myTextWatcher(m_edtCard_2, 4, m_edtCard_3));
		m_edtCard_3.addTextChangedListener(new myTextWatcher(m_edtCard_3, 4, m_edtCard_4));
		m_edtCard_4.addTextChangedListener(new myTextWatcher(m_edtCard_4, 4, m_edtCardPeroid_month));
		m_edtCardPeroid_month.addTextChangedListener(new myTextWatcher(m_edtCardPeroid_month, 2, m_edtCardPeroid_year));
		m_edtCardPeroid_year.addTextChangedListener(new myTextWatcher(m_edtCardPeroid_year, 2, m_edtCard_PW));
		m_edtCard_PW.addTextChangedListener(new myTextWatcher(m_edtCard_PW, 2, m_edtPrivateNumber));
		
		
		// The transfer account details come from string resources, not from the server.
		m_edtBank.setText(getResources().getText(R.string.bank_name));
		m_edtBankUser.setText(getResources().getText(R.string.bank_user));
		m_edtBankNumber.setText(getResources().getText(R.string.bank_number));
		
		// The default ARS expiry is the end of the next day: an order at 10:00 shows the following
		// day at 23:59:59.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strTime = sdf.format(date);
		m_edtARS_Expire_Time.setText(strTime);
		
		// Pay method 1 (transfer) labels the button as placing an order; any other value labels it
		// as paying.
		m_btnOrder.setText(m_Activity_Order.GetPayMoethod()==1? "주문하기":"결제하기");
		
		m_strUserID = String.format("%s_%d", USER_ID, m_myApplication.GetLoginShopIdx());
		// Built on the main thread in onCreateView, so handleMessage runs on the UI thread while
		// workers post to it through SendHandlerMessage.
		m_handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				DlgMessageBox msgBox = new DlgMessageBox();
				// The code is stored before any dialog shows, so m_OnClick_MsgBox can tell which
				// result the user is closing.
				m_nAutoCardBllStatus = msg.what;
				switch(msg.what)
				{
					// Both results attach m_OnClick_MsgBox: after OK the order is sent, after FAIL
					// the new bill key is deleted.
					case SEND_BILL_KEY_OK:
					case SEND_BILL_KEY_FAIL:
						msgBox.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
								, (String)msg.obj, m_OnClick_MsgBox);
							break;
					// A deletion that follows a payment ends the order whatever its outcome; a
					// deletion the user asked for shows its message, and only on success are the
					// card fields cleared for a new card.
					case DEL_AUTO_CARD_BILL_FAIL:
					case DEL_AUTO_CARD_BILL_ERR:
					case DEL_AUTO_CARD_BILL_OK:
						m_dlgLoading.cancel();
						if(m_bRequestDelCardInfo == false)
							Order_Finish();
						else
						{
							msgBox.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
									, (String)msg.obj);
							if(msg.what == DEL_AUTO_CARD_BILL_OK)
								CtrlNewCard();
						}
						break;
					// Failures only show a message and leave the page as it is; the next step is
					// up to the user.
					case AUTO_BILL_REG_FAIL:
					case AUTO_BILL_FAIL:
					case AUTO_BILL_RESULT_SEND_FAIL:
						msgBox.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
								, (String)msg.obj);
						break;
					// After a successful charge, m_OnClick_MsgBox_CardBill_OK decides whether the
					// card is kept or its bill key deleted.
					case AUTO_BILL_OK:
						msgBox.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
								, (String)msg.obj, m_OnClick_MsgBox_CardBill_OK);
						break;
						
					// Posted by the confirm dialog 100 ms after OK, so OrderProduct runs on the UI
					// thread.
					case SEND_ORDER:
						OrderProduct();
						break;
				}
			}
		};
		return rootView;
	}
	
	private void call(String num)
	{
		Utils.Call(getActivity(), num);
	}
	
	/**
	 * Ends the order flow through the activity; every success and failure path that closes the
	 * order comes here.
	 */
	private void Order_Finish()
	{	
		Logout.d("");
		m_Activity_Order.OnFinish();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logout.d("");
	}
	
	/**
	 * With no bill key, this only shows a message. Otherwise the shop server is first told to drop
	 * the card; only if it answers is the key deleted at the payment API.
	 */
	private void OnBtnNewCard()
	{
		if(m_strBillKey.length() < 1)
		{
			DlgMessageBox msgBox = new DlgMessageBox();
			msgBox.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
					, "카드가 등록되지 않았습니다.");
		}
		else
		{
			m_dlgLoading.setTitle("삭제 요청 중..");
			m_dlgLoading.show();
			
			new Thread(){
				public void run()
				{
					super.run();
					NetClient client = new NetClient(null);
					NET_CARD_INFO netData = client.SendCardInfoDel(m_myApplication.GetLoginShopIdx());
					client.Disconnect();
					if(netData == null)
						SendHandlerMessage(DEL_AUTO_CARD_BILL_FAIL, "카드 삭제 요청이 실패했습니다.");
					else
					{
						// Set before OnDelAutoCardBill so that the handler shows the deletion
						// result instead of finishing the order.
						m_bRequestDelCardInfo = true;
						OnDelAutoCardBill();
					}						
				}
			}.start();
		}		
	}
	
	/**
	 * Clears the card fields and returns to new-card entry: the name row is hidden and the save
	 * box shown. The installment choice is kept.
	 */
	private void CtrlNewCard()
	{
		m_edtCardName.setText("");
		m_edtCard_1.setText("");
		m_edtCard_2.setText("");
		m_edtCard_3.setText("");
		m_edtCard_4.setText("");
		m_edtCardPeroid_year.setText("");
		m_edtCardPeroid_month.setText("");
		m_edtCard_PW.setText("");
		m_edtPrivateNumber.setText("");
		m_bNewCard = true;
		m_layoutCardName.setVisibility(View.GONE);
		m_chkSaveCardInfo.setVisibility(View.VISIBLE);
		m_edtCard_1.requestFocus();
	}
	
	/**
	 * The order info and stored card are reloaded on each resume; the SMS receiver is registered
	 * here and released in onPause, so the two calls stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Update_Order_Info();
		GetCardInfo();
		getActivity().registerReceiver(m_receiverSMS, new IntentFilter(ReceiveSMS.KEY));
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(m_receiverSMS);
	}

	// The payment SMS relayed by ReceiveSMS: asks its message, and OK dials its sender.
	private BroadcastReceiver m_receiverSMS = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Held in a final local so the dialog's OK button can dial the sender after onReceive
			// returns.
			final String strNumber = intent.getStringExtra(ReceiveSMS.TAG_NUMBER);
			DlgMessageBox msgBox = new DlgMessageBox();
			msgBox.ShowMessageBox(getActivity(), "ARS 카드 결제", intent.getStringExtra(ReceiveSMS.TAG_MSG), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					call(strNumber);
				}
			});
		}
	};
	
	/**
	 * Runs on a worker thread: it fetches the shop's stored card from the shop server and posts
	 * the UI changes back with runOnUiThread.
	 */
	private void GetCardInfo()
	{
		
		new Thread(){
			public void run()
			{
				super.run();
				NetClient client = new NetClient(null);
				NET_CARD_INFO netData = client.GetCardInfo(m_myApplication.GetLoginShopIdx());
				client.Disconnect();
				if(netData == null)	// no answer: the page stays as it is
					return;
				
				// Each byte field of the reply is turned into a string by Utils.byteToKorString
				// before use.
				m_strBillKey = Utils.byteToKorString(netData.btBillKey);
				m_strCardName = Utils.byteToKorString(netData.btCardName);
				m_strCardNum = Utils.byteToKorString(netData.btCardNum);
				
				m_strCardExpire = Utils.byteToKorString(netData.btExpire);
				m_strCardPw = Utils.byteToKorString(netData.btPW);
				m_strIdNum = Utils.byteToKorString(netData.btIdNum);
				
				// No stored key: the new-card button is hidden, because there is nothing to
				// delete.
				if(m_strBillKey.length() < 1)
				{
					NewCardBtnShow(View.GONE);
				}
				else
				{
					// For a stored card, the expiry, password and ID number are replaced by
					// asterisks of the lengths OrderProduct checks (4, 2 and 6), so a payment with
					// the stored key passes validation.
					m_bNewCard = false;
					m_strCardExpire = "****";
					m_strCardPw = "**";
					m_strIdNum = "******";
					
					Logout.d(String.format("Card Name:%s", m_strCardName));
					Logout.d(String.format("Card Num:%s", m_strCardNum));
					Logout.d(String.format("Card Expire:%s", m_strCardExpire));
					Logout.d(String.format("Card PW:%s", m_strCardPw));
					Logout.d(String.format("Id Num:%s", m_strIdNum));
					
					UpdateCardInfo();
				}
			}
		}.start();
		
	}
	
	private void NewCardBtnShow(final int nFlag)
	{
		m_Activity_Order.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				m_btnNewCard.setVisibility(nFlag);
				
			}
		});
	}
	
	private void UpdateCardInfo()
	{
		m_Activity_Order.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				m_layoutCardName.setVisibility(View.VISIBLE);
				m_edtCardName.setText(m_strCardName);
				m_edtCard_PW.setText(m_strCardPw);
				m_edtCardPeroid_year.setText("**");
				m_edtCardPeroid_month.setText("**");
				m_edtPrivateNumber.setText(m_strIdNum);
				
				// Splits the stored number 4/4/4/rest. SendCardBillKey stores "1234" + "********"
				// + "3456", so the boxes show 1234, ****, ****, 3456 and the 16-character check
				// still passes.
				m_edtCard_1.setText(m_strCardNum.substring(0, 4));
				m_edtCard_2.setText(m_strCardNum.substring(4, 8));
				m_edtCard_3.setText(m_strCardNum.substring(8, 12));
				m_edtCard_4.setText(m_strCardNum.substring(12, m_strCardNum.length()));
				
				m_chkSaveCardInfo.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Called on every resume. If the basket is empty, for example after a successful order cleared
	 * it, the method returns before the goods name, price and payment layout are set.
	 */
	private void Update_Order_Info()
	{
		ParcelServiceInfo info = m_myApplication.GetParcelServiceInfo();
		m_txtShipAddr.setText(info.strAddr);
		m_txtShipName.setText(info.strName);
		m_txtShipPhone.setText(info.strPhone);
		
		m_edtARS_User.setText(m_Activity_Order.GetOrderUserName());
		m_edtARS_Phone.setText(m_Activity_Order.GetOrderUserPhone());
		
		int nCount = m_Activity_Order.GetItemPtr().size();
		if(nCount == 0)
			return;
		CommaString comma = new CommaString();
		fragment_order_page_1.Adapter_item_basket item = m_Activity_Order.GetItemPtr().get(0);
		// With one item, the name is that item's name; three items with "A" first give "A외 2 건",
		// naming the first item and counting the rest.
		if(nCount == 1)
			m_strGoodsName = item.strProduct;
		else
			m_strGoodsName = String.format("%s외 %d 건", item.strProduct, nCount-1);
		m_edtARS_Product.setText(m_strGoodsName);
		// The total is shown through CommaString with the won suffix; the same total becomes
		// m_nGoodsPrice, the amount charged.
		m_edtARS_Price.setText(comma.LongToCommaString(m_Activity_Order.GetLastTotalPrice()) + " 원");
		
		m_strBuyerPhone = m_Activity_Order.GetOrderUserPhone();
		m_nGoodsPrice = m_Activity_Order.GetLastTotalPrice();
		SetOrderMethord(m_Activity_Order.GetPayMoethod());
	}
	
	// nFlag: 1 = 계좌 이체, 0 = 카드 결제
	private void SetOrderMethord(int nFlag)
	{
		// Only the layout and button of the current method are shown; the active button takes
		// btn_card_bg_color and the other resume_line.
		m_layoutCashTransfer.setVisibility(nFlag == 1? View.VISIBLE:View.GONE);
		m_layoutARSCard.setVisibility(nFlag == 0? View.VISIBLE: View.GONE);
		m_btnTransfer.setBackgroundResource(nFlag==1? R.color.btn_card_bg_color: R.color.resume_line);
		m_btnArsCard.setBackgroundResource(nFlag==0? R.color.btn_card_bg_color: R.color.resume_line);
		
		m_btnTransfer.setVisibility(nFlag==1? View.VISIBLE: View.GONE);
		m_btnArsCard.setVisibility(nFlag==0? View.VISIBLE: View.GONE);
	}
	
	/**
	 * Shows the ARS card dialog for pay method 0 and the bank dialog otherwise; either way its OK
	 * goes to m_call_back_onOK.
	 */
	private void OrderConfirmMsg()
	{
		Dlg_Bank_Info dlg = null;
		if(m_Activity_Order.GetPayMoethod() == 0)
		{
			dlg = new Dlg_Bank_Info(getActivity(), getResources().getString(R.string.Card_payment), m_call_back_onOK, Dlg_Bank_Info.TYPE_ARS);
			dlg.show();
		}
		else
		{
			dlg = new Dlg_Bank_Info(getActivity(), "계좌 이체 정보", m_call_back_onOK, Dlg_Bank_Info.TYPE_BANK);
			dlg.show();
		}
	}
	
	/**
	 * Runs on a worker thread: it sends the basket and shipping details to the shop server and
	 * passes the result to SendOrderProductResult.
	 */
	private void SendOrderProduct()
	{
		new Thread() {
			public void run()
			{
				super.run();
				Calendar cal = Calendar.getInstance();
				Date dateMoid = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				// Order number is the shop index padded to 8 digits, then the 14-digit local time:
				// shop 42 gives "00000042_" followed by yyyyMMddHHmmss.
				m_strOrderNumber = String.format("%08d_%s", m_myApplication.GetLoginShopIdx(), sdf.format(dateMoid));
		
				int nCount = m_Activity_Order.GetItemPtr().size();
				ORDER_ITEM_V2 orderlst[] = new ORDER_ITEM_V2[nCount];
				for(int i=0; i<nCount; i++)
				{
					fragment_order_page_1.Adapter_item_basket item = m_Activity_Order.GetItemPtr().get(i);
					orderlst[i] = new ORDER_ITEM_V2();
					orderlst[i].nProductID = item.nProductID;
					// Casting to byte keeps only the low 8 bits of the item count.
					orderlst[i].btCount = (byte) item.nCount;
					orderlst[i].btOption = 0;
				}
				
				// The flag sent to the server is the reverse of the pay method: card (0) sends 1,
				// transfer sends 0.
				byte btCard = (byte) (m_Activity_Order.GetPayMoethod()==0? 1: 0);
				
				Logout.d(String.format("Order Product Count:%d", nCount));
				NetClient client = new NetClient(null);
				NET_ORDER_PRODUCT_ACK ack = client.SetOrderProduct(m_myApplication.GetLoginShopIdx(),
						m_myApplication.GetRecommenderIdx(),
						m_txtShipAddr.getText().toString(), m_txtShipName.getText().toString(), m_txtShipPhone.getText().toString(), m_strOrderNumber, btCard, 
						m_Activity_Order.GetUsePoint(), orderlst);
				// No reply gives ORDER_FAIL. Result 1 on a card order gives ORDER_OK and later the
				// charge. Any other result passes through: 10 shows the ARS failure text, and
				// unlisted values show an empty dialog.
				if(ack == null)
					SendOrderProductResult(ORDER_FAIL);
				else if(ack.nResult == 1 && m_Activity_Order.GetPayMoethod() == 0)
				{
					// 신용카드 결제 시작
					SendOrderProductResult(1);
				}
				else
					SendOrderProductResult((int)ack.nResult);
				client.Disconnect();
			}
		}.start();
	}
	
	/**
	 * Transfer orders skip all card checks. Card orders need every term ticked and each field in
	 * range before anything is sent.
	 */
	private void OrderProduct()
	{
		if(m_Activity_Order.GetPayMoethod() == 1)
		{
			SendOrderProduct();
			return;
		}
		
		// The first unticked term stops the order with a message.
		for(int i=0; i<m_chkTerms.length; i++)
		{
			if(!m_chkTerms[i].isChecked())
			{
				DlgMessageBox msg = new DlgMessageBox();
				msg.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
						, "약관에 동의 하십시오.");
				return;
			}
		}
		
		// The four boxes joined; 4+4+4+4 gives 16, and a 15-digit card fits a shorter last box.
		m_strCardNum = m_edtCard_1.getEditableText().toString() + m_edtCard_2.getEditableText().toString() + m_edtCard_3.getEditableText().toString() + m_edtCard_4.getEditableText().toString();
		m_strCardPw = m_edtCard_PW.getEditableText().toString();
		m_strIdNum = m_edtPrivateNumber.getEditableText().toString();
		// With no stored key, expiry is year plus the month padded to two digits: year YY and
		// month 7 give "YY07". A non-numeric month leaves it empty so the length check below
		// fails.
		if(m_strBillKey.length() < 3 )
		{
			try {
				int nMonth = Integer.parseInt(m_edtCardPeroid_month.getEditableText().toString());
				m_strCardExpire = m_edtCardPeroid_year.getEditableText().toString() + String.format("%02d", nMonth);
			} catch (NumberFormatException e) {
				// 잘못된 월 입력은 아래 유효기간 검사에서 걸러진다
				m_strCardExpire = "";
			}
		}
		else
			m_strCardExpire = "****";
		
		DlgMessageBox msg = new DlgMessageBox();
		// Only 15 or 16 characters pass; the masked stored number is also 16.
		if(m_strCardNum.length() != 16 && m_strCardNum.length() != 15)
		{ 
			msg.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
					, "카드 번호가 올바르지 않습니다.");
			return;
		}
		if(m_strCardExpire.length() != 4)
		{
			msg.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
					, "카드 유효기간이 올바르지 않습니다.");
			return;
		}
		if(m_strCardPw.length() != 2)
		{
			msg.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
					, "카드 비밀번호가 올바르지 않습니다.");
			return;
		}
		
		if(m_strIdNum.length() != 6)
		{
			msg.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
					, "주민번호가 올바르지 않습니다.");
			return;
		}
		
		// The tag is still -1 until a choice is made in the installment dialog.
		if((Integer)m_edtInstallment.getTag() == -1)
		{
			msg.ShowMessageBox(getActivity(), getResources().getString(R.string.Card_payment)
					, "카드 할부를 선택해주세요.");
			return;
		}
		
		m_dlgLoading.setTitle("결제 요청 중..");
		m_dlgLoading.show();
		// The buyer name and phone are read from the editable ARS fields, not from the activity
		// values used to fill them.
		m_strBuyerName = m_edtARS_User.getText().toString();
		m_strBuyerPhone = m_edtARS_Phone.getText().toString();
		new Thread(){
			public void run()
			{
				super.run();
				// Without a key: register, wait 5 s, then save the card record, whose dialog leads
				// on to the order. With a key: the order goes out at once, and closing its
				// ORDER_OK dialog starts the charge.
				if(m_strBillKey.length() < 3)
				{
					// Only a result code other than "0000" posts a failure message; a missing
					// reply or a JSON error just closes the progress dialog.
					if(!OnRegAutoCardBill()){
						m_dlgLoading.cancel();
						return;
					}
					
					try {
						sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SendCardBillKey(true);
				}
				else
					SendOrderProduct();
			}
		}.start();
		
	}
	
	/**
	 * Runs on the caller's worker thread and blocks on SendURL. The flag is reset so that a
	 * deletion after this payment ends the order instead of showing its message.
	 */
	private boolean OnRegAutoCardBill()
	{
		// order Page
		m_bRequestDelCardInfo = false;
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("mid", MID);						// 상점아이디
			jsonParams.put("arsUseYn", "N");
			
			// An existing key is sent only when non-empty; on this path it is usually empty.
			if(m_strBillKey.length() > 0)
				jsonParams.put("billKey", m_strBillKey);
			jsonParams.put("buyerName", m_strBuyerName);
			jsonParams.put("moid", "123");
			jsonParams.put("userId", m_strUserID);
			
			jsonParams.put("cardNum", m_strCardNum);
			
			jsonParams.put("cardExpire", m_strCardExpire);		// 카드 유효기간		YYMM
			jsonParams.put("cardPwd", m_strCardPw);			// 비밀번호 앞2자리
			jsonParams.put("idNum", m_strIdNum);				// 주민번호 앞6자리
		} catch (JSONException e) {
			Logout.d(e.getMessage());
		}
		// A null result means no HTTP 200 answer or an I/O failure inside SendURL.
		String strResult = SendURL(Tag.PayApiUrl() + "/api/regAutoCardBill", jsonParams.toString());
		if(strResult == null)
			return false;
		
		try {
			JSONObject responseJSON = new JSONObject(strResult);
			if(responseJSON == null)
				return false;
			Logout.d("arsNo : "+responseJSON.get("arsNo"));
			Logout.d("arsOrderKey : "+responseJSON.get("arsOrderKey"));
			Logout.d("arsTid : "+responseJSON.get("arsTid"));
			Logout.d("moid : "+responseJSON.get("moid"));
			Logout.d("payExpDate : "+responseJSON.get("payExpDate"));
			Logout.d("userId : "+responseJSON.get("userId"));
			
			Logout.d("resultCode : "+responseJSON.get("resultCode"));
			Logout.d("resultMsg : "+responseJSON.get("resultMsg"));
			
			// "0000" is success, and only then is the new bill key stored. A reply without
			// resultCode or billKey throws JSONException and returns false.
			if(!responseJSON.get("resultCode").equals("0000"))
			{
				String strMsg = String.format("카드 결제 등록 요청이 실패했습니다.\n\n - %s", responseJSON.getString("resultMsg"));
				SendHandlerMessage(AUTO_BILL_REG_FAIL, strMsg);
				return false;
			}			
			else
				m_strBillKey = responseJSON.getString("billKey");
			
		} catch (JSONException e) {
			Logout.d(e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * The local card fields are masked before saving, so the shop server gets only the first and
	 * last groups: 1234-5678-9012-3456 becomes "1234********3456". The bill key is sent as is.
	 */
	private boolean SendCardBillKey(boolean bReg)
	{
		Logout.d("SendCardBillKey : " + bReg);
		m_strCardNum = m_edtCard_1.getEditableText().toString() + "********" + m_edtCard_4.getEditableText().toString(); 
		m_strCardExpire = "****";
		m_strCardPw = "**";
		m_strIdNum = "******";
		
		new Thread() {
			public void run() {
				super.run();
				NET_CARD_INFO netData = new NET_CARD_INFO();
				netData.nMemberIdx = m_myApplication.GetLoginShopIdx();
				// Each string's bytes are copied from index 0 into the fixed arrays of
				// NET_CARD_INFO, so those array sizes bound how long each value may be.
				System.arraycopy(m_strBillKey.getBytes(), 0, netData.btBillKey, 0, m_strBillKey.getBytes().length);
				System.arraycopy(m_strCardNum.getBytes(), 0, netData.btCardNum, 0, m_strCardNum.getBytes().length);
				System.arraycopy(m_strCardExpire.getBytes(), 0, netData.btExpire, 0, m_strCardExpire.getBytes().length);
				System.arraycopy(m_strCardPw.getBytes(), 0, netData.btPW, 0, m_strCardPw.getBytes().length);
				System.arraycopy(m_strIdNum.getBytes(), 0, netData.btIdNum, 0, m_strIdNum.getBytes().length);
				// The card code and name hold whatever OnAutoCardBill or GetCardInfo last set, or
				// are empty if neither has run.
				System.arraycopy(m_strCardCode.getBytes(), 0, netData.btCardCode, 0, m_strCardCode.getBytes().length);
				Utils.StringtoBytesKor(m_strCardName, netData.btCardName);
				Logout.d(String.format("Card : %s, %s", m_strCardCode, m_strCardName));
				NetClient client = new NetClient(null);
				String strMsg = "카드 정보가 정상적으로 저장이 되었습니다.";
				int nData = SEND_BILL_KEY_OK;
				Message msg = new Message();
				
				// Sent without waiting for a reply; only a failed send counts as failure.
				if(client.SendDataNoAck(netData.GetBuffer()) == false)
				{
					strMsg = "카드 정보 전달에 실패했습니다 \r\n 관리자에 문의 하십시오.";
					nData = SEND_BILL_KEY_FAIL;
				}
				client.Disconnect();

				// On the registration path (bReg true), the result goes to the handler, and its
				// dialog leads to the order or to a deletion. After a payment the record is saved
				// silently.
				if(bReg)
					SendHandlerMessage(nData, strMsg);
			};
		}.start();
		// Always true; the real outcome only arrives later through the handler.
		return true;
	}
	
	/**
	 * Started from m_OnClick_MsgBox when a card order is accepted; the progress dialog is closed
	 * here only on failure, since success reports through the handler.
	 */
	private void OnThreadAutoCardBill()
	{
		new Thread() {
			public void run()
			{
				super.run();
				if(!OnAutoCardBill())
					m_dlgLoading.cancel();
			};
		}.start();
	}			

	/**
	 * Charges the registered bill key for the current order, using the moid, amount, goods name
	 * and buyer set earlier; blocks on SendURL.
	 */
	private boolean OnAutoCardBill()
	{
	    // Tag to two digits: 0 gives "00", 3 gives "03", 12 gives "12".
	    String strArdQuota = String.format("%02d", (int)m_edtInstallment.getTag());		// 카드할부
	    Calendar cal = Calendar.getInstance();
		Date date = cal.getTime();
		
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		
		date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strTime = sdf.format(date);				// 결제 만료 시간
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");

		
		
		
		JSONObject jsonParams = new JSONObject();
		try {				
			jsonParams.put("mid", MID);						// 상점아이디
			 
			// The moid is the order number from SendOrderProduct, so this charge must come after a
			// successful order.
			jsonParams.put("moid", m_strOrderNumber);				// 상점주문번호
			jsonParams.put("amt", Integer.toString(m_nGoodsPrice));				// 상품가 격				숫자			
			
			jsonParams.put("billKey", m_strBillKey);			// 결제 일련번호
			jsonParams.put("buyerHp", m_strBuyerPhone);			// 휴대폰 번호	숫자
			jsonParams.put("buyerName", m_strBuyerName);		// 구매자 이름
			jsonParams.put("goodsName", m_strGoodsName);	
			jsonParams.put("userId", m_strUserID);	
			jsonParams.put("cardQuota", strArdQuota);				// 카드 할부
		} catch (JSONException e) {
			Logout.d(e.getMessage());
		}
		// A failed request returns false without a message, so only the progress dialog closes.
		String strResult = SendURL(Tag.PayApiUrl() + "/api/payAutoCardBill", jsonParams.toString());
		if(strResult == null){
			Logout.d("AutoBill URL err");
			return false;
		}
		
		try {
			JSONObject responseJSON = new JSONObject(strResult);
			if(responseJSON == null)
			{
				Logout.d("AutoBill response err");
				return false;
			}
			Logout.d("tid : "+responseJSON.get("tid"));
			Logout.d("moid : "+responseJSON.get("moid"));
			Logout.d("arsTid : "+responseJSON.get("arsTid"));
			Logout.d("arsNo : "+responseJSON.get("arsNo"));
			Logout.d("arsOrderKey : "+responseJSON.get("arsOrderKey"));
			Logout.d("payExpDate : "+responseJSON.get("payExpDate"));
			Logout.d("userId : "+responseJSON.get("userId"));
			Logout.d("acquCardCode : "+responseJSON.opt("acquCardCode"));
			Logout.d("acquCardName : "+responseJSON.opt("acquCardName"));
			Logout.d("appCardCode : "+responseJSON.opt("appCardCode"));
			Logout.d("appCardName : "+responseJSON.opt("appCardName"));
			Logout.d("resultCode : "+responseJSON.get("resultCode"));
			Logout.d("resultMsg : "+responseJSON.get("resultMsg"));
			
			// A declined payment may come without the card fields, so they are read as optional.
			m_strCardCode = responseJSON.optString("appCardCode");
			m_strCardName = responseJSON.optString("appCardName");
			
			
			// Any code other than "0000" posts AUTO_BILL_FAIL with the server message; code "9987"
			// adds an extra line asking the user to pay again.
			if(!responseJSON.get("resultCode").equals("0000"))
			{
				String strMsg = String.format("카드 결제가 실패했습니다.\n\n - %s", responseJSON.getString("resultMsg"));
				if(responseJSON.get("resultCode").equals("9987"))
					strMsg += "\r\n  카드 결제 다시 진행해주세요.";
				SendHandlerMessage(AUTO_BILL_FAIL, strMsg);
				return false;
			}
			// This message leads, through the handler, to m_OnClick_MsgBox_CardBill_OK.
			SendHandlerMessage(AUTO_BILL_OK, "카드 결제가 정상적으로 처리되었습니다.");
		} catch (JSONException e) {
			Logout.d(e.getMessage());
			return false;
		}
			
		return true;
	}
	/**
	 * Only closes the progress dialog; the response argument is not read.
	 */
	private void Send_ARS_pay_result(JSONObject responseJSON)
	{
		m_dlgLoading.dismiss();
	}
	
	/**
	 * Runs on its own thread and ends in one handler message: ERR for no reply or a parse error,
	 * FAIL for a code other than "0000", OK for success. The return value is always true.
	 */
	private boolean OnDelAutoCardBill()
	{
		new Thread() {
			public void run() {
				super.run();
				JSONObject jsonParams = new JSONObject();
				try {
					jsonParams.put("mid", MID);						// 상점아이디
					jsonParams.put("billKey", m_strBillKey);
					jsonParams.put("userId", m_strUserID);	
				} catch (JSONException e) {
					Logout.d(e.getMessage());
				}
				
				// Deletes the current m_strBillKey for this shop's user ID at the payment API.
				String strResult = SendURL(Tag.PayApiUrl() + "/api/delAutoCardBill", jsonParams.toString());
				if(strResult == null)
					SendHandlerMessage(DEL_AUTO_CARD_BILL_ERR, "등록 취소 요청이 실패했습니다.");
				else
				{							
					try {
						JSONObject responseJSON = new JSONObject(strResult);
						if(responseJSON == null)
							SendHandlerMessage(DEL_AUTO_CARD_BILL_ERR, "등록 취소 요청이 실패했습니다.");
						else
						{
							Logout.d("userId : "+responseJSON.get("userId"));
							Logout.d("resultMsg : "+responseJSON.get("resultMsg"));
							
							DlgMessageBox msgBox = new DlgMessageBox();
							
							String strMsg;
							if(!responseJSON.get("resultCode").equals("0000"))
							{
								strMsg = String.format("카드 결제 정보 삭제가 실패했습니다.\n\n - %s", responseJSON.getString("resultMsg"));
								SendHandlerMessage(DEL_AUTO_CARD_BILL_FAIL, strMsg);
							}							
							else
							{
								// Cleared so that later checks treat the shop as having no card
								// registered.
								m_strBillKey = "";
								strMsg = String.format("카드 결제 정보가 정상적으로 삭제되었습니다.");
								SendHandlerMessage(DEL_AUTO_CARD_BILL_OK, strMsg);
							}								
						}
						
					} catch (JSONException e) {
						Logout.d(e.getMessage());
						SendHandlerMessage(DEL_AUTO_CARD_BILL_ERR, "등록 취소 요청이 실패했습니다.");
					}
				}
			}
		}.start();
		
		return true;
	}

	/**
	 * The only path from worker threads to the UI: the code goes in what and the dialog text in
	 * obj.
	 */
	private void SendHandlerMessage(int nData, String strMsg)
	{
		Message msg = new Message();
		msg.what = nData;
		msg.obj = strMsg;
		m_handler.sendMessage(msg);
	}
	
	/**
	 * Posts strData as UTF-8 JSON with 15 s connect and read timeouts. It returns the body only
	 * for HTTP 200, and null for any other status, an I/O error or a read error.
	 */
	private String SendURL(String strURL, String strData)
	{
		int TIMEOUT = 15 * 1000;		// 15 초
		StringBuffer sbWrite = new StringBuffer("");
		sbWrite.append(strData);
		int ResCode;
		byte[] arrByWriteBuf;
		try {
			// The UTF-8 name is always supported in Java, but the checked exception still has to
			// be caught.
			arrByWriteBuf = sbWrite.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logout.d(e.getMessage());
			return null;
		}
		
		DataOutputStream dos = null;
		InputStream is = null;
		OutputStream os = null;
		String strResult = null;
		HttpURLConnection httpURLCon = null;
		
		try {
			URL url = new URL(strURL);
			httpURLCon = (HttpURLConnection) url.openConnection();
			httpURLCon.setDefaultUseCaches(false);
			httpURLCon.setDoOutput(true);
			httpURLCon.setDoInput(true);
			
			httpURLCon.setRequestMethod("POST");
			httpURLCon.setRequestProperty("Accept", "application/json");
			httpURLCon.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			httpURLCon.setConnectTimeout(TIMEOUT);
			httpURLCon.setReadTimeout(TIMEOUT);
			
			httpURLCon.connect();
			
			os = httpURLCon.getOutputStream();
			int nWriteCount = arrByWriteBuf.length;
			if(nWriteCount > 0)
			{
				os.write(arrByWriteBuf, 0, nWriteCount);
			}
			
			os.flush();
			os.close();
			
			if( dos != null )
				dos.close();
			
			if( os != null )
				os.close();
			
			// The status is read only after the body is written and the output stream closed.
			ResCode = httpURLCon.getResponseCode();
			if(ResCode != 200)
			{
				httpURLCon.disconnect();
				Logout.d(String.format("ResponseCode err : %d", ResCode));
				return null;
			}
			
			is = httpURLCon.getInputStream();

			InputStreamReader inStreamReader = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(inStreamReader);
	           
	        if( br != null )
	        {
		        StringBuffer sb = new StringBuffer();
		        String line = null;
			        
				try {
					// readLine drops line breaks, so the joined text is one line; JSON parsing is
					// not affected.
					while( (line=br.readLine()) != null )
					     sb.append(line);
				} catch (Exception e) {
					e.printStackTrace();
					Logout.d(e.getMessage());
					return null;
				} 
				
				strResult = sb.toString();
				Logout.d("Result : "+strResult);
		 
		        if( is != null )
		        	is.close();

		        if( httpURLCon != null )
		        	httpURLCon.disconnect();
			}
	        else
	        	Logout.d("BufferedReader is null");
		 
		} 
		catch( IOException ioe )
		{
			ioe.printStackTrace();
			Logout.d( ioe.getMessage() );
			strResult = null;
		} 
		finally
		{
			// also after a failed read or exchange
			if( httpURLCon != null )
				httpURLCon.disconnect();
		}
		
		return strResult;
	}
	
	/**
	 * Registers an ARS card order at registArsOrder with the body from SetARSData. Every failure
	 * shows a message through ARS_Card_Message and returns null; success returns the parsed reply.
	 */
	private JSONObject RequestARSCard(String strOrderNumber, String strUser, String strPhone, String strEmail,
			String strGoodsName, int nPrice)
	{
		// order Page
		
		JSONObject jsonParams = SetARSData(strOrderNumber, strUser, strPhone, strEmail, strGoodsName, nPrice);
		if(jsonParams == null)
			return null;
		
		int TIMEOUT = 15 * 1000;		// 15 초
		StringBuffer sbWrite = new StringBuffer("");
		sbWrite.append(jsonParams.toString());
		int ResCode;
		byte[] arrByWriteBuf;
		
		try {
			arrByWriteBuf = sbWrite.toString().getBytes("UTF-8");
		
			String strURL = Tag.PayApiUrl() + "/api/registArsOrder"; 
			DataOutputStream dos = null;
			InputStream is = null;
			OutputStream os = null;
			String strResult = null;
			HttpURLConnection httpURLCon = null;
			JSONObject responseJSON = null;
			
			try {
				URL url = new URL(strURL);
				httpURLCon = (HttpURLConnection) url.openConnection();
				httpURLCon.setDefaultUseCaches(false);
				httpURLCon.setDoOutput(true);
				httpURLCon.setDoInput(true);
				
				httpURLCon.setRequestMethod("POST");
				httpURLCon.setRequestProperty("Accept", "application/json");
				httpURLCon.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				httpURLCon.setConnectTimeout(TIMEOUT);
				httpURLCon.setReadTimeout(TIMEOUT);
				
				httpURLCon.connect();
				
				os = httpURLCon.getOutputStream();
				int nWriteCount = arrByWriteBuf.length;
				if(nWriteCount > 0)
				{
					os.write(arrByWriteBuf, 0, nWriteCount);
				}
				
				os.flush();
				os.close();
				
				if( dos != null )
					dos.close();
				
				if( os != null )
					os.close();
				
				ResCode = httpURLCon.getResponseCode();
				 
				Logout.d(String.format("ResCode : %d", ResCode));
				// Anything but HTTP 200 is reported as no answer from the ARS server.
				if(ResCode != 200)
				{
					httpURLCon.disconnect();
					ARS_Card_Message("ARS 서버 응답이 없습니다.");
					return null;
				}
					
				is = httpURLCon.getInputStream();
		
				InputStreamReader inStreamReader = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(inStreamReader);
		           
		        if( br == null )
		        {
			        Logout.d( Logout.TAG, "BufferedReader is null" );
			        ARS_Card_Message("결과 메세지를 읽어올 수 없습니다.");
			        return null;
		        }
		        
				StringBuffer sb = new StringBuffer();
		        String line = null;
			        
				try {
					while( (line=br.readLine()) != null )
					     sb.append(line);
				} catch (Exception e) {
					e.printStackTrace();
					Logout.d( Logout.TAG, e.toString() );
					ARS_Card_Message("결과 메세지를 읽는 도중 에러 발생.");
					return null;
				} 
				
				strResult = sb.toString();
				Logout.d("Result : "+strResult);
				
				// A body that is not JSON throws here and is handled by the JSONException catch
				// below.
				responseJSON = new JSONObject(strResult);
				
				if(responseJSON != null)
				{
					Logout.d( Logout.TAG, "resultCode : "+responseJSON.get("resultCode"));
					Logout.d( Logout.TAG, "resultMsg : "+responseJSON.get("resultMsg"));
					// A code other than "0000" shows the server's resultMsg and returns null.
					if(!responseJSON.get("resultCode").equals("0000"))
					{
						ARS_Card_Message((String)responseJSON.get("resultMsg"));
						return null;
					}
					
					Logout.d( Logout.TAG, "arsTid : "+responseJSON.get("arsTid"));
					Logout.d( Logout.TAG, "arsNo : "+responseJSON.get("arsNo"));
					Logout.d( Logout.TAG, "arsOrderKey : "+responseJSON.get("arsOrderKey"));
					Logout.d( Logout.TAG, "payExpDate : "+responseJSON.get("payExpDate"));
					Logout.d( Logout.TAG, "receiveDate : "+responseJSON.get("receiveDate"));
					Logout.d( Logout.TAG, "receiveTime : "+responseJSON.get("receiveTime"));
					Logout.d( Logout.TAG, "moid : "+responseJSON.get("moid"));
				}
				
		        if( is != null )
		        	is.close();

		        if( httpURLCon != null )
		        	httpURLCon.disconnect();
				
			} 
			catch( IOException ioe )
			{
				ioe.printStackTrace();
				ARS_Card_Message(ioe.getMessage());
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				ARS_Card_Message(e.getMessage());
				return null;
			}
			
			return responseJSON;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			ARS_Card_Message("스트링버퍼 삽입 에러");
			return null;
		}
	}
	
	/**
	 * Builds the ARS request body; the values marked fixed come from the existing comments, and
	 * the rest from the arguments and constants.
	 */
	private JSONObject SetARSData(String strOrderNumber, String strUser, String strPhone, String strEmail,
			String strGoodsName, int nPrice)
	{
		// Order Page
		Calendar cal = Calendar.getInstance();
		Date dateMoid = cal.getTime();
		String strOrderItem = strGoodsName;
		
		cal.add(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		
		Date date = cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strTime = sdf.format(date);			// 결제 만료 시간
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss");
		
		JSONObject jsonParams = new JSONObject();
		try {				
			jsonParams.put("payMethod", "CARS");						// 값 고정
			jsonParams.put("arsConnType", "02");						// 값 고정
			jsonParams.put("goodsName", strOrderItem);				// 상품명
			jsonParams.put("amt", Integer.toString(nPrice));				// 상품가 격				숫자
			jsonParams.put("mid", MID);							// 상점아이디
			// This moid uses its own timestamp in the same "%08d_yyyyMMddHHmmss" shape as
			// SendOrderProduct, not m_strOrderNumber.
			jsonParams.put("moid", String.format("%08d_%s", m_myApplication.GetLoginShopIdx(), sdf2.format(dateMoid)));				// 상점주문번호
			
			jsonParams.put("buyerHp", strPhone);				// 휴대폰 번호	숫자
			// The expiry is the end of the next day, computed the same way as the default in the
			// expire field.
			jsonParams.put("payExpDate", strTime);			// Yyyy-MM-dd HH:mm:ss
			jsonParams.put("serviceMode", "PYO");
			jsonParams.put("licenseKey", LICENSE_KEY);		// 상점의 라이센스 키
			jsonParams.put("pgMID", PG_MID);
			
			jsonParams.put("buyerName", strUser);		// 구매자 이름
			jsonParams.put("buyerEmail", strEmail);		// 구매자 E-mail
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Logout.d("");
		return jsonParams;
	}
	
	/**
	 * Posts the dialog to the UI thread, since RequestARSCard may run on a worker thread.
	 */
	private void ARS_Card_Message(final String strText)
	{
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DlgMessageBox dlg = new DlgMessageBox();
				dlg.ShowMessageBox(getActivity(), "ARS 카드 결제", strText);
			}
		});
		
	}
	
	/**
	 * Called from the order worker thread and moved to the UI thread. ORDER_OK and ORDER_FAIL
	 * attach m_OnClick_MsgBox so the flow continues when the dialog closes; other results show
	 * text with no follow-up.
	 */
	private void SendOrderProductResult(final int nResult)
	{
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String strText = "";
				DlgMessageBox dlg = new DlgMessageBox();
				View.OnClickListener OnClick = null;				
				
				switch(nResult)
				{
					case ORDER_OK:
						strText = "주문이 성공적으로 접수되었습니다.";
						if(m_Activity_Order.GetPayMoethod() == 0)
							strText += "\r\n\r\n카드 결제가 진행됩니다.";
						OnClick = m_OnClick_MsgBox;
						// Set here because this result does not pass through m_handler, which
						// would otherwise set the status.
						m_nAutoCardBllStatus = nResult;
						break;
					case ORDER_FAIL:
						strText = "주문 접수가 실패했습니다.";
						OnClick = m_OnClick_MsgBox;
						m_nAutoCardBllStatus = nResult;
						break;
					// Value 10 comes only from a server result passed through by SendOrderProduct.
					case 10:
						strText = "ARS 요청이 실패했습니다.";
						break;
				}
				
				dlg.ShowMessageBox(getActivity(), "주문", strText, OnClick);
				
				// After a successful order, each basket row is deleted from the local database and
				// the shared list is cleared, so the next Update_Order_Info returns early.
				if(nResult == ORDER_OK)
				{
					fragment_order_page_1.Adapter_item_basket basket;
					for(int i=0; i<m_Activity_Order.GetItemPtr().size(); i++)
					{
						basket = m_Activity_Order.GetItemPtr().get(i);
						m_myApplication.m_DBBasket.delete(basket.nBasketIdx);
					}
					m_Activity_Order.GetItemPtr().clear();
				}
				
			}
		});	
	}
	
	/**
	 * Opens Activity_Terms with "terms" set to 1, 2 or 3, according to the text that was tapped.
	 */
	private View.OnClickListener m_OnClick_Terms = new View.OnClickListener() {
		// nTerms is a field of the listener, so an unknown view ID would reuse the previous value.
		int nTerms = 0;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txt_terms_1:
				nTerms = 1;
				break;
			case R.id.txt_terms_2:
				nTerms = 2;
				break;
			case R.id.txt_terms_3:
				nTerms = 3;
				break;
			}
			Intent intent = new Intent(getActivity(), Activity_Terms.class);
			intent.putExtra("terms", nTerms);
			startActivity(intent);
		}
	};
	
	/**
	 * Handles the order button (confirm dialog, then order), the pay method button (back to page 2
	 * of the activity) and the new-card button (deletion of the stored card).
	 */
	View.OnClickListener m_btnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.activity_order_btnOrder:
				OrderConfirmMsg();
				break;
			case R.id.activity_order_btn_paymethod:
				m_Activity_Order.SetPage(2);
				break;
			case R.id.activity_order_page3_btn_new_card:
				OnBtnNewCard();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Runs when the success dialog of a charge closes. A stored card just finishes. A new card
	 * with save ticked is recorded silently, then after a 2 s pause the order finishes. Otherwise
	 * its bill key is deleted, and the handler finishes the order afterwards.
	 */
	private View.OnClickListener m_OnClick_MsgBox_CardBill_OK = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Logout.d("New Card :  " + m_bNewCard);
			if(m_bNewCard == false)
				Order_Finish();
			else if(m_chkSaveCardInfo.isChecked() == true)
			{
				// The record is saved on a worker thread; the pause gives it time before
				// Order_Finish.
				SendCardBillKey(false);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Order_Finish();
			}
			else
				OnDelAutoCardBill();			
		}
	};
	
	/**
	 * The confirm dialog's OK posts SEND_ORDER after 100 ms, so OrderProduct runs from the
	 * handler.
	 */
	Dlg_Bank_Info.Callback_dlg_bank_info m_call_back_onOK = new Dlg_Bank_Info.Callback_dlg_bank_info() {
		
		@Override
		public void onOK() {
			Message msg = new Message();
			msg.what = SEND_ORDER;
			m_handler.sendEmptyMessageDelayed(SEND_ORDER, 100);
		}

	};
	
	/**
	 * Chooses the next step by the last status: a saved key places the order, a failed save
	 * deletes the key, an accepted card order starts the charge, and a finished transfer or a
	 * failed order ends the flow. Any other status does nothing.
	 */
	private View.OnClickListener m_OnClick_MsgBox = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Logout.d(String.format("m_OnClick_MsgBox - %d", m_nAutoCardBllStatus) );
			
			switch(m_nAutoCardBllStatus)
			{
				case SEND_BILL_KEY_OK:
					SendOrderProduct();
					break;
				case SEND_BILL_KEY_FAIL:
					OnDelAutoCardBill();
					break;
				case ORDER_OK:
					if(m_Activity_Order.GetPayMoethod() == 0)
					{
						OnThreadAutoCardBill();
						break;
					}
					else{
						Logout.d("");
						Order_Finish();
					}
					break;
				case ORDER_FAIL:
					Order_Finish();
					Logout.d("");
					break;
					
			}
		}
	};
	
}
