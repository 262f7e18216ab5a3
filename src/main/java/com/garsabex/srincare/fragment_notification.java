/*
 * Shows the stored notification text and up to two notification images, with the title bar and
 * bottom menu hidden. All content is read from myApplication when the view is built. Closing hands
 * control back through interface_menu_callbacks to the nav_menu entry. If the checkbox is ticked,
 * it first passes today's day of month to SetNotificationNoMessageDay.
 */
package com.garsabex.srincare;

import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;

import java.util.Calendar;

public class fragment_notification extends Fragment {
	private myApplication m_myApplication;
	private Button m_btnClose;
	private TextView m_txtNotification;
	private CheckBox m_chkNoShowNotification;
	private ImageView[] m_ImgView = new ImageView[2];
	private ScrollView m_Scroll;
	
	private ImageLoader m_imageLoader;
	private int m_nScreenWidth;
	private int m_nScreenHeight;
	private int m_nNotificationIdx = -1;
    private interface_menu_callbacks	m_menu_callbacks = null;
	/**
	 * One shared instance held statically; getInstance creates it on the first call only, so later
	 * section numbers are ignored and the same fragment object is returned each time.
	 */
	private static fragment_notification m_pThis = null;

	public static fragment_notification getInstance(int sectionNumber) {
		if(m_pThis == null) {
			m_pThis = new fragment_notification();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			m_pThis.setArguments(args);
		}
		return m_pThis;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_myApplication = (myApplication) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
		
		rootView.findViewById(R.id.custom_title).setVisibility(View.GONE);
		rootView.findViewById(R.id.menu_bottom).setVisibility(View.GONE);

        m_btnClose = (Button)rootView.findViewById(R.id.fragment_notification_close);
        m_txtNotification = (TextView)rootView.findViewById(R.id.fragment_notification_textView_Notification);
        m_ImgView[0] = (ImageView)rootView.findViewById(R.id.fragment_notification_textView_Img1);
        m_ImgView[1] = (ImageView)rootView.findViewById(R.id.fragment_notification_textView_Img2);
        m_chkNoShowNotification = (CheckBox)rootView.findViewById(R.id.fragment_notification_chk_NoShowMessage);
        m_Scroll = (ScrollView)rootView.findViewById(R.id.fragment_notification_scrollView);
        
        m_btnClose.setOnClickListener(m_btnClickListener);
		m_imageLoader = new ImageLoader(getActivity().getApplicationContext());

		//화면 크기를 얻는다.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		m_nScreenHeight = displaymetrics.heightPixels;
		m_nScreenWidth = displaymetrics.widthPixels; 
		// The image sizes logged here are read before the first layout pass.
		Logout.d(String.format("Activity_Notification  : %d x %d, %d x %d", 
								m_nScreenWidth, m_nScreenHeight,
								m_ImgView[0].getWidth(), m_ImgView[0].getHeight()) );
		LoadNotification();

		return rootView;
	}
	
	public void set_menu_callbacks(interface_menu_callbacks menu_callbacks) {
		m_menu_callbacks = menu_callbacks;
	}

    private void LoadNotification() {
    	// Only notification 0's text is shown, while the images are indexed 0 and 1 to match the
    	// two image views.
    	String strText = m_myApplication.GetNotification(0);
    	m_txtNotification.setText(strText);
    	
    	for(int i=0;i<m_ImgView.length;i++) {
    		// An image view is shown only when the flag for its index is non-zero and a path is
    		// returned; otherwise it is set to GONE so it takes no space.
    		if(m_myApplication.IsNotificationImage(i) == 0) {
    			m_ImgView[i].setVisibility(View.GONE);
    		}else{
    			String strImagePath;
    			strImagePath = m_myApplication.GetNotificationImagePath(i);
    			if(strImagePath != null) {
    		    	m_imageLoader.DisplayImage(strImagePath, true, m_ImgView[i], 1, true); //이미지 로딩
    		    	m_ImgView[i].setVisibility(View.VISIBLE);
    			}else{
    				m_ImgView[i].setVisibility(View.GONE);
    			}
    		}
    	}
    	// Resets the scroll to the top each time the content is loaded.
    	m_Scroll.scrollTo(0,  0);
    }
    
    public View.OnClickListener m_btnClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		if(m_chkNoShowNotification.isChecked() == true) {
    			Calendar cal = Calendar.getInstance() ;
    			// Only the day of month is stored, e.g. 15 on the 15th, not the month or year.
    			int nDay = cal.get(Calendar.DAY_OF_MONTH);
    			m_myApplication.SetNotificationNoMessageDay(nDay);
    		}
        	// set_menu_callbacks has to be called before the button is tapped, since the callback
        	// is used here without a null check.
        	m_menu_callbacks.onSetMenu(R.id.nav_menu);
    	}
    };


}
