/*
 * Loads the logged-in member's name, phone, joined address, email and recommender from the server
 * each time the fragment resumes. Both the load and an address change run one NetClient call on a
 * new worker thread, disconnect, and post the result to the UI through m_Activity.runOnUiThread.
 * An address change shows a message box reporting success or failure, and the server reports
 * success as an nResult of 1.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.utils.Utils;

/**
 * Shows the logged-in member's details and lets the address be changed through Dlg_Select_Addr,
 * the rest through Activity_Reg in modify mode.
 */
public class fragment_mypage_myinfo extends Fragment {
	
	private myApplication m_myApplication = null;
	private Activity m_Activity = null;	// the activity the load or change began in, read by its worker

	private TextView m_txtName = null;
	private TextView m_txtPhone = null;
	private TextView m_txtAddr = null;
	private TextView m_txtEmail = null;
	private TextView m_txtRecommender = null;
	private ImageView m_imgAutoLogin = null;
	private Button m_btnAddr = null;
	
	private String m_strNewAddr1;
	private String m_strNewAddr2;
	private String m_strNewAddr3;
	private String m_strNewAddr4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_myApplication = (myApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mypage_info,
				container, false);

		m_txtName = (TextView) rootView
				.findViewById(R.id.fragment_mypage_info_txt_name);
		m_txtPhone = (TextView) rootView
				.findViewById(R.id.fragment_mypage_info_txt_phone);
		m_txtAddr = (TextView) rootView
				.findViewById(R.id.fragment_mypage_info_txt_addr);
		m_txtEmail = (TextView) rootView
				.findViewById(R.id.fragment_mypage_info_txt_email);
		m_txtRecommender = (TextView) rootView
				.findViewById(R.id.fragment_mypage_info_txt_recommender);
		m_imgAutoLogin = (ImageView) rootView
				.findViewById(R.id.fragment_mypage_info_img_autologin);
		m_btnAddr = (Button) rootView
				.findViewById(R.id.fragment_mypage_info_btn_addr);
		// Both buttons share m_btnClick, which tells them apart by view id.
		m_btnAddr.setOnClickListener(m_btnClick);
		rootView.findViewById(R.id.fragment_mypage_info_btn_modify).setOnClickListener(m_btnClick);

		return rootView;
	}

	// Also on the return from Activity_Reg, so a saved edit shows.
	@Override
	public void onResume() {
		super.onResume();
		Load_member_info();
	}

	View.OnClickListener m_btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.fragment_mypage_info_btn_addr:
					Dlg_Select_Addr dlg = new Dlg_Select_Addr(getActivity(), R.style.myDialogStyle);
					// Only the four-part SetAddr form of this callback acts; it starts UpdateAddr
					// with the chosen parts.
					dlg.SetCallback(m_SetAddr);
					dlg.show();
					break;
				case R.id.fragment_mypage_info_btn_modify:
					Intent intent = new Intent(getActivity(), Activity_Reg.class);
					intent.putExtra(Activity_Reg.REG_TYPE, Activity_Reg.TYPE_MODIFY);
					startActivity(intent);
					break;
			}
		}
	};
	
	Dlg_Select_Addr.Callback_Set_Addr m_SetAddr = new Dlg_Select_Addr.Callback_Set_Addr()
	{
		@Override
		public void SetAddr(String strText) {
			
		}
		@Override
		public void SetAddr(String strAddr1, String strAddr2, String strAddr3, String strAddr4) {
			UpdateAddr(strAddr1, strAddr2, strAddr3, strAddr4);
		}
	};
	
	/**
	 * The result is posted whether or not a reply came. A null reply leaves the views showing what
	 * they had.
	 */
	private void Load_member_info()
	{
		m_Activity = getActivity();
		new Thread() {
			@Override
			public void run() {
				super.run();

				NetClient client = new NetClient(null);
				NET_MEMBER_INFO_V3 info = client.GetMemberInfo(m_myApplication.GetLoginShopIdx());
				if (info == null) {
					client.Disconnect();
					Load_member_info_stop(null);
				} else {
					client.Disconnect();
					Load_member_info_stop(info);
				}
			}
		}.start();
	}
	
	private void Load_member_info_stop(final NET_MEMBER_INFO_V3 info) {
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(info != null)
				{
					String strAddr1 = "";
					
					m_txtName.setText(Utils.byteToKorString(info.btUser));
					m_txtPhone.setText(Utils.byteToKorString(info.btPhone));
					strAddr1  = Utils.byteToKorString(info.btAddr1);
					String strAddr2 = Utils.byteToKorString(info.btAddr2);
					String strAddr3 = Utils.byteToKorString(info.btAddr3);
					String strAddr4 = Utils.byteToKorString(info.btAddr4);
					
					// The first part is always shown, and each later part is appended with a space
					// only when it is longer than one character. Example: "A", "Bc", "", "Def"
					// give "A Bc Def".
					if(strAddr2.length() > 1)
						strAddr1 += String.format(" %s", strAddr2);
					if(strAddr3.length() > 1)
						strAddr1 += String.format(" %s", strAddr3);
					if(strAddr4.length() > 1)
						strAddr1 += String.format(" %s", strAddr4);
						
					m_txtAddr.setText(strAddr1);
					m_txtEmail.setText(Utils.byteToKorString(info.btShopMail));
					m_txtRecommender.setText(Utils.byteToKorString(info.btRecommender));
				}
			}
		});
	}
	

	private void UpdateAddr(String strAdd1, String strAdd2, String strAdd3, String strAdd4)
	{
		final String strAddr1 = strAdd1;
		final String strAddr2 = strAdd2;
		final String strAddr3 = strAdd3;
		final String strAddr4 = strAdd4;
		m_Activity = getActivity();
		
		new Thread() {
			@Override
			public void run() {
				super.run();

				NetClient client = new NetClient(null);
				// Sends the shop index and the four address parts; every other argument is an
				// empty string.
				NET_COMMON_ACK ack = client.SetChangeAddr(m_myApplication.GetLoginShopIdx(), "", "", strAddr1, strAddr2, strAddr3, strAddr4, "");
				if(ack == null)
				{
					client.Disconnect();
					UpdateAddrResult(null, null);
				}
				else
				{
					// Joins all four parts with single spaces whatever their length. Example: "A",
					// "Bc", "", "Def" give "A Bc  Def", with two spaces before the last part.
					String strText = String.format("%s %s %s %s", strAddr1, strAddr2, strAddr3, strAddr4);
					UpdateAddrResult(ack, strText);
					client.Disconnect();
				}
			}
		}.start();
	}
	
	private void UpdateAddrResult(final NET_COMMON_ACK ack, final String strNewAddr)
	{
		m_Activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Starts as the failure text and changes to the success text only when a reply
				// came with nResult equal to 1, so a null reply or any other result reports
				// failure.
				String strMsg = "정보 수정이 실패했습니다.";
						
				if(ack != null)
				{
					if(ack.nResult == 1)
						strMsg = "정상적으로 수정되었습니다.";
				}
					
				DlgMessageBox msg = new DlgMessageBox();
				// The box is shown on m_Activity, the activity that was current when the change
				// started.
				msg.ShowMessageBox(m_Activity, "정보 수정", strMsg);
				
				// The shown address is replaced only when the server accepted the change.
				if(ack != null && ack.nResult == 1)
					m_txtAddr.setText(strNewAddr);
			}
		});
	}
}
