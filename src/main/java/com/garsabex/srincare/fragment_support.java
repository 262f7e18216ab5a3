/*
 * Shows the support screen, whose controls open the notification and Q&A screens, call the
 * manager's number, or go back to the menu. Navigation to a menu goes through the
 * interface_menu_callbacks object given by set_menu_callbacks. That happens both from the home
 * icon and when a launched screen returns a menu id. The application object, cached in onCreate,
 * supplies the phone number.
 */
package com.garsabex.srincare;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

public class fragment_support extends Fragment {

	/***********************************************
	 * App 객체
	 *********************************************** */
	private myApplication m_myApplication;
	
	/***********************************************
	 * Constructor
	 *********************************************** */
	private static fragment_support m_pThis = null;
	/**
	 * Returns a single shared instance. The section number argument is applied only when the
	 * instance is first created.
	 */
	public static fragment_support getInstance(int nSectionNo) {
		if (m_pThis == null) {
			m_pThis = new fragment_support();
			Bundle args = new Bundle();
			args.putInt("section_number", nSectionNo);
			m_pThis.setArguments(args);
		}
		return m_pThis;
	}
		
	
	/**
	 * Must be set before the home icon is tapped or a launched screen returns with data, because
	 * both paths call it directly.
	 */
	private interface_menu_callbacks m_menu_callbacks = null;

	public void set_menu_callbacks (interface_menu_callbacks menuSelected) {
		m_menu_callbacks = menuSelected;
	}

	/***********************************************
	 * Fragment LifeCycle
	 *********************************************** */
	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		m_myApplication = (myApplication)getActivity().getApplicationContext();
	}
	// onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_support, container, false);
		
		m_btnNotify 	= (Button)rootView.findViewById(R.id.fragment_support_btn_notify);
		m_btnQA 		= (Button)rootView.findViewById(R.id.fragment_support_btn_Q_A);
		m_btnCall 		= (Button)rootView.findViewById(R.id.fragment_support_btn_call);
		m_layoutCall	= (LinearLayout)rootView.findViewById(R.id.fragment_support_layout_call);
		m_imgViewHome	= (ImageView)rootView.findViewById(R.id.imgView_home);
		
		m_btnNotify.setOnClickListener(m_btnClick);
		m_btnQA.setOnClickListener(m_btnClick);
		m_btnCall.setOnClickListener(m_btnClick);
		m_layoutCall.setOnClickListener(m_btnClick);
		m_imgViewHome.setOnClickListener(m_btnClick);
		
		return rootView;
	}
	// onAttach
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Logout.d("onAttach  : ");
	}
	
	

	private Button m_btnNotify, m_btnQA, m_btnCall;
	private LinearLayout m_layoutCall;
	private ImageView m_imgViewHome;
	
	// Click
	View.OnClickListener m_btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch( v.getId() ) {
			case R.id.imgView_home:
				m_menu_callbacks.onSetMenu(R.id.nav_menu);
				break;
			// The call button and the whole call row dial the same number, read from the
			// application object at click time.
			case R.id.fragment_support_layout_call:
			case R.id.fragment_support_btn_call:
				Logout.d( "fragment_support_layout_call" );
				call( m_myApplication.GetManagerPhoneNumber() );
				break;
			// Both screens are launched for a result so that a menu chosen there comes back
			// through onActivityResult.
			case R.id.fragment_support_btn_notify:
				startActivityForResult(new Intent(getActivity(), Activity_Notification.class), Activity_Main.RESULT_CODE_MENU_BOTTOM);
				break;
			case R.id.fragment_support_btn_Q_A:
				startActivityForResult(new Intent(getActivity(), Activity_QA.class), Activity_Main.RESULT_CODE_MENU_BOTTOM);
				break;
			}
		}
	};
	
	private void OnBtnCall() {
	}


	/**
	 * Dialing is delegated to Utils.Call, with the hosting activity as context.
	 */
	private void call(String phoneNumber) {
		Utils.Call(getActivity(), phoneNumber);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data); 
		
	    // Nothing happens when the returned screen sends no intent. Otherwise its "Menu" extra is
	    // read and forwarded to the menu callbacks, but only when the result code is
	    // RESULT_CODE_MENU_BOTTOM.
	    if( data != null ) {
	    	int nMenu = data.getExtras().getInt("Menu");
		    Logout.d( String.format("%d, Menu:%d", resultCode, nMenu));
		    
	    	switch(resultCode) { 
		    case Activity_Main.RESULT_CODE_MENU_BOTTOM:
				m_menu_callbacks.onSetMenu(nMenu);
		    	break;
	    	}
	    }
	}
}
