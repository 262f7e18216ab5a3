/*
 * Runs the sign-up and member-edit screen: it collects business, contact, address, login and
 * recommender fields, checks them, and sends them to the server through NetClient on a background
 * thread. Mode comes from the REG_TYPE intent extra; edit mode locks the phone and ID fields,
 * hides the agreement area and fills the form from the server on resume. Address parts 1 to 3 are
 * picked through dialogs that write into the m_strAddr fields, which are what onReg sends. Each
 * network call shows m_dlgLoading first, and its result is posted back with runOnUiThread to a
 * handler that dismisses it and shows a message.
 */
package com.garsabex.srincare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torleren.utils.CheckText;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

public class Activity_Reg extends Activity_Base implements View.OnClickListener
{
	// 액티비티 종료시 이 액티비티로 결과 보낼때 사용함.
	public static Activity_Reg m_pThis = null;

	private myApplication m_myAppData;


	// 등록/수정 구분 값
	static final String REG_TYPE = "TYPE";	// 등록/수정 전달 받을때 필요한 키값

	static final int TYPE_REG = 1;			// 등록화면
	static final int TYPE_MODIFY = 2;		// 수정 화면

	/**
	 * Stays -1 when the starting intent has no extras at all, because onCreate only reads it
	 * inside the extras check.
	 */
	private int m_nRegType = -1;					// 등록/수정 플래그

	// 상단 버튼
	private Button m_btnMenu;						// 이전 으로 버튼


	private Button m_btnReg;						// 가입하기 or 정보수정하기 버튼
	private Button m_btnAgreeShow;					// [조항보기] 버튼
	private Button m_btnInputAddr3;					// [직접입력] 주소
	private Button m_btnRecommenderConfirm;			// [추천인] 확인

	private EditText m_edtUser;						// [사업자명]
	private EditText m_edtPhone;					// [핸드폰 번호]
	private EditText m_edtShopPhone;				// [대표전화]
	private EditText m_edtAddr_1;					// [1단계 주소]
	private EditText m_edtAddr_2;					// [2단계 주소]
	private EditText m_edtAddr_3;					// [3단계 주소]
	private EditText m_edtAddr_4;					// [4단계 주소]
	private EditText m_edtShopMail;					// [E-Mail 주소]
	private EditText m_edtID;						// [ID]
	private EditText m_edtPW;						// [PassWord]
	private EditText m_edtRecommender;				// [추천인 입력]

	private RadioButton m_rdoRecommender_Phone;		// 전화번호 추천인 라디오 버튼
	private RadioButton m_rdoRecommender_ID;		// 아이디 추천인 라디오 버튼

	private CheckBox m_chkAgree;					// [조항 보기] 확인 체크 박스

	private AlertDialog m_alertDlg;

	// 주소 셀렉트 박스 터치시 사용되는 EditText

	private EditText m_edtSelDst = null;

	// API 를 통해 얻은 주소 정보를 버퍼로 생성한다.
	private String[] m_strSelLists = null;

	private byte m_btLevel = 4;					// 주소선택 개수.
	private boolean m_bIsPhoneNumber = false;
	/**
	 * Cleared at the start of every RecommenderConfirm and set only when the server answers 1; the
	 * sign-up button refuses to proceed while recommender text is present and this is false.
	 */
	private boolean m_bRecommanderConfirm = false;
	private boolean m_bMemberLoaded = false;		// 수정: 회원 정보를 한번 읽어왔으면 true

	/**
	 * Created once in onCreate and reused: shown before each background request and dismissed by
	 * the matching UI-thread result method.
	 */
	private ProgressDialog m_dlgLoading = null;


	/**
	 * These, not the address EditTexts, are what onReg validates and sends. An address only counts
	 * as entered once the address dialog has delivered it through m_SetAddr; parts picked from the
	 * lists of fields 2 and 3, or typed through the 3rd part's input dialog, then replace theirs.
	 */
	private String m_strAddr1 = "";
	private String m_strAddr2 = "";
	private String m_strAddr3 = "";
	private String m_strAddr4 = "";






	/**
	 * Keeps the two radio buttons mutually exclusive by hand; phone mode attaches m_btnTouch so
	 * tapping the recommender field opens the contact picker, while ID mode removes it so the user
	 * can type.
	 */
	View.OnClickListener m_RdoClick_onSelect = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.activity_reg_rdo_Phone:
				m_rdoRecommender_Phone.setChecked(true);
				m_rdoRecommender_ID.setChecked(false);

