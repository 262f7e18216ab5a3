/*
 * Runs the app's splash screen: it asks for runtime permissions one at a time, then on a worker
 * thread checks the app version against the server, logs in, and loads categories, the
 * notification, parcel service info and the event message before opening Activity_Main. Each
 * result is stored in the shared myApplication object, which later screens read. Login can stop
 * the thread and hand off to Activity_Login; its reply comes back through onActivityResult, which
 * restarts loading with the entered credentials and skips the version check. The progress bar
 * advances after each step, and a zero result from a required step ends the sequence without
 * navigating.
 */
package com.garsabex.srincare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;

public class Activity_Loading extends Activity_Base {

    private myApplication m_myAppData;
	private ProgressBar m_progressBarLoading;

	/**
	 * Step numbers for the progress bar; UpdateLoadingState turns step n into n*100/LOADING_MAX
	 * percent, e.g. LOADING_LOGIN gives 300/7 = 42.
	 */
	private int LOADING_START = 1;
	private int LOADING_VER = 2;
	private int LOADING_LOGIN = 3;
	private int LOADING_CATEGORY = 4;
	private int LOADING_NOTIFICATION = 5;
	private int LOADING_PARCEL_SERVICE_INFO = 6;
	private int LOADING_EVENT_MSG = 7;

	/**
	 * Set to the last step so that the final update (7*100/7) fills the bar to exactly 100.
	 */
	private int LOADING_MAX = LOADING_EVENT_MSG;
	
	/**
	 * Kept so the dialog builders inside anonymous Runnables can reach the activity as their
	 * Context.
	 */
	private Activity_Loading m_pThis;
	/**
	 * Credentials from the most recent account login or login-screen reply; Login_Result saves
	 * these when auto-login is on.
	 */
	private String m_strID;
	private String m_strPW;
	/**
	 * Start out as the saved settings, and are overwritten by the login screen's extras in
	 * onActivityResult.
	 */
	private boolean m_AutoLogin;
	private boolean m_bPhoneLogin = false;

	/**
	 * Request codes handed to Permission_Manager; they come back as requestCode in
	 * onRequestPermissionsResult, where a grant clears that entry.
	 */
	final private int PERMISSION_WRITE_EXTERNAL_STORAGE = 0;
	final private int PERMISSION_READ_EXTERNAL_STORAGE = 1;
	final private int PERMISSION_CALL_PHONE = 2;
	final private int PERMISSION_SEND_SMS = 3;
	final private int PERMISSION_READ_PHONE_STATE = 4;
	final private int PERMISSION_RECEIVE_SMS = 5;
	final private int PERMISSION_READ_SMS = 6;

	private Permission_Manager m_Permission;

	public Activity_Loading() { m_Permission = new Permission_Manager(this); }

	/**
	 * Checks permissions first; loading itself starts from requestPermission once nothing is left
	 * to request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_pThis = this;
		
        // requestWindowFeature must be called before setContentView, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		int nFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(nFlag,  nFlag);
		
        setContentView(R.layout.activity_loading);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        m_myAppData = (myApplication) getApplication();
        m_AutoLogin = m_myAppData.IsAutoLogin();
		m_bPhoneLogin =  m_myAppData.IsPhoneLogin();

		m_progressBarLoading = (ProgressBar)findViewById(R.id.activity_loading_progressBar_Loading);

		// Queues the permissions that requestPermission walks through one request at a time.
		m_Permission.AddPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE);
		m_Permission.AddPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_READ_EXTERNAL_STORAGE);
		m_Permission.AddPermission(android.Manifest.permission.READ_PHONE_STATE, PERMISSION_READ_PHONE_STATE);
		m_Permission.AddPermission(android.Manifest.permission.RECEIVE_SMS, PERMISSION_RECEIVE_SMS);

		requestPermission();
	}

	/**
	 * Takes the next pending permission on API 23 and above; if it is already granted, it clears
	 * it and recurses to the next one. Otherwise it requests it and returns without loading, and
	 * onRequestPermissionsResult calls back here after a grant. Loading starts on the
	 * null-credentials path once GetPermission returns null, or right away below API 23.
	 */
	public void requestPermission()
	{
		boolean bStartLoading = true;
		if( Build.VERSION.SDK_INT >= 23 )
		{
			Permission_Manager.PermissionItem item = m_Permission.GetPermission();
			if( item != null ) {
				bStartLoading = false;
				if (checkSelfPermission(item.strPermission) == PackageManager.PERMISSION_GRANTED) {
					m_Permission.ClearPermission(item.nRequestCode);
					requestPermission();
					return;
				} else if (shouldShowRequestPermissionRationale(item.strPermission)) {
					// Both branches issue the same request; no rationale is shown to the user.
					requestPermissions(new String[]{item.strPermission}, item.nRequestCode);
				} else {
					requestPermissions(new String[]{item.strPermission}, item.nRequestCode);
				}				
			}
		}
		
		if( bStartLoading )
			StartLoading(false, null, null);
	}

