/*
 * Hosts the main screen: a drawer menu, a bottom button bar and one content container whose
 * fragment is swapped by SetMenu. Drawer rows, bottom buttons, fragments (through
 * m_menu_callbacks), child-activity results and the back key all route through SetMenu, which
 * records the current menu id in m_nMenu. onKeyDown reads that id to decide where back goes. On
 * creation the screen opens on notifications or home depending on stored notification data and the
 * day of the month, and starts the Svs_Push_Check service if it is not already running. Leaving
 * with a non-empty basket asks for confirmation first, and a plain exit needs two back presses
 * within two seconds.
 */
package com.garsabex.srincare;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torleren.utils.Logout;

import java.util.Calendar;
import java.util.List;

public class Activity_Main extends Activity_Base implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code for child screens (MyPage, event messages) and also the result code they return
     * with a "Menu" extra naming the menu to show next.
     */
    public static final int     RESULT_CODE_MENU_BOTTOM = 101;

    public static final int     RESULT_PAY_FINISH = 102;

    private myApplication       m_myAppData;
    private Button              m_btnMenu;
    private Button              m_btnEventMsg;
    private Button m_btnMyInfo;
    private Button m_btnBasket;
    private Button m_btnProduct;
    private Button m_btnSupport;

    private LinearLayout m_layout_menu_bottom;

    private int                 PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    public final static String  ARG_SECTION_NUMBER = "section_number";

    private int                 m_nMenu;

    private myActivityManager   m_AM = myActivityManager.getInstance();

    /**
     * Each fragment is created once with the activity and reused, so switching menus and back
     * shows the same instance again rather than a new one.
     */
    private fragment_basket             m_fragment_basket = new fragment_basket();
    private fragment_event              m_fragment_event = new fragment_event();
    private fragment_category           m_fragment_category = new fragment_category();
    private fragment_payment            m_fragment_payment = new fragment_payment();
    private fragment_support            m_fragment_support = new fragment_support();
    private fragment_settings           m_fragment_settings = new fragment_settings();
    private fragment_menu               m_fragment_menu = new fragment_menu();
    private fragment_product            m_fragment_product = new fragment_product();
    private fragment_notification       m_fragment_notification = new fragment_notification();

    private Handler             m_handlerManager;

    /**
     * Set by the first back press on the home screen; the handler clears it two seconds later, so
     * only a second press inside that window exits.
     */
    private boolean             m_bCloseReady = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final View CustomActionLayout = findViewById(R.id.custom_title);
        m_btnMenu = (Button) CustomActionLayout.findViewById(R.id.btn_menu);
        m_btnMenu.setOnClickListener(m_btnClick);
        m_btnEventMsg = (Button) CustomActionLayout.findViewById(R.id.btn_event);
        m_btnEventMsg.setOnClickListener(m_btnClick);

        m_btnMyInfo  = (Button) findViewById(R.id.btn_my_info);
        m_btnBasket  = (Button) findViewById(R.id.btn_basket);
        m_btnProduct = (Button) findViewById(R.id.btn_product);
        m_btnSupport = (Button) findViewById(R.id.btn_support);

        m_btnMyInfo.setOnClickListener(m_btnClick);
        m_btnBasket.setOnClickListener(m_btnClick);
        m_btnProduct.setOnClickListener(m_btnClick);
        m_btnSupport.setOnClickListener(m_btnClick);

        m_layout_menu_bottom = (LinearLayout)findViewById(R.id.menu_bottom);

        // These five fragments get the callback so that they can switch screens through SetMenu
        // themselves.
        m_fragment_menu.set_menu_callbacks(m_menu_callbacks);
        m_fragment_notification.set_menu_callbacks(m_menu_callbacks);
        m_fragment_category.set_menu_callbacks(m_menu_callbacks);
        m_fragment_support.set_menu_callbacks(m_menu_callbacks);
        m_fragment_basket.set_menu_callbacks(m_menu_callbacks);

        m_myAppData = (myApplication) getApplication();

        // Any message simply clears the close-ready flag; onKeyDown posts one with a 2000 ms
        // delay.
        m_handlerManager = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                m_bCloseReady = false;
            }
        };


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        LinearLayout layout_menu = (LinearLayout)navigationView.getHeaderView(0);

        LinearLayout menu_home = (LinearLayout) layout_menu.findViewById(R.id.menu_layout_home);
        LinearLayout menu_mypage = (LinearLayout) layout_menu.findViewById(R.id.menu_layout_mypage);
        LinearLayout menu_basket = (LinearLayout) layout_menu.findViewById(R.id.menu_layout_basket);
        LinearLayout menu_product = (LinearLayout) layout_menu.findViewById(R.id.menu_layout_product);
        LinearLayout menu_support = (LinearLayout) layout_menu.findViewById(R.id.menu_layout_suport);
        LinearLayout menu_settings = (LinearLayout) layout_menu.findViewById(R.id.menu_layout_settings);
        LinearLayout menu_logout = (LinearLayout) layout_menu.findViewById(R.id.menu_layout_logout);
        LinearLayout menu_bank_info = (LinearLayout) layout_menu.findViewById(R.id.menu_layout_bank_info);


        menu_home.setOnClickListener(m_btnMenuClick);
        menu_mypage.setOnClickListener(m_btnMenuClick);
        menu_basket.setOnClickListener(m_btnMenuClick);
        menu_product.setOnClickListener(m_btnMenuClick);
        menu_support.setOnClickListener(m_btnMenuClick);
        menu_settings.setOnClickListener(m_btnMenuClick);
        menu_logout.setOnClickListener(m_btnMenuClick);
        menu_bank_info.setOnClickListener(m_btnMenuClick);

        Calendar cal = Calendar.getInstance();

        // Notifications are shown first only when a stored notification exists and today's day of
        // month differs from the stored day. Example: stored 5 and today 5 opens home; today 6
        // opens notifications. Only the day of month is compared, so the same day number in
        // another month also counts as equal.
        int nDay = m_myAppData.GetNotificationNoMessageDay();
        int nNowDay = cal.get(Calendar.DAY_OF_MONTH);

        if((m_myAppData.GetNotification(0) != null) && nNowDay != nDay)
            SetMenu(R.id.nav_notification);
        else
            SetMenu(R.id.nav_menu);



        // The push service is started only if no running service has its class name, with the
        // login shop index passed under the "MeberID" key.
        boolean bSvsStart = isServiceRunning(Svs_Push_Check.class.getName());
        Logout.i("isServiceRunning - " + Svs_Push_Check.class.getName() + ", " + bSvsStart);
        if (bSvsStart == false) {
            Intent intent = new Intent(this, Svs_Push_Check.class);
            intent.putExtra("MeberID", m_myAppData.GetLoginShopIdx());
            startService(intent);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int density = dm.densityDpi;

        Logout.d(String.format("densityDpi:%d", density));

    }


    /**
     * Integer.MAX_VALUE asks for every running service, and each one's class name is compared
     * exactly with serviceName; the first match ends the loop.
     */
    public boolean isServiceRunning(String serviceName){
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningServiceInfo > services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services){
            if(serviceName.equals(runningServiceInfo.service.getClassName())){
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    /**
     * Back keys normally reach onKeyDown first, which handles KEYCODE_BACK itself; this covers the
     * drawer case when back arrives by another route.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        SetMenu(item.getItemId());

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Fragments report a chosen menu id here, and it is handled the same way as a drawer or
     * bottom-bar choice.
     */
    interface_menu_callbacks m_menu_callbacks  = new interface_menu_callbacks()
    {
        @Override
        public void onSetMenu( int nID ) {
            SetMenu(nID);
        }
    };

    /**
     * Central menu dispatcher. MyPage opens as a separate activity, logout and bank info act
     * directly and return, and any other id selects a cached fragment to put into the container.
     */
    private void SetMenu( int nID ) {
        Logout.d("onSetMenu : " + nID);

        Fragment fragment = null;
        // Stored before any branch, so even an unknown id or an action such as bank info becomes
        // the current menu that onKeyDown checks.
        m_nMenu = nID;

        // MyPage is started for a result with RESULT_CODE_MENU_BOTTOM, so its return can pick the
        // next menu through onActivityResult.
        if(nID == R.id.nav_mypage) {
            Intent intent = new Intent(this, Activity_MyPage.class);
            startActivityForResult(intent, RESULT_CODE_MENU_BOTTOM);
        } else {
            switch (nID) {
                case R.id.nav_menu:
                    fragment = m_fragment_menu;
                    break;
                case R.id.nav_basket:
                    fragment = m_fragment_basket;
                    break;
                case R.id.nav_event:
                    fragment = m_fragment_event;
                    break;
                case R.id.nav_category:
                    fragment = m_fragment_category;
                    break;

                case R.id.nav_product:
                    fragment = m_fragment_product;
                    break;

                case R.id.nav_payment:
                    fragment = m_fragment_payment;
                    break;
                case R.id.nav_support:
                    fragment = m_fragment_support;
                    break;

                case R.id.nav_settings:
                    fragment = m_fragment_settings;
                    break;
                case R.id.nav_notification:
                    fragment = m_fragment_notification;
                    break;
                // Logout turns off auto-login in the application object before closing every
                // activity tracked by myActivityManager, so the next start does not log in on its
                // own.
                case R.id.nav_logout:
                    m_myAppData.SetAutoLoginValue(false);
                    Toast.makeText(this, "KreaVit 종료합니다.", Toast.LENGTH_LONG).show();
                    m_AM.finishAllActivity();
                    return;

                case R.id.nav_bank_info:
                    // nID is bank info here, never notification, so this always shows the bottom
                    // bar before the dialog opens over the current content.
                    m_layout_menu_bottom.setVisibility(((nID==R.id.nav_notification)?View.GONE:View.VISIBLE));
                    Dlg_Bank_Info dlg = new Dlg_Bank_Info(Activity_Main.this, "계좌 이체 정보", null, Dlg_Bank_Info.TYPE_INFO);
                    dlg.show();

                    return ;
            }

            // Ids with no matching case, such as nav_mypage coming through the switch, leave
            // fragment null and change nothing on screen.
            if(fragment==null) {
                Logout.d(Logout.TAG, "fragment==null");
                return ;
            }

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes whatever fragment is in the container; no back-stack entry is added,
            // so back navigation is handled only in onKeyDown.
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();

            // The bottom bar is hidden only while the notification screen is shown.
            m_layout_menu_bottom.setVisibility(((nID==R.id.nav_notification)?View.GONE:View.VISIBLE));
        }

    }

    /**
     * Drawer rows close the drawer first and then map to menu ids; note the product row opens the
     * category screen, not nav_product.
     */
    private View.OnClickListener m_btnMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);

            switch(v.getId())
            {
                case R.id.menu_layout_home:
                    SetMenu(R.id.nav_menu);
                    break;
                case R.id.menu_layout_mypage:
                    SetMenu(R.id.nav_mypage);
                    break;
                case R.id.menu_layout_basket:
                    SetMenu(R.id.nav_basket);
                    break;
                case R.id.menu_layout_product:
                    SetMenu(R.id.nav_category);
                    break;
                case R.id.menu_layout_suport:
                    SetMenu(R.id.nav_support);
                    break;
                case R.id.menu_layout_settings:
                    SetMenu(R.id.nav_settings);
                    break;
                case R.id.menu_layout_logout:
                    SetMenu(R.id.nav_logout);
                    break;
                case R.id.menu_layout_bank_info:
                    SetMenu(R.id.nav_bank_info);
                    break;
            }

        }
    };

    /**
     * Title-bar and bottom-bar buttons; the event button opens its screen for a result so that its
     * return can choose a menu.
     */
    private View.OnClickListener m_btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId())
            {
                case R.id.btn_menu:
                    Logout.d("Menu");
                    DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                    drawerLayout.openDrawer(GravityCompat.START);
                    break;
                case R.id.btn_event:
                	startActivityForResult(new Intent(Activity_Main.this, Activity_Event_Msg.class), RESULT_CODE_MENU_BOTTOM);
                    break;

                case R.id.btn_my_info:
                    SetMenu(R.id.nav_mypage);
                    break;
                case R.id.btn_basket:
                    SetMenu(R.id.nav_basket);
                    break;
                case R.id.btn_product:
                    SetMenu(R.id.nav_category);
                    break;
                case R.id.btn_support:
                    SetMenu(R.id.nav_support);
                    break;
            }
        }
    };



    /**
     * Returning false after handling back stops the default behaviour, so the activity is not
     * simply finished. Back first closes an open drawer, then sends sub-screens to home, and only
     * from other screens goes on to the basket check and the double-press exit.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                return false;
            }

            // These screens go back to home. Any other current id, home and notifications
            // included, falls through to the exit logic.
            switch (m_nMenu) {
                case R.id.nav_basket:
                case R.id.nav_category:
                case R.id.nav_mypage:
                case R.id.nav_support:
                case R.id.nav_product:
                    SetMenu(R.id.nav_menu);
                    return false;
                default:
                {
                    // The basket cursor is opened only to count rows and is closed at once; one or
                    // more rows shows the confirm dialog instead of exiting.
                    Cursor cur = m_myAppData.m_DBBasket.GetAllList();
                    boolean bBasket = (cur != null) && (cur.getCount() > 0);
                    if (cur != null) cur.close();
                    if (bBasket) {
                        BasketConfirm();
                        return false;
                    }

                    // First press: warn, arm the flag and post the reset message two seconds out.
                    // Example: a second press after 1.5 s exits, while one after 3 s finds the
                    // flag cleared and warns again.
                    if (m_bCloseReady == false) {
                        Toast.makeText(this, "Back 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_LONG).show();
                        m_bCloseReady = true;
                        m_handlerManager.sendEmptyMessageDelayed(0, 2000);
                        return false;
                    }
                }
                // Reached only when the flag is already set, that is on the second press within
                // the window with an empty basket.
                Toast.makeText(this, "KreaVit 종료합니다.", Toast.LENGTH_LONG).show();
                m_AM.finishAllActivity();
                break;
            }
        } else if(keyCode == KeyEvent.KEYCODE_HOME) {
            Cursor cur = m_myAppData.m_DBBasket.GetAllList();
            boolean bBasket = (cur!=null) && (cur.getCount()>0);
            if(cur != null) cur.close();
            if( bBasket ) {
                BasketConfirm();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Negative choice opens the basket screen so the order can continue; positive choice closes
     * every activity tracked by myActivityManager.
     */
    private void BasketConfirm() {

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle("장바구니")
                .setMessage( "장바구니에 제품이 담겨있습니다. \r\n\r\n주문안하시고 종료하시겠습니까?." )
                .setNegativeButton("취소", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        SetMenu(R.id.nav_basket);
                    }
                }).setPositiveButton("확인", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Toast.makeText( Activity_Main.this, "KreaVit 종료합니다.", Toast.LENGTH_LONG).show();
                        m_AM.finishAllActivity();
                    }
                });
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String strDebug = String.format("%d", resultCode);
        Logout.d(strDebug);
        // Only the result code is checked, not the request code, so any child returning
        // RESULT_CODE_MENU_BOTTOM switches to the menu id in its "Menu" extra.
        switch(resultCode)
        {
            case RESULT_CODE_MENU_BOTTOM: {
                SetMenu(data.getExtras().getInt("Menu"));
                break;
            }

        }
    }

}
