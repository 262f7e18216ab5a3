/*
 * Presents the login screen and hands the entered credentials back to whichever activity started
 * it, rather than opening the next screen itself. onCreate chooses ID/password or phone-number
 * mode by whether the application object holds a phone number, and OnCheckPhoneLogin applies the
 * chosen mode to the form. The login button packs ID, password, auto-login and mode into a result
 * intent and finishes. The registration button opens Activity_Reg, and its returned ID and
 * password are copied into the form and submitted at once when the result code is 2.
 */
package com.garsabex.srincare;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.utils.Logout;

public class Activity_Login extends Activity_Base implements View.OnClickListener{

	private Button m_btnLogin;
	private Button m_btnReg;
	
	private TextView m_txtID;
	private TextView m_txtPW;
	private EditText m_edtID;
	private EditText m_edtPW;
	private CheckBox m_chkAutoLogin;
	
	private Dialog  m_dlgNotification = null;
	/**
	 * LOGIN is the result code of a submitted login and also the "TYPE" extra sent to the
	 * registration screen; REG is the request code used when starting that screen.
	 */
	static final int LOGIN = 1;
	static final int REG = 2;
	
	/**
	 * Current mode: true for phone-number login. Only OnCheckPhoneLogin changes it after start-up,
	 * and it is sent back as the "PhoneLogin" extra.
	 */
	private boolean	m_bPhoneLogin = false;

	private myApplication m_myAppData;
	private myActivityManager m_AM = myActivityManager.getInstance();
	
	private Button m_btnMenu;
	private Button m_btnMethodLogin;
	private Button m_btnMethodPhone;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_myAppData		= (myApplication)getApplicationContext();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_login);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        m_btnLogin		= (Button)findViewById(R.id.activity_login_btnLogin);
        m_btnReg		= (Button)findViewById(R.id.activity_login_btnReg);

        m_txtID			= (TextView)findViewById(R.id.activity_login_txt_id);
        m_txtPW			= (TextView)findViewById(R.id.activity_login_txt_pw);
        m_edtID			= (EditText)findViewById(R.id.activity_login_edtID);
        m_edtPW			= (EditText)findViewById(R.id.activity_login_edtPW);
        m_chkAutoLogin	= (CheckBox)findViewById(R.id.activity_login_chkAutoLogin);
        
        m_btnLogin.setOnClickListener(Activity_Login.this);
        m_btnReg.setOnClickListener(Activity_Login.this);

		m_btnMethodLogin	= (Button)findViewById(R.id.activity_login_btn_method_login);
		m_btnMethodPhone	= (Button)findViewById(R.id.activity_login_btn_method_phone);

		m_btnMethodLogin.setOnClickListener(this);
		m_btnMethodPhone.setOnClickListener(this);

		// Phone mode is chosen at start only when the application object has a phone number, so
		// the OnCheckPhoneLogin call below never hits its no-number dialog.
		if (m_myAppData.GetMyPhoneNumber() == null) {
			m_btnMethodLogin.setSelected(true);
			m_btnMethodPhone.setSelected(false);
			m_bPhoneLogin = false;
		} else {
			m_btnMethodLogin.setSelected(false);
			m_btnMethodPhone.setSelected(true);
			m_bPhoneLogin = true;
		}

		OnCheckPhoneLogin(m_bPhoneLogin);

		m_btnMenu = (Button) findViewById(R.id.custom_title).findViewById(R.id.btn_menu);
		m_btnMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.activity_login_btnLogin :
				SendMainActivityResult();
				break;
			case R.id.activity_login_btnReg :
				Intent intent = new Intent(this, Activity_Reg.class);
				intent.putExtra("TYPE", LOGIN);
				startActivityForResult(intent, REG);
				break;
			case R.id.activity_login_btn_method_login:
				m_btnMethodLogin.setSelected(true);
				m_btnMethodPhone.setSelected(false);
				OnCheckPhoneLogin(false);
				break;

			case R.id.activity_login_chkPhoneLogin:
				OnCheckPhoneLogin(false);
				break;
			case R.id.activity_login_btn_method_phone:
				// The selection highlight moves to the phone button only when the mode was
				// applied; on a device without a number the dialog appears and the old selection
				// stays.
				if (OnCheckPhoneLogin(true) > 0) {
					m_btnMethodLogin.setSelected(false);
					m_btnMethodPhone.setSelected(true);
				}
				break;

			case R.id.btn_menu:
				m_AM.finishAllActivity();
				break;
			default:
				break;
		}
	}

	/**
	 * Returns 1 when the requested mode was applied and 0 when phone mode was asked for but there
	 * is no number. In ID mode strID starts as "", so that path always succeeds. In phone mode the
	 * ID field is disabled and filled with the number, the hint is cleared and the password field
	 * is hidden (GONE), not just made invisible.
	 */
	private int OnCheckPhoneLogin(boolean bPhone)
	{
		int nResult = 0;
		int nView = View.VISIBLE;
		String strID = "";
		String strHit = "아이디를 입력하세요";
		if(bPhone) // 폰로그인
		{
			nView = View.GONE;
			strID = m_myAppData.GetMyPhoneNumber();
			strHit = "";
		}

		// Example: with no stored number, bPhone true makes strID null, so only the dialog shows
		// and m_bPhoneLogin and the fields are left unchanged.
		if(strID == null) {
			DlgMessageBox dlg = new DlgMessageBox();
			dlg.ShowMessageBox(Activity_Login.this, "로그인", "전화번호가 없는 기기이기 때문에 전화번호 로그인을 할수 없습니다.");
		}
		else {
			m_bPhoneLogin = bPhone;
			m_edtID.setEnabled(!m_bPhoneLogin);
			m_edtID.setText(strID);
			m_edtID.setHint(strHit);
			m_edtPW.setVisibility(nView);
			nResult = 1;
		}

		return nResult;
	}
	
	/**
	 * The intent names Activity_Loading but is never started here; it only carries the extras back
	 * to the caller through setResult with code LOGIN. finish() then closes this screen so the
	 * caller receives the result.
	 */
	private void SendMainActivityResult()
	{
		Intent intent = new Intent(this, Activity_Loading.class);
		String strID = m_edtID.getText().toString();
		String strPW = m_edtPW.getText().toString();

		intent.putExtra("ID", strID);
		intent.putExtra("PW", strPW);
		intent.putExtra("AutoLogin", m_chkAutoLogin.isChecked());
		intent.putExtra("PhoneLogin", m_bPhoneLogin);
		setResult(LOGIN, intent);
			
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String strDebug = String.format(" requestCode:%d, resultCode:%d", requestCode, resultCode);
		Logout.d(strDebug);
		
		// A returning registration screen fills the form with its ID and password; result code 2
		// additionally submits them at once without another tap.
		if(data != null)
		{
			String strID = data.getExtras().getString("ID");
			String strPW = data.getExtras().getString("PW").toString();
			strDebug = String.format("Activity_Login::onActivityResult - requestCode:%d, resultCode:%d, ID:%s", requestCode, resultCode, strID);
			m_edtID.setText(strID);
			m_edtPW.setText(strPW);
			Logout.d(strDebug);
			
			if(resultCode == 2)
				SendMainActivityResult();
		}
	}
}