	/**
	 * Only grantResults[0] is checked because each request carries a single permission. An empty
	 * array, as when the request is cancelled, counts as a denial and closes the screen with a
	 * toast.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults )
	{
		Logout.d(String.format("code:%d, %d", requestCode, permissions.length));

		boolean bOK = true;
		if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
		{
			m_Permission.ClearPermission(requestCode);
			requestPermission();
		}
		else bOK = false;

		if( bOK == false )
		{
			Toast.makeText(this, "앱이 정상적으로 동작하기 위해서는 관리 권한을 설정해야 합니다", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * Blocks the calling thread; it is only reached from the loading worker through
	 * UpdateLoadingState.
	 */
	private void my_sleep(int nSleep)
	{
		try{Thread.sleep(nSleep);} catch (InterruptedException e) { e.printStackTrace(); }
	}


	/**
	 * A null strID means first launch: version check, then saved or interactive login. A non-null
	 * strID comes from the login screen and skips straight to the chosen login method. Each early
	 * return ends the thread without opening the main screen; the callee has already shown a
	 * dialog or launched another screen.
	 */
	private void StartLoading(final boolean bPhoneLogin, final String strID, final String strPW)
	{
		new Thread() {
			public void run() 
			{
                super.run();
                
                int nResult;
				if( strID == null )
				{
					UpdateLoadingState(LOADING_START);
					
					nResult = GetVer();
	
					if(nResult != 0) {
						UpdateLoadingState(LOADING_VER);
					} else return;

					// When auto-login is off, Login opens Activity_Login and returns 0, so this
					// thread ends and onActivityResult starts a new one.
					nResult = Login();
					UpdateLoadingState(LOADING_LOGIN);
					
					if(nResult == 0) return;
				}
				else
				{
					nResult = 0;
					if( bPhoneLogin ) nResult = Login_Phone(m_myAppData.GetMyPhoneNumber());
					else nResult = Login_Account(strID, strPW);
					UpdateLoadingState(LOADING_LOGIN);
					
					if(nResult == 0) return;
				}
				
				// Only the category load decides whether to continue; the return values of the
				// later three fetches are ignored, and the main screen opens even if they fail.
				nResult = GetCategory();
				UpdateLoadingState(LOADING_CATEGORY); 
				if(nResult != 0)
				{
					GetNotification();
					UpdateLoadingState(LOADING_NOTIFICATION);

					GetParcelServiceInfo();
					UpdateLoadingState(LOADING_PARCEL_SERVICE_INFO);
					
					GetEventMsg();
					UpdateLoadingState(LOADING_EVENT_MSG);
					
					startActivity(new Intent(Activity_Loading.this, Activity_Main.class));
				} 
			}
		}.start();
	}

	/**
	 * Sleeps 300 ms on the worker so each step is visible, then posts the bar update to the UI
	 * thread, since views may only be touched there.
	 */
	private void UpdateLoadingState(final int nStep) {
		my_sleep(300);
		runOnUiThread(new Runnable(){ public void run() { m_progressBarLoading.setProgress(nStep*100/LOADING_MAX); }});
	}

	

	/**
	 * Returns 1 only when the server answers and AppCheck finds no newer version. A null reply
	 * shows the connection-failure dialog, whose button closes the screen.
	 */
	private int GetVer()
	{
		int nResult = 0;
		
		NetClient client = new NetClient(null);

		NET_APP_VER ver = client.GetAppVer();
		if(ver != null){
			Logout.d(String.format("## GetVer - %d   ###", ver.nAppVer));
			client.Disconnect();
			nResult = AppCheck(ver.nAppVer);
		} else {
			CreateDialog_Fail_Connect();
			client.Disconnect();
		}

		
		
		return nResult;
	}

