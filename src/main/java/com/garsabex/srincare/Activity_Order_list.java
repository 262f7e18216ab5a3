/*
 * Lists the logged-in shop's orders in two modes, own orders and friends' orders, switched by two
 * buttons. Each resume or button click shows the loading dialog and starts a thread. The thread
 * clears the adapter, requests the ready list for the current mode and shop index, turns every
 * item of each page into a row, and stops at the last page. OrderList_Request_Stop then attaches
 * the adapter on the UI thread, closes the dialog and refreshes the list. m_nOrderFlag is the
 * state shared between them: the click listener sets it, and the thread reads it when it builds
 * the request.
 */
package com.garsabex.srincare;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torleren.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class Activity_Order_list extends Activity_Base{
    private myApplication m_myApplication = null;
    private ListView m_list = null;
    private Adapter_Order_List m_adapter = null;
    private Button m_btnMy = null;
    private Button m_btnFriend = null;
    /**
     * 1 selects own orders and 2 selects friends' orders; it is mapped to the request mode in
     * OrderList_Request.
     */
    private int m_nOrderFlag = 1;
    private ProgressDialog m_dlgLoading = null;

    // what 0: add the item in obj, what 1: close the loading dialog
    Handler m_hUpdateAdapter = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    m_adapter.AddItem((Adapter_Order_List_item) msg.obj);
                    m_adapter.notifyDataSetChanged();
                    break;
                case 1:
                    m_dlgLoading.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_order_list);
        m_myApplication = (myApplication)getApplicationContext();

        m_btnMy = (Button)findViewById(R.id.activity_order_list_btn_my);
        m_btnFriend = (Button)findViewById(R.id.activity_order_list_btn_friend);

        m_btnMy.setOnClickListener(m_btnClick);
        m_btnFriend.setOnClickListener(m_btnClick);

        m_list = (ListView)findViewById(R.id.activity_order_list_listview);
        // m_btnClick is an instance field, so it is already set here: field initializers run when
        // the activity is constructed, before onCreate.
        m_adapter = new Adapter_Order_List(Activity_Order_list.this, m_btnClick);

        // The initial selection matches m_nOrderFlag's starting value of 1.
        m_btnMy.setSelected(true);

        m_dlgLoading = new ProgressDialog(this);
        m_dlgLoading.setCancelable(true);
        m_dlgLoading.setTitle("로딩중...");
    }

    View.OnClickListener m_btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_order_list_btn_my:
                    m_btnMy.setSelected(true);
                    m_btnFriend.setSelected(false);
                    m_nOrderFlag = 1;
                    m_adapter.SetCancelShow(true);
                    // Each click reloads immediately with the new mode; the thread reads
                    // m_nOrderFlag only when it builds the request.
                    OrderList_Request();
                    break;
                case R.id.activity_order_list_btn_friend:
                    m_btnMy.setSelected(false);
                    m_btnFriend.setSelected(true);
                    m_nOrderFlag = 2;
                    m_adapter.SetCancelShow(false);
                    OrderList_Request();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // Loads on every resume, so the list is refetched whenever the screen returns.
        OrderList_Request();
        super.onResume();
    }

    private void OrderList_Request(){
        m_dlgLoading.show();
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                m_adapter.Clear();
                // The lists of My Page: mode 1 for my orders, mode 3 for my friends' orders.
                NetClient client = new NetClient(null);
                NetProcess netProcess = client.GetOrderReadyList((byte)(m_nOrderFlag == 1 ? 1 : 3), m_myApplication.GetLoginShopIdx());
                NET_ORDER_READY_LIST res;
                // A null NetProcess skips the loop entirely, and a null page ends it; both cases
                // still reach Disconnect and OrderList_Request_Stop below.
                while(netProcess != null && (res = netProcess.Read_Order_Ready_List()) != null) {
                    for(int i = 0; i < res.nItemCount; i++) {
                        Adapter_Order_List_item item = new Adapter_Order_List_item();
                        item.strName = Utils.byteToKorString(res.m_item[i].btProductName);
                        item.nCount = res.m_item[i].btCount;
                        item.nPrice = res.m_item[i].nPrice;
                        item.nState = res.m_item[i].btState;
                        item.nARS = res.m_item[i].btARS;
                        Calendar cal = Calendar.getInstance();
                        // Cast to long before the ×1000, because seconds such as 2,000,000,000
                        // times 1000 would overflow an int.
                        cal.setTimeInMillis((long)res.m_item[i].nOrderTime * 1000);
                        item.strOrderTime = String.format("%4d/%02d/%02d  %02d:%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                        m_adapter.AddItem(item);
                    }
                    // Stops once the current page number equals the page count the server reports.
                    if(res.nTotalPage == res.nPage) break;
                }
                client.Disconnect();
                OrderList_Request_Stop();
            }
        };
        thread.start();
    }
    private void OrderList_Request_Friend(){
        m_dlgLoading.show();
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                m_adapter.Clear();
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, -3);
                Date date = cal.getTime();
                int nStartTime = (int)date.getTime();

                long lDate = (date.getTime() / 1000);
                int nEndTime = (int)lDate;

                OrderList_Request_Stop();
            }
        };
        thread.start();
    }
    /**
     * Posted to the UI thread because it is called from the load thread. It attaches the adapter,
     * closes the dialog and refreshes the list.
     */
    private void OrderList_Request_Stop(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_list.setAdapter(m_adapter);
                m_dlgLoading.dismiss();
                m_adapter.notifyDataSetChanged();
            }
        });
    }
}
