/*
 * Shows the event message held by myApplication: its text plus up to two optional images, on a
 * portrait, full-screen page with no title bar. The back button just finishes. The four bottom
 * menu buttons finish with a result code and an intent whose "Menu" extra names the navigation
 * item that was picked. Content is loaded once, at the end of onCreate through LoadNotification,
 * after every view and the image loader exist.
 */
package com.garsabex.srincare;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;

public class Activity_Event_Msg extends Activity_Base {
    private Button      m_btnBack, m_btnMyInfo, m_btnBasket, m_btnProduct, m_btnSupport;
    /**
     * Fixed at two slots; LoadNotification walks this array by index, so its length sets how many
     * event image indexes are asked of myApplication.
     */
    private ImageView[] m_ImgView = new ImageView[2];
    private TextView    m_txtNotification;
    private ScrollView  m_Scroll;
    private ImageLoader m_imageLoader;
    private int         m_nScreenHeight, m_nScreenWidth;
    private myApplication m_myApplication;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        m_myApplication = (myApplication) getApplicationContext();
        
        // no title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_event_msg);
        
        // 세로화면
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    
        
        // custom title
        View customTitleView = findViewById(R.id.custom_title);
        m_btnBack = (Button) customTitleView.findViewById(R.id.btn_menu);
        m_btnBack.setBackgroundResource(R.drawable.btn_back);
        m_btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The shared title layout carries an event button, which this page hides.
        Button btnEvent = (Button) customTitleView.findViewById(R.id.btn_event);
        btnEvent.setVisibility(View.GONE);
        
        m_txtNotification = (TextView) findViewById(R.id.activity_event_msg_textView_Notification);
        m_ImgView[0]      = (ImageView) findViewById(R.id.activity_event_msg_textView_Img1);
        m_ImgView[1]      = (ImageView) findViewById(R.id.activity_event_msg_textView_Img2);
        
        m_Scroll = (ScrollView) findViewById(R.id.activity_event_msg_scrollView);
        
        m_imageLoader = new ImageLoader(getApplicationContext());
        
        // Screen size in pixels, used here only for the debug log below.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        m_nScreenHeight = displaymetrics.heightPixels;
        m_nScreenWidth = displaymetrics.widthPixels;
        Logout.d(String.format("Activity_Notification  : %d x %d, %d x %d", m_nScreenWidth, m_nScreenHeight,
                m_ImgView[0].getWidth(), m_ImgView[0].getHeight()));
        
        m_btnMyInfo                 = (Button) findViewById(R.id.btn_my_info);
        m_btnBasket                 = (Button) findViewById(R.id.btn_basket);
        m_btnProduct                = (Button) findViewById(R.id.btn_product);
        m_btnSupport                = (Button) findViewById(R.id.btn_support);
        // All four buttons share one listener, which tells them apart by view id.
        m_btnMyInfo.setOnClickListener(m_btnBottomMenuClick);
        m_btnBasket.setOnClickListener(m_btnBottomMenuClick);
        m_btnProduct.setOnClickListener(m_btnBottomMenuClick);
        m_btnSupport.setOnClickListener(m_btnBottomMenuClick);
        
        // Runs last because it needs the text view, both image views, the scroll view and the
        // image loader set above.
        LoadNotification();
    }
    
    /**
     * An image slot stays visible only when myApplication flags an image for that index
     * (IsEventMsgImage not 0) and also returns a non-null path. If either check fails, the view is
     * set to GONE so it takes no space. For example, index 0 flagged with a path and index 1
     * flagged 0 shows one image and collapses the second.
     */
    private void LoadNotification()
    {
        String strText = m_myApplication.GetEventMsg();
        m_txtNotification.setText(strText);
        for ( int i = 0; i < m_ImgView.length ; i++ )
        {
            if ( m_myApplication.IsEventMsgImage(i) == 0 ) {
                m_ImgView[i].setVisibility(View.GONE);
            } else {
                String strImagePath = m_myApplication.GetEventMsgImagePath(i);
                if ( strImagePath != null )
                {
                    m_imageLoader.DisplayImage(strImagePath, true, m_ImgView[i], 1, true);
                    m_ImgView[i].setVisibility(View.VISIBLE);
                }
                else
                {
                    m_ImgView[i].setVisibility(View.GONE);
                }
            }
        }
        // Resets the scroll position to the top once the new text and images are in place.
        m_Scroll.scrollTo(0, 0);
    }
    
    View.OnClickListener m_btnBottomMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // Stays 0 for an id not listed in the switch, so the result is still sent, but with a
            // Menu extra of 0.
            int nMenuID=0;
            switch (view.getId()) {
                case R.id.btn_my_info:      nMenuID = R.id.nav_mypage;      break;
                case R.id.btn_basket:       nMenuID = R.id.nav_basket;      break;
                case R.id.btn_product:      nMenuID = R.id.nav_category;    break;
                case R.id.btn_support:      nMenuID = R.id.nav_support;     break;
                default : break;
            }
            Intent intent = new Intent(Activity_Event_Msg.this, Activity_Main.class);
            intent.putExtra("Menu", nMenuID);
            // This result code marks the exit as coming from the bottom menu, while the back
            // button finishes without setting any result.
            setResult(Activity_Main.RESULT_CODE_MENU_BOTTOM, intent);
            finish();
        }
    };
}