				m_edtRecommender.setInputType(InputType.TYPE_CLASS_PHONE);
				m_edtRecommender.setOnTouchListener(m_btnTouch);
				break;

			case R.id.activity_reg_rdo_ID:
				m_rdoRecommender_Phone.setChecked(false);
				m_rdoRecommender_ID.setChecked(true);

				m_edtRecommender.setInputType(InputType.TYPE_CLASS_TEXT);
				m_edtRecommender.setOnTouchListener(null);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reacts only on ACTION_UP so one tap triggers one action, and returns false so the EditText
	 * still handles the touch itself (focus, cursor).
	 */
	View.OnTouchListener m_btnTouch = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				switch(v.getId())
				{
				case R.id.activity_reg_edtAddr1:

					// The first part uses its own dialog, which reports back through m_SetAddr and
					// so fills all four sent address values at once.
					Dlg_Select_Addr dlg = new Dlg_Select_Addr(m_pThis, R.style.myDialogStyle);
					dlg.SetCallback(m_SetAddr);
					dlg.show();
					break;

				case R.id.activity_reg_edtAddr2:
					// Lists the second level; the list source is filled by the Get_Addr_Area
					// request made when the previous level was picked.
					GetAddrLists(1);
					m_edtSelDst = m_edtAddr_2;
					break;

				case R.id.activity_reg_edtAddr3:
					GetAddrLists(2);
					m_edtSelDst = m_edtAddr_3;
					break;

				case R.id.activity_reg_edt_recommender:
					// The picked contact comes back in onActivityResult under
					// REQUEST_FRIEND_PHONE_NUMBER.
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
					startActivityForResult(intent, REQUEST_FRIEND_PHONE_NUMBER);
					break;

				default:
					break;

				}

			}

			return false;
		}
	};




	/**
	 * The single-string overload only updates the first field's text and posts that to the UI
	 * thread, so it may be called from any thread; the four-part overload only stores the values
	 * that onReg sends and touches no views.
	 */
	Dlg_Select_Addr.Callback_Set_Addr m_SetAddr = new Dlg_Select_Addr.Callback_Set_Addr()
	{

		@Override
		public void SetAddr(final String strText)
		{
			Logout.d(strText);

			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {

					m_edtAddr_1.setText(strText);
				}
			});
		}

		@Override
		public void SetAddr(String strAddr1, String strAddr2,
				String strAddr3, String strAddr4)
		{
			m_strAddr1 = strAddr1;
			m_strAddr2 = strAddr2;
			m_strAddr3 = strAddr3;
			m_strAddr4 = strAddr4;

		}
	};



	/**
	 * Maps msg.what 0, 1 and 2 to address fields 1, 2 and 3 as the destination for list
	 * selections; other values leave the destination unchanged.
	 */
	Handler m_handlerOpenApi_GetAddrArea = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);


			switch(msg.what)
			{
			case 0:
				m_edtSelDst = m_edtAddr_1;
				break;

			case 1:
				m_edtSelDst = m_edtAddr_2;
				break;

			case 2:
				m_edtSelDst = m_edtAddr_3;
				break;

			}



		}
	};


	/**
	 * Sets both the visible third field and m_strAddr3, so a typed third part is what gets sent.
	 */
	Dlg_Input.Callback_dlg_input m_callback_dlg_input = new Dlg_Input.Callback_dlg_input()
	{
		@Override
		public void SetText(String strText)
		{
			m_edtAddr_3.setText(strText);
			m_strAddr3 = strText;
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Assigned before any listener is attached, because the touch and dialog callbacks pass
		// m_pThis as their Context.
		m_pThis = this;

		m_myAppData = (myApplication)getApplicationContext();

    	// 풀스크린 옵션을 적용
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// requestWindowFeature must come before setContentView, or the platform throws when the
    	// content is added.
    	final int FLAG_FULLSCREEN = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    	getWindow().setFlags(FLAG_FULLSCREEN,FLAG_FULLSCREEN);

		setContentView(R.layout.activity_reg);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


		m_btnReg = (Button)findViewById(R.id.activity_reg_btnReg);
		m_btnAgreeShow = (Button)findViewById(R.id.activity_reg_btn_Agree);
		m_btnInputAddr3 = (Button)findViewById(R.id.activity_reg_btn_input_addr3);
		m_btnRecommenderConfirm = (Button)findViewById(R.id.activity_reg_btn_recommander_confirm);


		m_btnReg.setOnClickListener(this);
		m_btnAgreeShow.setOnClickListener(this);
		m_btnInputAddr3.setOnClickListener(this);
		m_btnRecommenderConfirm.setOnClickListener(this);


		// 사업자명
		m_edtUser = (EditText)findViewById(R.id.activity_reg_edtUser);

		// 핸드폰 번호
		m_edtPhone = (EditText)findViewById(R.id.activity_reg_edtPhone);

		m_edtAddr_1 = (EditText)findViewById(R.id.activity_reg_edtAddr1);
		m_edtAddr_2 = (EditText)findViewById(R.id.activity_reg_edtAddr2);
		m_edtAddr_3 = (EditText)findViewById(R.id.activity_reg_edtAddr3);
		m_edtAddr_4 = (EditText)findViewById(R.id.activity_reg_edtAddr4);

		// 전자우편 (이메일 주소)
		m_edtShopMail = (EditText)findViewById(R.id.activity_reg_edtEMail);

		// 아이디 & 비밀 번호
		m_edtID = (EditText)findViewById(R.id.activity_reg_edtID);
		m_edtPW = (EditText)findViewById(R.id.activity_reg_edtPW);

		// 조항 보기 체크 버튼
		m_chkAgree = (CheckBox)findViewById(R.id.activity_reg_chk_Agree);

		// 추천인
		m_rdoRecommender_Phone = (RadioButton)findViewById(R.id.activity_reg_rdo_Phone);
		m_rdoRecommender_ID = (RadioButton)findViewById(R.id.activity_reg_rdo_ID);

		m_edtRecommender = (EditText)findViewById(R.id.activity_reg_edt_recommender);

		// 대표전화
		m_edtShopPhone = (EditText)findViewById(R.id.activity_reg_edt_shop_phone);

		// 약관 & 동의 영역
		LinearLayout layoutAgree = (LinearLayout)findViewById(R.id.activity_reg_layout_agree);

		// 전화번호에 자동 입력을 위한 처리
		String PhoneNumber = m_myAppData.GetMyPhoneNumber();
		// When the application has the device number, the phone field is prefilled; in edit mode
		// Load_member_info_stop later overwrites it with the stored value.
		if(PhoneNumber != null)
		{
			m_edtPhone.setText(PhoneNumber);
			m_bIsPhoneNumber = true;
		}

		// Only the first three address fields open pickers on tap; the fourth is an ordinary text
		// field.
		m_edtAddr_1.setOnTouchListener(m_btnTouch);
		m_edtAddr_2.setOnTouchListener(m_btnTouch);
		m_edtAddr_3.setOnTouchListener(m_btnTouch);


		m_rdoRecommender_Phone.setOnClickListener(m_RdoClick_onSelect);
		m_rdoRecommender_ID.setOnClickListener(m_RdoClick_onSelect);


		// Applies the same state the phone radio click would, so the screen starts in
		// phone-recommender mode.
		m_rdoRecommender_Phone.setChecked(true);
		m_edtRecommender.setInputType(InputType.TYPE_CLASS_PHONE);
		m_edtRecommender.setOnTouchListener(m_btnTouch);


		m_edtID.addTextChangedListener(new CustomTextWathcer(this, m_edtID));
		m_edtPW.addTextChangedListener(new CustomTextWathcer(this, m_edtPW));

		// 타이틀 영역 정의
		View viewTitle = findViewById(R.id.custom_title);

		// 이전으로 버튼
		m_btnMenu = (Button)viewTitle.findViewById(R.id.btn_menu);
		m_btnMenu.setOnClickListener(this);


		// 이미지 교체
		ImageView imgTitle = (ImageView)viewTitle.findViewById(R.id.img_title);
		imgTitle.setImageResource(R.drawable.login_reg_title_bg);



		// 등록 / 수정 설정값 읽어오기. 키값에 아무런값이 전달 되지 않으면 기본으로 등록으로 화면을 구성함.
		Bundle extras = getIntent().getExtras();
		// With extras present but no REG_TYPE key, getInt yields 0, which differs from TYPE_REG
		// and so builds the edit screen.
		if(extras != null)
		{
			m_nRegType = extras.getInt(REG_TYPE);

			String strText = String.format("ActivityReg - m_nRegType:%d", m_nRegType);
			Logout.d(strText);

			// 수정이면
			if(m_nRegType != TYPE_REG)
			{
				// 수정 UI 화면 설정 : 전화번호 EditText & ID Edit 비활성
				m_edtPhone.setEnabled(false);
				m_edtID.setEnabled(false);
				layoutAgree.setVisibility(View.GONE);

				// 버튼 타이틀 변경
				m_btnReg.setText("적용하기");
			}

		} // end... if(extras != null)

		// 정보 수정할때 적용하기 및 추천인 확인 클릭할때 .. 서버로 접속하는 함수 대기에 사용됨.
		m_dlgLoading = new ProgressDialog(this);
		m_dlgLoading.setCancelable(true);
		m_dlgLoading.setTitle("");

	}	// end_onCreate

    /**
     * Request code that ties the contact picker started in m_btnTouch to the branch in
     * onActivityResult.
     */
    static final int REQUEST_FRIEND_PHONE_NUMBER = 1;
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		Logout.d(String.format("requestCode : %d, resultCode : %d", requestCode, resultCode));

		// A cancelled pick returns another result code, so the recommender field keeps its old
		// text.
		if(resultCode == RESULT_OK)
        {
        	if(requestCode == REQUEST_FRIEND_PHONE_NUMBER)
        	{
        		String[] projection =
        				{
        					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        					ContactsContract.CommonDataKinds.Phone.NUMBER
        				};

        		// Columns come back in projection order: index 0 is the display name, index 1 the
        		// number.
        		Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
        		cursor.moveToFirst();
        		String strName = cursor.getString(0);
        		String strPhoneNumber = cursor.getString(1);
        		cursor.close();

        		strPhoneNumber.replace("-", "");
        		strPhoneNumber = PhoneNumberUtils.formatNumber(strPhoneNumber);

        		Logout.d(String.format("Activity_Invitation - name:%s, phone:%s", strName, strPhoneNumber));

            	m_edtRecommender.setText(strPhoneNumber);
        	}
        } // end... if(resultCode)

        // Called for every request and result code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }



	/**
	 * nStep is the address level whose choices are listed (1 for the second field, 2 for the
	 * third); a null list from m_GetAddrArea means nothing to choose, so no dialog appears.
	 */
	private void GetAddrLists(final int nStep)
	{
		// 주소 리스트 가져오기
		m_strSelLists = m_myAppData.m_GetAddrArea.GetNameLists(nStep);

		// 주소 리스트에 이름 리스트가 있다면. ( 주소 선택 중인데. 즉. 주소정보가 없다면.. 마지막 주소 까지 선택 되었다는 의미이다.)
		if(m_strSelLists != null)
		{
			// 다이얼로그 팝업 동적 생성
		    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

		    // 다이얼로그에 들어갈 Row 에 대한.. 데이터를 처리한다. 데이터 배열.
		    alt_bld.setItems(m_strSelLists, new DialogInterface.OnClickListener() {

		    	@Override
		    	public void onClick(DialogInterface dialog, int item)
		    	{
		    		m_edtSelDst.setText(m_strSelLists[item]);
		    		// The picked part is also the one onReg sends.
		    		if(nStep == 1) m_strAddr2 = m_strSelLists[item];
		    		if(nStep == 2) m_strAddr3 = m_strSelLists[item];

		    		// OpenAPI를 이용함으로 코드를 매번 입력하지 않아도 된다. 해당 코드값을 리스트 항목에서 가져와서 셋팅 하는데 사용함.
		    		int nCode = m_myAppData.m_GetAddrArea.GetPosToCode(nStep, item);
		    		m_edtSelDst.setTag(nCode);
		    		Logout.d(String.format("setTag - step:%d, code:%d", nStep, nCode));


		    		// Picking a level clears every level below it, both text and sent value.
		    		// Example: choosing a new second part wipes the third and fourth so a third
		    		// part from the old second part cannot be sent.
		    		switch(nStep)
		    		{
		    		case 0:

		    			m_edtAddr_2.setText("");
		    			m_edtAddr_3.setText("");
		    			m_edtAddr_4.setText("");
		    			break;

		    		case 1:
		    			m_edtAddr_3.setText("");
		    			m_edtAddr_4.setText("");
		    			m_strAddr3 = m_strAddr4 = "";
		    			break;

		    		case 2:
		    			m_edtAddr_4.setText("");
		    			m_strAddr4 = "";
		    			break;

		    		default:
		    			break;
		    		}


		    		// 최대 사용 주소가 3개 이고, 이 작업을 3번째에서 하면 얻어올 주소가 없으므로 작업을 하지 않도록 설정
		    		if(nStep != 2)
		    		{
			    		// 다시 주소 리스트 OpenAPI를 이용하여 얻어옴.
			    		m_myAppData.m_GetAddrArea.Get_Addr_Area(nStep + 1, nCode);
		    		}

		    		// 다이얼로그 종료.
		    		dialog.dismiss();
		    	}
		    });

		    // 알럿다이얼로그 동적 생성
		    m_alertDlg = alt_bld.create();

		    // 다이얼로그 속성
		    ListView list = m_alertDlg.getListView();
		    // A one-pixel gray divider between list rows.
		    list.setDivider(new ColorDrawable(Color.GRAY));
		    list.setDividerHeight(1);

		    // 다이얼로그 보여줌.
		    m_alertDlg.show();
		}
	}


	/**
	 * Reads every field, strips dashes from phone values, then runs the checks in the order below;
	 * the first failing check shows its message and focuses the field, and only when all pass is
	 * the request sent on a background thread.
	 */
	private void onReg(final boolean bReg)
	{

		String strUser = m_edtUser.getText().toString();
		String strPhoneTmp = m_edtPhone.getText().toString();
		String strShopPhone = m_edtShopPhone.getText().toString();
		String strAddr1 = m_strAddr1;

		String strAddr2 = m_strAddr2;
		String strAddr3 = m_strAddr3;
		String strAddr4 = m_strAddr4;

		String strShopMail = m_edtShopMail.getText().toString();
		String strID = m_edtID.getText().toString();
		String strPW = m_edtPW.getText().toString();
		String strRecommenderTemp = m_edtRecommender.getText().toString();
		// 0 for phone and 1 for ID, the same encoding Load_member_info_stop reads from
		// btRecommenderType.
		byte btRecommenderType = m_rdoRecommender_Phone.isChecked() == true ? (byte)0 : (byte)1;

		String strRecommender;
		if(m_rdoRecommender_Phone.isChecked() == true)
		{
			strRecommenderTemp = strRecommenderTemp.replace("-", "");
			strRecommender = CheckText.makePhoneNumber(strRecommenderTemp);
		}
		else
		{
			strRecommender = strRecommenderTemp;
		}

		String strPhone = CheckText.makePhoneNumber(strPhoneTmp.replace("-", ""));

		// 메시지 박스 타이틀
		String strTitle = "가입하기";

		// The agreement box is only required when registering; edit mode hides the agreement area
		// in onCreate.
		if(m_chkAgree.isChecked() == false && bReg)
		{
			DlgMessageBox dlg = new DlgMessageBox();
			dlg.ShowMessageBox(this, strTitle, "개인정보 수집 및 이용에 동의해 주십시요.");
		}
		else if(strUser.isEmpty())
		{
			SetMessageBox(strTitle, "이름을 입력하십시요", m_edtUser);
		}
		// 전화번호 입력하지 않았을때
		else if(strPhone.isEmpty())
		{
			SetMessageBox(strTitle, "전화번호를 입력하십시요", m_edtPhone);
		}
		// 주소 입력하지 않았을때
		else if(strAddr1.isEmpty())
		{
			SetMessageBox(strTitle, "주소를 입력하십시요", m_edtAddr_1);
		}
		// 아이디 입력하지 않았을때
		else if(strID.isEmpty())
		{
			SetMessageBox(strTitle, "아이디를 입력하십시요", m_edtID);
		}
		// 가입하기 일때 패스워드를 입력하지 않았을때
		else if(m_nRegType == TYPE_REG && strPW.isEmpty())
		{
			SetMessageBox(strTitle, "패스워드를 입력하십시요", m_edtPW);
		}
		// ID 가 영문&숫자 여부
		else if(CheckText.checkEngNumber(strID) == false)
		{
			SetMessageBox(strTitle, "영문/숫자만 입력가능합니다", m_edtID);
		}
		// PW 가 영문&숫자 여부
		else if(strPW.isEmpty() == false && CheckText.checkEngNumber(strPW) == false)
		{
			SetMessageBox(strTitle, "영문/숫자만 입력가능합니다", m_edtPW);
		}
		else
		{
			m_dlgLoading.show();

			// The network call runs off the UI thread; the values it sends were captured above, so
			// later edits to the form do not change this request.
			new Thread()
			{
				@Override
				public void run() {
					super.run();

					// 신규 회원 가입
					if(bReg)
					{
						NetClient client = new NetClient(null);
						NET_BASE_PROTOCOL res = client.RegMemberInfoV4("",
								strUser, strPhone, strShopPhone, strAddr1,
								strAddr2, strAddr3, strAddr4, strShopMail,
								strID, strPW,

								strRecommender, btRecommenderType

								);

						// A null response is reported as code 4, which SetRegResult turns into its
						// default failure message; the connection is closed on both paths.
						if(res == null)
						{
							client.Disconnect();
							SetRegResult((byte)4);
						}
						else
						{
							SetRegResult(res.btSubProtocol);
							client.Disconnect();
						}

					}
					// 회원 수정
					else
					{
						// 회원정보 수정.
						NetClient client = new NetClient(null);
						NET_BASE_PROTOCOL res = client.SetMemberInfoV4("", strUser, strPhone, strShopPhone, strAddr1,
								strAddr2, strAddr3, strAddr4, strShopMail, strID,
								strPW,

								strRecommender, btRecommenderType

								);		// 회원정보 수정

						if(res == null)
						{
							client.Disconnect();
							SetRegResult((byte)4);
						}
						else
						{
							SetRegResult(res.btSubProtocol);
							client.Disconnect();
						}
					}
				}

			}.start();
		}
	}



	/**
	 * Normalizes the recommender the same way onReg does, refuses an empty value without
	 * contacting the server, and otherwise asks the server on a background thread, reporting -1
	 * when no response arrives.
	 */
	private void RecommenderConfirm()
	{
		m_bRecommanderConfirm = false;

		String strRecommenderTemp = m_edtRecommender.getText().toString();
		int nType = m_rdoRecommender_Phone.isChecked() == true ? 0 : 1;

		String strRecommender;
		if(nType == 0)
		{
			strRecommenderTemp = strRecommenderTemp.replace("-", "");
			strRecommender = CheckText.makePhoneNumber(strRecommenderTemp);
		}
		else
		{
			strRecommender = strRecommenderTemp;
		}


		if(strRecommender.isEmpty())
		{
			SetMessageBox("가입하기", "추천인을 입력해주세요.", null);
		}
		else
		{
			m_dlgLoading.show();
			new Thread()
			{
				@Override
				public void run() {
					super.run();


					NetClient client = new NetClient(null);
					NET_COMMON_ACK res = client.SendGetRecommenderConfirm(0, nType, strRecommender);

					if(res == null)
					{
						client.Disconnect();
						RecommenderConfirmResult(-1);
					}
					else
					{

						RecommenderConfirmResult(res.nResult);
						client.Disconnect();
					}

				}

			}.start();
		}
	}

	/**
	 * Runs on the UI thread: -1 reports no connection, 0 clears the field and focuses it for
	 * re-entry, and 1 marks the recommender as confirmed; any other value shows an empty message.
	 */
	private void RecommenderConfirmResult(final int nResult)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run() {

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}


				m_dlgLoading.dismiss();

				String strMsg="";
				switch(nResult)
				{
				case -1:
					strMsg = "서버에 연결할 수 없습니다. \r\n\n네트워크를 확인하세요.";
					break;

				case 0:
					strMsg = "추천인이 등록되어 있지 않습니다.";

					m_edtRecommender.setText("");
					m_edtRecommender.requestFocus();
					break;

				case 1:
					strMsg = "추천인이 확인 되었습니다.";
					m_bRecommanderConfirm = true;
					break;
				}

				DlgMessageBox msgBox = new DlgMessageBox();
				msgBox.ShowMessageBox(m_pThis, "추천인 확인", strMsg);
			}
		});
	}


	/**
	 * Turns the server's sub-protocol code into a message for the current mode. In sign-up mode,
	 * code 3 also saves the login when auto-login is checked and finishes the screen after the
	 * user confirms; a missing response (code 4) and unlisted codes get the default failure text.
	 */
	private void SetRegResult(final byte btResult)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					}

				// 대기 창 띄우는걸 숨김
				m_dlgLoading.dismiss();

				DlgMessageBox msgBox = new DlgMessageBox();

				String strTitle;
				String strText;

				if(m_nRegType == TYPE_REG)
				{
					strTitle = "가입하기";

					switch(btResult)
					{
						case 3:
							strText = "정상적으로 가입이 되었습니다. ";
							// These lookups return the same views as m_edtID and m_edtPW, so the
							// saved account matches what was sent.
							CheckBox chkAutoLogin = (CheckBox)findViewById(R.id.activity_reg_chk_Auto_Login);
							EditText txtID = (EditText)findViewById(R.id.activity_reg_edtID);
							EditText txtPW = (EditText)findViewById(R.id.activity_reg_edtPW);

							String strID = txtID.getText().toString();
							String strPW = txtPW.getText().toString();

							// 자동 로그인 체크시 계정 저장
							if(chkAutoLogin.isChecked())
							{
								m_myAppData.SetAutoLoginValue(true);
								m_myAppData.SaveLoginAccount(strID, strPW);
							}
							break;

						case 5: //(중복 ID 있음)
							strText = "아이디가 사용되고 있습니다. \r\n\r\n다른 아이디를 입력하세요.";
							break;

						case 6:
							strText = "사업자 번호가 사용중입니다. \r\n\r\n사업자 번호를 확인하세요.";
							break;

						case 7:
							strText = "입력하신 사업자 번호는 현재 승인 대기중입니다.";
							break;

						case 8:
							strText = "핸드폰 번호가 사용중입니다. \r\n\r\n관리자한테 문의하세요.";
							break;

						case 12:
							strText = "추천인 정보가 맞지 않습니다. \r\n\r\n마이페이지에서 수정해주세요~ ";
							break;

						case 2:
							strText = "초대 코드 사용 기간이 만료되었습니다. ";
							break;

						default:
							strText = "가입할 수 없습니다. 관리자한테 문의하세요.";
							break;
					}


					// Only success uses a dialog with a button callback, so the screen closes only
					// after the user acknowledges it; every other code leaves the form open for
					// correction.
					if(btResult == 3){

						AlertDialog.Builder dlg = new AlertDialog.Builder(Activity_Reg.this);
						dlg
						.setTitle(strTitle)
						.setMessage(strText)
						.setPositiveButton("확인", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								SendMainActivityResult();
							}
						});
						dlg.show();
					}
					else if(btResult == 4)
					{
						msgBox.ShowMessageBox(m_pThis, strTitle, strText);
					}
					else
					{
						msgBox.ShowMessageBox(m_pThis, strTitle, strText);
					}
				}
				// 수정하기
				else
				{
					strTitle = "가입하기";

					// In edit mode, 3 means saved and 12 means a recommender mismatch; the screen
					// stays open in every case.
					switch(btResult)
					{
						case 3:
							strText = "정상적으로 수정 되었습니다. ";
							break;

						case 12:
							strText = "추천인 정보가 맞지 않습니다. ";
							break;

						default:
							strText = "정보를 수정하는 실패했습니다.";
							break;
					}

					msgBox.ShowMessageBox(m_pThis, strTitle, strText);

				}
			}
		});
	}


	@Override
	public void onClick(View v)
	{
		// The agreement button is matched by reference and the rest by id; among the views
		// registered with this listener, the default branch is reached only by m_btnReg.
		if(m_btnAgreeShow == v)
		{
			Intent intent = new Intent(this, Activity_Reg_Agree.class);
			startActivity(intent);
		}

		// 추천인 확인 버튼 클릭했을때 서버로 확인 할 수 있도록.
		else
		{
			switch(v.getId())
			{
			case R.id.activity_reg_btn_recommander_confirm:
				RecommenderConfirm();
				break;

			case R.id.btn_menu:
				finish();
				break;

			case R.id.activity_reg_btn_input_addr3:
				new Dlg_Input(this, "직접입력", "주소를 입력하십시요", "", 0xFF808080, m_callback_dlg_input, 25).show();
				break;

		// 메인 버튼클릭
			default:
				// 적용하기 or 가입하기 버튼
				if(m_nRegType == TYPE_REG)
				{
					// 가입하기인데.. 추천인이 입력되어 있고 추천인 확인이 안되었을때 리턴시킨다.
					// ( 즉, 추천인을 입력했으면.. 추천인 확인을 해야한다 )
					String strRecommender = m_edtRecommender.getText().toString();
					// Entering a recommender obliges the user to confirm it first; an empty
					// recommender skips the check.
					if( strRecommender.isEmpty() == false && m_bRecommanderConfirm == false)
					{
						SetMessageBox("가입하기", "추천인 확인 요청해주세요.", null);
						return;
					}


					// Registration runs only after the user accepts this dialog; cancelling does
					// nothing.
					AlertDialog.Builder dlg = new AlertDialog.Builder(Activity_Reg.this);
					dlg
					.setTitle("가입하기")
					.setMessage("가입하겠습니까 ?")
					.setNegativeButton("취소", null)
					.setPositiveButton("가입", new DialogInterface.OnClickListener()
					{
					    @Override
					    public void onClick(DialogInterface dialog, int which)
					    {
					    	onReg(true);
					    }
					});
					dlg.show();
				}
				// 정보 수정하기
				else
				{

					// Edit mode submits at once, with no confirmation dialog and no
					// recommender-confirmation check.
					onReg(false);
				}
				break;
			}
		}
	}

	/**
	 * Shows the message and, when a field is given, moves focus there; null leaves focus where it
	 * is.
	 */
	private void SetMessageBox(String strTitle, String strText, EditText edtText)
	{
		DlgMessageBox dlg = new DlgMessageBox();
		dlg.ShowMessageBox(this, strTitle, strText);

		if(edtText != null)
			edtText.requestFocus();
	}




	private void __sendSMS(String phoneNumber, String message)
	{
		Utils.SendSMS(this,phoneNumber, message);
	}

	/**
	 * Returns result code 2 with the new ID and password as "ID" and "PW" extras to whoever
	 * started this screen for a result, then closes it.
	 */
	private void SendMainActivityResult()
	{
		Intent intent = new Intent(m_pThis, Activity_Login.class);

		String strID = m_edtID.getText().toString();
		String strPW = m_edtPW.getText().toString();


		intent.putExtra("ID", strID);
		intent.putExtra("PW", strPW);
		setResult(2, intent);

		finish();
	}

	@Override
	protected void onResume()
	{

		// Runs on every resume, including return from the contact picker or the agreement screen.
		// The fields are filled from the server until a load succeeds, so later resumes keep the
		// user's unsaved edits.
		if(m_nRegType == TYPE_MODIFY && m_bMemberLoaded == false)
		{
			Load_member_info();
		}
		super.onResume();
	}



	@Override
	protected void onStop()
	{
		super.onStop();
	}



	/**
	 * Fetches the member record for the logged-in shop index on a background thread, closes the
	 * connection, and hands the record, or null on failure, to Load_member_info_stop.
	 */
	private void Load_member_info()
	{
		m_dlgLoading.show();
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();

				NetClient client = new NetClient(null);
				NET_MEMBER_INFO_V3 info = client.GetMemberInfo( m_myAppData.GetLoginShopIdx() );

				if(info == null)
				{
					client.Disconnect();
					Load_member_info_stop(null);
				}
				else
				{
					client.Disconnect();
					Load_member_info_stop(info);
				}
			}

		}.start();
	}

	/**
	 * On null nothing is filled and m_bMemberLoaded stays false, so the next onResume tries again;
	 * the loading dialog is dismissed either way.
	 */
	private void Load_member_info_stop(final NET_MEMBER_INFO_V3 info)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{


				if(info != null)
				{
					m_bMemberLoaded = true;
					m_edtUser.setText(Utils.byteToKorString(info.btUser));						// 사업자명
					m_edtPhone.setText(Utils.byteToKorString(info.btPhone));					// 핸드폰 번호
					m_edtShopPhone.setText(Utils.byteToKorString(info.btShopPhone));			// 대표 전화
					m_edtAddr_1.setText(Utils.byteToKorString(info.btAddr1));					// 주소 1단계
					m_edtAddr_2.setText(Utils.byteToKorString(info.btAddr2));					// 주소 2단계
					m_edtAddr_3.setText(Utils.byteToKorString(info.btAddr3));					// 주소 3단계
					m_edtAddr_4.setText(Utils.byteToKorString(info.btAddr4));					// 주소 4단계
					// Copies the loaded parts into the sent values, so an unchanged address is
					// sent back as it was loaded.
					m_strAddr1 = m_edtAddr_1.getText().toString();
					m_strAddr2 = m_edtAddr_2.getText().toString();
					m_strAddr3 = m_edtAddr_3.getText().toString();
					m_strAddr4 = m_edtAddr_4.getText().toString();
					m_edtShopMail.setText(Utils.byteToKorString(info.btShopMail));				// 전자 우편
					m_edtID.setText(Utils.byteToKorString(info.btID));							// 아이디

					m_edtRecommender.setText(Utils.byteToKorString(info.btRecommender));		// 추천인 ID or 전화번호

					// setChecked does not fire the radio click handler, so only the input type is
					// switched below; the touch listener set in onCreate is left as it is.
					m_rdoRecommender_Phone.setChecked(info.btRecommenderType == 0);
					m_rdoRecommender_ID.setChecked(info.btRecommenderType == 1);

					if(info.btRecommenderType == 0)
					{
						m_edtRecommender.setInputType(InputType.TYPE_CLASS_PHONE);
					}
					else
					{
						m_edtRecommender.setInputType(InputType.TYPE_CLASS_TEXT);
					}
				} // end...if( info != null)

				m_dlgLoading.dismiss();
			}
		});
	}


} // end... public class Activity_Reg