	/**
	 * Compares versions as integers by stripping the dots, e.g. versionName "1.2.3" becomes 123,
	 * which is then checked against the server's number. If the package info can't be read,
	 * "0.0.0" gives 0, so any positive server version triggers the update dialog.
	 */
	private int AppCheck(final int nNewAppVer) {
		int nResult = 0;
		String strVersion = "";

		try {	// 버전 비교하기 위한 버전명 받기
			PackageManager pm = getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(this.getPackageName(), 0);
			strVersion = pInfo.versionName;
		} catch (Exception e) {
			strVersion = "0.0.0";
			Logout.e("appVersion err : " + e.getMessage());
		}
		
		// Shown before stripping so that the user sees the dotted form.
		DisplayVersion(strVersion);
		strVersion = strVersion.replace(".", "");
		Logout.i(String.format("appVersion() : %s, NewVer:%d ", strVersion, nNewAppVer));
		int nAppVer = Integer.parseInt(strVersion);
		
		if(nAppVer<nNewAppVer) {	// Dialog 
			CreateDialogAppUpdate();		
		} else {
			nResult = 1;		
		}
		return nResult;
	}

	private void DisplayVersion(final String strVer)
	{
		runOnUiThread(new Runnable(){ public void run() {
			TextView txtVer = (TextView)findViewById(R.id.textVer);
			txtVer.setText(String.format("Ver %s", strVer));
		}});
	}

	private void  CreateDialogAppUpdate() {
		runOnUiThread(new Runnable(){ public void run() {
			AlertDialog.Builder dlg = new AlertDialog.Builder(m_pThis);
			dlg.setTitle("업데이트 확인").setCancelable(false).setMessage("앱이 업데이트 되었습니다.\r\n플레이 스토어로 이동합니다.").
			setNegativeButton("취소",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){ finish(); }
			})
			.setPositiveButton("확인",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){ finish();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				}
			});
			
