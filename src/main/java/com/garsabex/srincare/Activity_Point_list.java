/*
 * Shows the shop's point history for the last three months, together with its point balance. On
 * each resume, Point_Request shows the loading dialog and starts a thread. The thread computes the
 * time window in epoch seconds, requests the point list for the logged-in shop and reads pages
 * until the last one. It builds one row per entry, with a name chosen by the entry's state and a
 * formatted date, and keeps the balance from the last page read. Request_Stop then replaces the
 * adapter's rows and prints the balance on the UI thread. The rows are gathered in a list owned by
 * the thread, so the adapter is changed only on the UI thread.
 */
package com.garsabex.srincare;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Activity_Point_list extends Activity_Base{
    private myApplication m_myApplication = null;
    private ListView m_list = null;
    private Adapter_Point_List m_adapter = null;

    private ProgressDialog m_dlgLoading = null;
    private TextView m_txtPoint = null;

    // what 0: add the item in obj, what 1: close the loading dialog
    Handler m_hUpdateAdapter = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    m_adapter.AddItem((Adapter_Point_List_item) msg.obj);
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
        setContentView(R.layout.activity_point_list);
        m_myApplication = (myApplication)getApplicationContext();

        m_list = (ListView)findViewById(R.id.activity_point_list_listview);
        // Built without a click listener.
        m_adapter = new Adapter_Point_List(Activity_Point_list.this, null);


        m_txtPoint = (TextView)findViewById(R.id.activity_point_list_txt_point);
        m_dlgLoading = new ProgressDialog(this);
        m_dlgLoading.setCancelable(true);
        m_dlgLoading.setTitle("로딩중...");
    }
    @Override
    protected void onResume() {
        // Fetches on every resume, before the base class's onResume runs.
        Point_Request();
        super.onResume();
    }
    void Point_Request(){
        m_dlgLoading.show();

        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                final ArrayList<Adapter_Point_List_item> items = new ArrayList<Adapter_Point_List_item>();
                Calendar cal = Calendar.getInstance();
                Date date = cal.getTime();
                // The window ends now and starts three calendar months earlier at the same time of
                // day, both in seconds since the epoch.
                long lStopTime = (date.getTime() / 1000);
                cal.add(Calendar.MONTH, -3);
                date = cal.getTime();
                long lStartTime = (date.getTime() / 1000);

                NetClient client = new NetClient(null);
                // Both bounds are narrowed to int for the request.
                NetProcess netProcess = client.GetPointList(m_myApplication.GetLoginShopIdx(), (int) lStartTime, (int) lStopTime);
                if(netProcess != null){
                    int nPoint = 0;
                    NET_GET_POINT_LIST_RES res;
                    // read pages until the last one arrives
                    for(;;) {
                        res = netProcess.Read_Point_List();
                        if(res == null) break;
                        // Overwritten on every page, so the balance shown is the one from the last
                        // page read. It stays 0 if the first read returns null.
                        nPoint = res.nPoint;
                        Logout.d(String.format("Total Point : %d, Count:%d, Page:%d/%d", res.nPoint, res.nCount, res.nPage, res.nTotalPage));
                        for(int i = 0; i < res.nCount ; i++) {

                            Adapter_Point_List_item item = new Adapter_Point_List_item();
                            // State 2 shows "moid / recommender name", state 6 shows the
                            // recommender name only, and every other state shows the moid only.
                            switch (res.point[i].nState){
                                case 2:
                                    item.strName =String.format("%s / %s",
                                            Utils.byteToKorString(res.point[i].btMoid),
                                            Utils.byteToKorString(res.point[i].btRecommenderName) );
                                    break;
                                case 6:
                                    item.strName = Utils.byteToKorString(res.point[i].btRecommenderName);
                                    break;
                                default:
                                    item.strName = Utils.byteToKorString(res.point[i].btMoid);
                                    break;
                            }

                            item.nState = res.point[i].nState;
                            // lStartTime and date are reused to hold each entry's time; the
                            // request has already been sent, so this reuse does not change the
                            // window.
                            lStartTime = res.point[i].nOderDate;
                            // nOderDate counts seconds and is multiplied as a long, so the
                            // millisecond value cannot overflow.
                            date.setTime(lStartTime * 1000);
                            cal.setTime(date);
                            int Year = cal.get(Calendar.YEAR);
                            int Month = cal.get(Calendar.MONTH) + 1;
                            int Day = cal.get(Calendar.DAY_OF_MONTH);
                            int Hour = cal.get(Calendar.HOUR_OF_DAY);
                            int Minute = cal.get(Calendar.MINUTE);
                            item.strDate = String.format("%4d/%02d/%02d  %02d:%02d", Year, Month, Day, Hour, Minute);
                            item.nPoint = res.point[i].nPoint;
                            Logout.d(String.format("%d, %s, %d, %s, %s", i, item.strDate, item.nPoint, item.nState, item.strName));
                            items.add(item);
                        }
                        // Pages are compared by number, so reading ends right after the page whose
                        // nPage equals nTotalPage.
                        if(res.nTotalPage == res.nPage) break;
                    }
                    client.Disconnect();
                    // Runs after Disconnect, passing the balance and the rows gathered from all
                    // pages read.
                    Activity_Point_list.this.Request_Stop(nPoint, items);
                }
                else{
                    client.Disconnect();
                    // When no connection is made, the total is shown as 0 and the list is attached
                    // with no rows.
                    Activity_Point_list.this.Request_Stop(0, items);
                }
            }
        };
        thread.start();
    }
    // On the UI thread, since the adapter it fills is attached to the list.
    private void Request_Stop(final int nPoint, final ArrayList<Adapter_Point_List_item> items){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears first, so a repeated resume replaces the rows instead of adding to them.
                m_adapter.Clear();
                for(Adapter_Point_List_item item : items) m_adapter.AddItem(item);
                m_list.setAdapter(m_adapter);
                m_dlgLoading.dismiss();

                final CommaString comma = new CommaString();
                m_txtPoint.setText(String.format("누적 포인트 : %s", comma.LongToCommaString(nPoint)));
                // Called after the rows are filled and the balance is printed, so the list redraws
                // with the new data.
                m_adapter.notifyDataSetChanged();
            }
        });
    }

}
