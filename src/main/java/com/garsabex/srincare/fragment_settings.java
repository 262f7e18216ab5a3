/*
 * Lets the user turn auto-login, push alarm and timed alarm on or off and pick an alarm start and
 * stop time, storing each change straight into the shared application object. onCreateView loads
 * the current values from that object into the check boxes and the four hour/minute fields, then
 * renders the times. Tapping a start or stop label sets m_bStartSetting and opens a time picker.
 * The one shared time listener uses that flag to pick which pair to overwrite, redraws both labels
 * and saves all four values together.
 */
package com.garsabex.srincare;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torleren.utils.Logout;

public class fragment_settings extends Fragment {

	/**
	 * True while the open picker edits the start time, false for the stop time. It is set just
	 * before each dialog is shown so the shared listener knows which pair to update.
	 */
	private boolean m_bStartSetting = true;
	private CheckBox m_chkAutoLogin, m_chkPushAlarm, m_chkAlarmTime;
	private TextView m_txtStartTime, m_txtStopTime;
	/***********************************************
	 * Constructor
	 *********************************************** */
	private static fragment_settings m_pThis = null;
	/**
	 * Returns one shared instance. The section number is stored only on the first call, so later
	 * calls ignore their argument.
	 */
	public static fragment_settings getInstance(int nSectionNo) {
		if (m_pThis == null) {
			m_pThis = new fragment_settings();
			Bundle args = new Bundle();
			args.putInt("section_number", nSectionNo);
			m_pThis.setArguments(args);
		}
		return m_pThis;
	}

	
	/***********************************************
	* App 객체
	*********************************************** */
	private myApplication m_myApplication;
	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Cached here because onCreateView and every listener read and write settings through it,
		// and onCreate runs before onCreateView.
		m_myApplication = (myApplication)getActivity().getApplicationContext();
	}

	/***********************************************
	 * Fragment LifeCycle
	 *********************************************** */
	// onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.fragment_settings, container, false);

		m_chkAutoLogin 	= (CheckBox)rootView.findViewById(R.id.fragment_settings_chk_auto_login);
		m_chkPushAlarm 	= (CheckBox)rootView.findViewById(R.id.fragment_settings_chk_push_alarm);
		m_chkAlarmTime 	= (CheckBox)rootView.findViewById(R.id.fragment_settings_chk_alarm_time);
		
		TextView txtStart 	= (TextView)rootView.findViewById(R.id.fragmet_settings_txt_start);
		TextView txtStop 	= (TextView)rootView.findViewById(R.id.fragmet_settings_txt_stop);
		m_txtStartTime		= (TextView)rootView.findViewById(R.id.fragmet_settings_txt_start_time);
		m_txtStopTime 		= (TextView)rootView.findViewById(R.id.fragmet_settings_txt_stop_time);
		
		txtStart.setOnClickListener(m_ClickListener);	
		txtStop.setOnClickListener(m_ClickListener);
		m_txtStartTime.setOnClickListener(m_ClickListener);
		m_txtStopTime.setOnClickListener(m_ClickListener);
		
		m_chkAutoLogin.setOnClickListener(m_ClickListener_Check);
		m_chkPushAlarm.setOnClickListener(m_ClickListener_Check);
		m_chkAlarmTime.setOnClickListener(m_ClickListener_Check);
		
		m_chkAutoLogin.setChecked(m_myApplication.IsAutoLogin());
		m_chkPushAlarm.setChecked(m_myApplication.IsPushAlarm());
		m_chkAlarmTime.setChecked(m_myApplication.IsPushAlarmTime());
		
		// Loaded before UpdateAlarmTime, which formats these four fields into the two labels.
		m_nStartHour= m_myApplication.GetAlarmStartHour();
		m_nStartMin	= m_myApplication.GetAlarmStartMin();
		m_nStopHour	= m_myApplication.GetAlarmStopHour();
		m_nStopMin	= m_myApplication.GetAlarmStopMin();
		
		
		UpdateAlarmTime();
		return rootView;
	}
	// onAttach
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	
	private AlertDialog m_alertDlg;
	
	// Click
	View.OnClickListener m_ClickListener_Check = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each box writes only its own new checked state, so one setting changes per click.
			switch( v.getId() ) {
			case R.id.fragment_settings_chk_auto_login:
				m_myApplication.SetAutoLoginValue(m_chkAutoLogin.isChecked());
				break;
			case R.id.fragment_settings_chk_push_alarm:
				m_myApplication.SetPushAlarm(m_chkPushAlarm.isChecked());
				break;
			case R.id.fragment_settings_chk_alarm_time:
				m_myApplication.SetPushAlarmTime(m_chkAlarmTime.isChecked());
				break;
			}
		}
	};	
		
	// Click
	View.OnClickListener m_ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both the caption and the time label of a pair open the same picker, seeded with that
			// pair's current values and shown in 12-hour mode.
			switch( v.getId() ) {
			case R.id.fragmet_settings_txt_start:
			case R.id.fragmet_settings_txt_start_time:
				m_bStartSetting = true;
				new TimePickerDialog(getActivity(), m_timeSetListener, m_nStartHour, m_nStartMin, false).show();
				break;
			case R.id.fragmet_settings_txt_stop:
			case R.id.fragmet_settings_txt_stop_time:
				m_bStartSetting = false;
				new TimePickerDialog(getActivity(), m_timeSetListener, m_nStopHour, m_nStopMin, false).show();
				break;
			}
		}
	};	
	

	/**
	 * The current alarm window in 24-hour form, as delivered by the time picker. The start and
	 * stop pairs are always saved together.
	 */
	private int  m_nStartHour, m_nStartMin;
	private int  m_nStopHour, m_nStopMin;
	private TimePickerDialog.OnTimeSetListener m_timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Logout.d( String.format(" %d / %d", hourOfDay, minute) );
			// The flag set by the click listener decides which pair the chosen time replaces. The
			// other pair keeps its value.
			if( m_bStartSetting ) {
				m_nStartHour 	= hourOfDay;
				m_nStartMin		= minute;
			} else {
				m_nStopHour 	= hourOfDay;
				m_nStopMin 		= minute;
			}
			
			UpdateAlarmTime();
			
			// Both pairs are passed on every change, so the stored window matches what the labels
			// show.
			m_myApplication.SetAlarmTime(m_nStartHour, m_nStartMin, m_nStopHour, m_nStopMin);
		}
	};
	
	
	
	/**
	 * Renders each time as a morning/afternoon marker followed by a zero-padded hour and minute.
	 * The marker switches at 12, but the hour is reduced only above 12. So 12:30 gives "오후 12 :
	 * 30", 13:05 gives "오후 01 : 05" and 9:07 gives "오전 09 : 07".
	 */
	private void UpdateAlarmTime() {
		String strText = String.format("%s %02d : %02d", m_nStartHour >= 12 ? "오후" : "오전"
       		                         , m_nStartHour > 12 ? m_nStartHour - 12 : m_nStartHour
       		                         , m_nStartMin );
		m_txtStartTime.setText(strText);
		
		strText = String.format("%s %02d : %02d", m_nStopHour >= 12 ? "오후" : "오전"
		                         , m_nStopHour > 12 ? m_nStopHour - 12 : m_nStopHour
		                         , m_nStopMin );
		m_txtStopTime.setText(strText);		
	}
}