			dlg.show();	
		}});
	}
	

	private void CreateDialog_Fail_Connect() {
		runOnUiThread(new Runnable(){ public void run() {
			AlertDialog.Builder dlg = new AlertDialog.Builder(m_pThis);
			dlg.setTitle("케라비트").setCancelable(false).setMessage("서버에 연결 실패하였습니다").
					setPositiveButton("확인",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which){ finish();}
					});
			dlg.show();
		}});
	}
	
	
	
	/**
	 * With auto-login on, a phone login happens only if the saved phone-login flag, the current
	 * m_bPhoneLogin and a known phone number all agree; otherwise the saved ID and password are
	 * used. Without auto-login it opens the login screen with request code 1 and returns 0.
	 */
	private int Login() {
		int nResult = 0;
		
		String strPhone = null;
		if( m_myAppData.IsPhoneLogin() ) strPhone = m_myAppData.GetMyPhoneNumber(); 
		
		
		Logout.i(String.format("Login - OnConnected, Phone:%s, IsPhoneLogin:%s, Auto:%s ", strPhone,  m_myAppData.IsPhoneLogin(), m_myAppData.IsAutoLogin() ));

		if( m_myAppData.IsAutoLogin() )
		{
			if( strPhone != null && m_bPhoneLogin == true )
				nResult = Login_Phone(strPhone);
			else
	            nResult = Login_Account(m_myAppData.GetLoginID(), m_myAppData.GetLoginPW());
		}
		else
		{
			Intent intent = new Intent(this, Activity_Login.class);
			startActivityForResult(intent, 1);
		}
		
		return nResult;
	}

	/**
	 * A null server reply returns 0 with no dialog, so loading stops silently. The connection is
	 * closed before Login_Result runs.
	 */
	private int Login_Phone(String strPhone)
	{
		int nResult = 0;
		Logout.d(String.format("Phone : %s", strPhone));
		
		NetClient client = new NetClient(null);
		NET_LOGIN_RES res = client.Login_Phone(strPhone);
		if (res == null){
			client.Disconnect();
		}
		else{ //(2: 승인, 0: 아이디 없음, 1: 비번 틀림)
			String strName = Utils.byteToKorString(res.btName);

			String strText = String.format("Result:%d,  Shop:%s, Level:%d, readyshop:%d shop:%d, Recommender:%d, Point:%d ", res.btResult, strName, res.btUserLevel, res.btReadyShop, res.nShopIdx, res.nRecomenderIdx, res.nPoint);
			Logout.d(strText);
			client.Disconnect();
			
			nResult = Login_Result(res);
		}
		return nResult;
	}
	
	/**
	 * Null arguments fall back to the saved credentials; the values actually sent are kept in the
	 * fields so that Login_Result can save them.
	 */
	private int Login_Account(String strID, String strPW) 
	{
		int nResult = 0;
		if( strID == null ) strID = m_myAppData.GetLoginID();
		if( strPW == null ) strPW = m_myAppData.GetLoginPW();
		
		m_strID = strID;
		m_strPW = strPW;
		
		NetClient client = new NetClient(null);
		NET_LOGIN_RES res = client.Login_Account(strID, strPW);
		if (res == null){
			client.Disconnect();
		}
		else{ //(2: 승인, 0: 아이디 없음, 1: 비번 틀림)
			String strName = Utils.byteToKorString(res.btName);

			String strText = String.format("Result:%d,  Shop:%s, Level:%d, readyshop:%d shop:%d, Recommender:%d, Point:%d ", res.btResult, strName, res.btUserLevel, res.btReadyShop, res.nShopIdx, res.nRecomenderIdx, res.nPoint);
			Logout.d(strText);
			client.Disconnect();
			
			nResult = Login_Result(res);
		}
		return nResult;
	}
	
	/**
	 * Result 2 stores the user name, level and points in the application and, when auto-login is
	 * on, saves the credentials and phone-login choice for the next launch. Any other result shows
	 * a dialog whose button reopens the login screen; codes other than 0, 1, 3 and 4 leave the
	 * message empty.
	 */
	private int Login_Result(NET_LOGIN_RES res)
	{
		int nResult = 1;
		if (res.btResult == 2) {
			String strShopName = Utils.byteToKorString(res.btName);

			m_myAppData.SetUserName(strShopName);
			m_myAppData.SetLoginLevel(0, res.nShopIdx, res.nRecomenderIdx);
			m_myAppData.SetMyPoint( res.nPoint );

			Logout.d("UserName : " + strShopName);
			Logout.d("Point : " + res.nPoint );
			
			if( m_AutoLogin )
			{
                Logout.d(String.format("SaveLoginAccount - %s", m_strID));
				m_myAppData.SetAutoLoginValue(true);
				m_myAppData.SaveLoginAccount(m_strID, m_strPW);
				m_myAppData.SetPhoneLogin(m_bPhoneLogin);
			}
		} else {
			String strText = "";
			switch( res.btResult )
			{
			case 0 : strText = "아이디가 존재하지 않습니다."; break;
			case 1 : strText = "패스워드가 일치하지 않습니다."; break;
			case 3 : strText = "승인 대기 중입니다."; break;
			case 4 : strText = "휴대폰 번호가 존재하지 않습니다."; break;
			}
			ConnectFailDialog("로그인", strText, 0);
			nResult = 0;
		}
		
		return nResult;
	}

	/**
	 * nFlag 0 reopens Activity_Login with request code 1, so its reply comes back into
	 * onActivityResult; 1 closes the screen; any other value only dismisses the dialog.
	 */
	private void ConnectFailDialog(final String strTitle, final String strText, final int nFlag)
	{
		runOnUiThread(new Runnable(){ public void run() {
			AlertDialog.Builder dlg = new AlertDialog.Builder(Activity_Loading.this);
			dlg.setTitle(strTitle).setMessage(strText).
			setPositiveButton("확인",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					switch( nFlag )
					{
						case 0 :
							startActivityForResult(new Intent(Activity_Loading.this, Activity_Login.class), 1);
							break;
						case 1 :
							finish();
							break;
					}
				}
			});
			dlg.show();
			
		}});
	}

	/**
	 * Request code 1 is the login screen; null data, as when the user backs out, closes this
	 * screen. Otherwise the extras replace the stored login state, and loading restarts with those
	 * credentials. Phone login is used only if a phone number is known.
	 */
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		String strText = String.format(" requestCode:%d, resultCode:%d", requestCode, resultCode);
		Logout.d(strText);
		
		switch( requestCode )
		{
			case 1 :
				if( data == null ) 
				{
					finish();
					return;
				}
				
				m_strID = data.getExtras().getString("ID");
				m_strPW = data.getExtras().getString("PW");
				m_AutoLogin = data.getExtras().getBoolean("AutoLogin");
				m_bPhoneLogin = data.getExtras().getBoolean("PhoneLogin");
				
				String strPhone = m_myAppData.GetMyPhoneNumber();
				
				StartLoading(m_bPhoneLogin && strPhone != null,  m_strID, m_strPW);				
				break;
				
			// Forces auto-login on, so Login_Result saves these credentials, and always uses
			// account login.
			case 2:
				if( data == null ) 
				{
					finish();
					return;
				}
				
				String strID = data.getExtras().getString("ID");
				String strPW_New = data.getExtras().getString("PW");
				
				strText = String.format("MainActivity::onActivityResult -  ID:%s, PW:%s", strID, strPW_New);
				
				m_strID = data.getExtras().getString("ID");
				m_strPW = data.getExtras().getString("PW");
				m_AutoLogin = true;
				
				StartLoading(false, m_strID, m_strPW);
				break;
		}
	}


	/**
	 * Clears the stored categories first so that a repeated load does not add duplicates, then
	 * reads pages until nPage equals nTotalPage; with 3 total pages that is three reads. A null
	 * page returns 0 and leaves whatever pages were already added.
	 */
	private int GetCategory() {
		int nResult = 0;

		myApplication _myAppData = (myApplication) getApplication();
		_myAppData.ClearCategory();

		NetClient client = new NetClient(null);
		NetProcess netProcess = client.GetCategory();
		if(netProcess == null){
			client.Disconnect();
			return nResult;
		} else {
			while (true) {
				NET_CATEGORY_LIST_V2 res = netProcess.Read_Category();
				if (res != null) {
					String strText = String.format(" Page:%d/%d,  ItemCount:%d ",res.nPage,res.nTotalPage,res.nItemCount);
					Logout.d(strText);
					
					for (int nIndex = 0; nIndex < res.nItemCount; nIndex++) {
						strText = Utils.byteToKorString(res.m_item[nIndex].btName);
						_myAppData.AddCategory(res.m_item[nIndex].sID, res.m_item[nIndex].sSeq, strText);
						Logout.d(String.format(" %d,  seq:%d, ID:%d, Name:%s", nIndex, res.m_item[nIndex].sSeq, res.m_item[nIndex].sID, strText));
					}
					
					if (res.nPage == res.nTotalPage)
						break;
				}else{
					client.Disconnect();
					return nResult;
				}
			}
		}
		client.Disconnect();
		return 1;
	}


	/**
	 * Returns 0 only when the text request fails. Image slots 0 and 1 are requested in order while
	 * IsNotificationImage reports one, stopping at the first slot without one. A failed image
	 * request still returns 1.
	 */
	private int GetNotification()
	{
		int nResult = 0;
		
		NetClient client = new NetClient(null);
		NET_NOTIFICATION_V2 notify = client.GetNotificationRequest();
		if( notify != null )
		{
			String strText = "";
			if( notify.btText != null )
				strText = Utils.byteToKorString(notify.btText);
			
			m_myAppData.SetNotification(strText, notify.btIsImage);
		}
		else
		{
			client.Disconnect();
			return nResult;
		}

		client.Disconnect();

		for( int nIndex=0; nIndex<2; nIndex++ )
		{
			if( m_myAppData.IsNotificationImage(nIndex) != 0 )
			{
				Logout.d(String.format("Noti image request : %d", nIndex));
                
				NET_GROUP_NOTIFICATION_IMG notify_img = client.GetNotification_Image_Request(nIndex);
				if( notify_img != null )
				{
					SetNotificationImage( notify_img );		// 이미지 받기
				}
				else
				{
					client.Disconnect();
					return 1;
				}
			}
			else break;
		}
		
		return 1;
	}

	/**
	 * Writes the image bytes to the app-private files directory as Notification_NN.ext, e.g. index
	 * 1 with extension "png" gives "Notification_01.png", and records the absolute path. A size of
	 * zero or an IOException leaves no path recorded.
	 */
	public void SetNotificationImage( NET_GROUP_NOTIFICATION_IMG notify_img )
	{
		String strExt = Utils.byteToKorString(notify_img.btExt);

		if( notify_img.nImgSize > 0 )
		{
			String strTmp = String.format("Notification_%02d.%s", notify_img.nImgIdx, strExt);

			FileOutputStream fos;
			try {
				fos = m_myAppData.openFileOutput( strTmp, Context.MODE_PRIVATE);
				fos.write( notify_img.btImg, 0, notify_img.nImgSize );
				fos.close();

				String strImgFile = String.format("%s/%s", m_myAppData.getFilesDir().getAbsolutePath(), strTmp);
				Logout.d( String.format("\t Image Path:t:%s", strImgFile) );
				m_myAppData.SetNotificationImage(notify_img.nImgIdx, strImgFile);
			} catch (IOException e) {
				e.printStackTrace();
				Logout.d(String.format("File write err - %s", e.toString()));
			}
		}
	}



	/**
	 * Follows the same flow as GetNotification, but for the event message and its image slots 0
	 * and 1.
	 */
	private int GetEventMsg()
	{
		int nResult = 0;
		
		NetClient client = new NetClient(null);
		NET_EVENT_MSG notify = client.GetEventMsgRequest();
		if( notify != null )
		{
			String strText = "";
			if( notify.btText != null )
				strText = Utils.byteToKorString(notify.btText);
			
			m_myAppData.SetEventMsg(strText, notify.btIsImage);
		}
		else
		{
			client.Disconnect();
			return nResult;
		}

		client.Disconnect();

		for( int nIndex=0; nIndex<2; nIndex++ )
		{
			if( m_myAppData.IsEventMsgImage(nIndex) != 0 )
			{
				Logout.d(String.format("Event Msg image request : %d", nIndex));
                
				NET_GROUP_NOTIFICATION_IMG notify_img = client.GetEventMsg_Image_Request(nIndex);
				if( notify_img != null )
				{
					SetEventMsgImage( notify_img );		// 이미지 받기
				}
				else
				{
					client.Disconnect();
					return 1;
				}
			}
			else break;
		}
		
		return 1;
	}

	/**
	 * Saves the file as EventMsg_NN.ext in the private files directory and records its path, in
	 * the same way as SetNotificationImage.
	 */
	public void SetEventMsgImage( NET_GROUP_NOTIFICATION_IMG notify_img )
	{
		String strExt = Utils.byteToKorString(notify_img.btExt);

		if( notify_img.nImgSize > 0 )
		{
			String strTmp = String.format("EventMsg_%02d.%s", notify_img.nImgIdx, strExt);

			FileOutputStream fos;
			try {
				fos = m_myAppData.openFileOutput( strTmp, Context.MODE_PRIVATE);
				fos.write( notify_img.btImg, 0, notify_img.nImgSize );
				fos.close();

				String strImgFile = String.format("%s/%s", m_myAppData.getFilesDir().getAbsolutePath(), strTmp);
				Logout.d( String.format("\t Image Path:t:%s", strImgFile) );
				m_myAppData.SetEventMsgImage(notify_img.nImgIdx, strImgFile);
			} catch (IOException e) {
				e.printStackTrace();
				Logout.d(String.format("File write err - %s", e.toString()));
			}
		}
	}
	
	
	/**
	 * Asks for the parcel settings of the logged-in shop index, so it runs after login in
	 * StartLoading. It converts the byte fields to strings, stores them as a ParcelServiceInfo in
	 * the application, and returns 1, or 0 on a null reply.
	 */
	private int GetParcelServiceInfo()
	{
        NetClient client = new NetClient(null);
        
        NET_SET_PARCEL_SERVICE_INFO res = client.SendGetParcelServiceInfo( m_myAppData.GetLoginShopIdx() );
        int nResult;
        if( res == null )
        {
       	 	client.Disconnect();
            nResult = 0;
        }
        else
        {
        	ParcelServiceInfo info = new ParcelServiceInfo();
        	info.strAddr = Utils.byteToKorString(res.btAddr);
       	 	info.strName = Utils.byteToKorString(res.btName);
       	 	info.strPhone = Utils.byteToKorString(res.btPhone);
       	 	info.nProductIdx = res.nProductIdx;
       	 	info.nShipPrice = res.nShipPirce;
       	 	
       	 	Logout.d("ProcessParcelServiceInfo");
       	 	Logout.d("Addr : " + info.strAddr );
       	 	Logout.d("Name : " + info.strName );
       	 	Logout.d("Phone : " + info.strPhone );
       	 	Logout.d("Product : " + info.nProductIdx );
       	 	Logout.d("ShipPrice : " + info.nShipPrice );
       	 	
       	 	m_myAppData.SetParcelServiceInfo( info );
       	 	
       	 	client.Disconnect();
       	 	nResult = 1;
        }
       return nResult;
 	}
}
