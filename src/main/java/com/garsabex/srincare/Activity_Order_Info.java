/*
 * Shows the details of one order, whose number comes from the launching intent's "OrderNumber"
 * extra and is fetched again on every resume. A background thread opens a NetClient and reads
 * paged NET_ORDERED_LIST_V4 responses until the last page. Each page refreshes the header fields
 * through UpdateInfo, and its product lines are collected together with a running price sum. The
 * lines and the sum are then handed to the UI thread, and Request_Stop attaches the inner adapter,
 * closes the loading dialog and prints the total. Every change to views or to the attached adapter
 * runs on the UI thread, either directly from onResume or posted with runOnUiThread.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Activity_Order_Info extends Activity_Base{
    private myApplication m_myApplication = null;
    private ListView m_list = null;
    private Adapter_Order_List m_adapter = null;
    private ProgressDialog m_dlgLoading = null;
    /**
     * Stays "" when the intent carries no extras, and is sent as is to the server.
     */
    private String m_strOrderNumber = "";
    private TextView m_txtOrderNumber = null;
    private TextView m_txtDate = null;
    private TextView m_txtPrice = null;
    private TextView m_txtPayMethord = null;
    private TextView m_txtShipAddr = null;
    private TextView m_txtState = null;
    private TextView m_txtShipPrice = null;

    private Button m_btnBack = null;

    /**
     * Sum of the listed lines' nPrice values. It is reset to 0 when a load starts and set on the
     * UI thread just before Request_Stop prints it.
     */
    private int m_nTotalPrice = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView; Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int nFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(nFlag, nFlag);
        setContentView(R.layout.activity_order_info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/*----------------------------------------------------------------------
         *																		*
		 * Title Bar															*
		 *																		*
		 ----------------------------------------------------------------------*/
        View view = findViewById(R.id.custom_title);
        // The title bar's menu button is reused as a back button, and finishing returns to the
        // previous screen.
        m_btnBack = (Button)view.findViewById(R.id.btn_menu);
        m_btnBack.setBackgroundResource(R.drawable.btn_back);
        m_btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btn_event = (Button)view.findViewById(R.id.btn_event);
        btn_event.setVisibility(View.GONE);


        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            m_strOrderNumber = bundle.getString("OrderNumber");
            Logout.d(String.format("ORDER_NUMBER : %s", m_strOrderNumber));
        }

        m_txtOrderNumber = (TextView)findViewById(R.id.activity_order_info_txt_order_numbrer);
        m_txtDate = (TextView)findViewById(R.id.activity_order_info_txt_order_date);
        m_txtPrice = (TextView)findViewById(R.id.activity_order_info_txt_price);
        m_txtPayMethord = (TextView)findViewById(R.id.activity_order_info_txt_pay_methord);
        m_txtShipAddr = (TextView)findViewById(R.id.activity_order_info_txt_ship_addr);
        m_txtShipPrice = (TextView)findViewById(R.id.activity_order_info_txt_ship_price);
        m_txtState = (TextView)findViewById(R.id.activity_order_info_txt_state);
        m_list = (ListView)findViewById(R.id.activity_order_info_listview);

        // Built without a click listener, and not attached to the ListView until Request_Stop
        // runs.
        m_adapter = new Adapter_Order_List(Activity_Order_Info.this,null);

        m_dlgLoading = new ProgressDialog(this);
        // Cancelable, so the user can close the dialog with back, but the load thread keeps
        // running and still posts its results.
        m_dlgLoading.setCancelable(true);
        m_dlgLoading.setTitle("로딩중...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen always refetches the order.
        GetOrderInfo();
    }

    /**
     * Posts the show or dismiss call to the UI thread, so it can be called from the load thread as
     * well.
     */
    private void LoadingShow(final boolean bShow){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bShow) m_dlgLoading.show();
                else m_dlgLoading.dismiss();
            }
        });
    }
    private void GetOrderInfo(){
        // each load starts from an empty list and total
        m_adapter.Clear();
        m_adapter.notifyDataSetChanged();
        m_nTotalPrice = 0;
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                NetClient client = new NetClient(null);
                // When this returns null, the else branch only disconnects and calls Request_Stop,
                // so the screen keeps the list cleared above and a total of 0.
                NetProcess netProcess = client.GetOrderInfo(m_strOrderNumber, 2);
                if(netProcess != null){
                    NET_ORDERED_LIST_V4 res;
                    // This load's lines and total, handed to the adapter on the UI thread below.
                    final ArrayList<Adapter_Order_List_item> lstItems = new ArrayList<Adapter_Order_List_item>();
                    int nTotal = 0;
                    // read pages until the last one arrives
                    for(;;) {
                        res = netProcess.Read_Order_List_v4();
                        // A null page ends reading early, and the lines gathered from earlier
                        // pages are still shown.
                        if(res == null) break;

                        // Called for every page, so the header shows the fields of the last page
                        // read.
                        UpdateInfo(res);

                        for(int i = 0; i < res.nItemCount ; i++) {
                            Adapter_Order_List_item item = new Adapter_Order_List_item();
                            item.strName = Utils.byteToKorString(res.m_item[i].btProductName);
                            item.nPrice = res.m_item[i].nPrice;
                            item.nCount = res.m_item[i].nCount;
                            // Adds each line's nPrice as received, with no use of nCount. For
                            // example, lines with nPrice 3000 (nCount 2) and 1500 give a total of
                            // 4500.
                            nTotal += item.nPrice;
                            lstItems.add(item);
                        }
                        // Pages are compared by number: with nTotalPage 3, reading stops right
                        // after page 3 arrives.
                        if(res.nTotalPage == res.nPage) break;
                    }
                    // Copied into a final local so the anonymous Runnable below can capture it.
                    final int nLoadTotal = nTotal;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On the UI thread, since the adapter is attached to the list. The lines
                            // replace the shown ones, so a load that overlaps another never mixes in.
                            m_adapter.Clear();
                            for(Adapter_Order_List_item item : lstItems) m_adapter.AddItem(item);
                            m_adapter.notifyDataSetChanged();
                            m_nTotalPrice = nLoadTotal;
                        }
                    });
                    client.Disconnect();
                    // runOnUiThread posts run in the order they were posted, so the runnable above
                    // sets m_nTotalPrice before this one prints it.
                    Request_Stop();
                }
                else{
                    client.Disconnect();
                    Request_Stop();
                }
            }
        };
        thread.start();
    }

    /**
     * Fills the header views from one response, posted to the UI thread because it is called from
     * the load thread.
     */
    private void UpdateInfo(final NET_ORDERED_LIST_V4 res){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Calendar cal = Calendar.getInstance();
                Date date = cal.getTime();
                CommaString comma = new CommaString();
                m_txtOrderNumber.setText(Utils.byteToKorString(res.btOrderNumber));
                long lOrderTime = res.nOrderTime;
                // nOrderTime counts seconds; it is widened to long before the ×1000, so the
                // millisecond value cannot overflow an int. It is then read in the device's
                // default time zone.
                date.setTime(lOrderTime * 1000);
                cal.setTime(date);
                int Year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so 1 is added to print months 1 to 12.
                int Month = cal.get(Calendar.MONTH) + 1;
                int Day = cal.get(Calendar.DAY_OF_MONTH);
                int Hour = cal.get(Calendar.HOUR_OF_DAY);
                int Minute = cal.get(Calendar.MINUTE);
                String strOrderTime = String.format("%4d/%02d/%02d  %02d:%02d", Year, Month, Day, Hour, Minute);
                m_txtDate.setText(strOrderTime);
                m_txtShipPrice.setText(comma.LongToCommaString(res.nShipPrice) + "원");
                m_txtShipAddr.setText(Utils.byteToKorString(res.btShipAddr));

                // Only btARS equal to 1 gives the ARS card label; any other value shows the cash
                // label.
                m_txtPayMethord.setText(res.btARS == 1 ? "ARS 카드 결제" : "현금 결제");
                String strState = "";
                // Only states 0, 1, 3 and 5 have labels; any other value, such as 2 or 4, leaves
                // the state field empty.
                switch (res.btState){
                    case 0:
                        strState = "출고 대기";
                        break;
                    case 1:
                        strState = "출고 완료";
                        break;
                    case 3:
                        strState = "배송 완료";
                        break;
                    case 5:
                        strState = "입금 대기";
                        break;
                }
                m_txtState.setText(strState);
            }
        });
    }
    /**
     * The last step of every load, whether or not a connection was made.
     */
    private void Request_Stop(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-attaches the same adapter on each load, which also makes the list redraw from
                // its current items.
                m_list.setAdapter(m_adapter);
                m_dlgLoading.dismiss();
                m_adapter.notifyDataSetChanged();

                CommaString comma = new CommaString();
                m_txtPrice.setText(comma.LongToCommaString(m_nTotalPrice) + "원");
            }
        });
    }
    /**
     * Holds the product lines in m_Items. Clear and AddItem do not notify the list, so callers
     * follow them with notifyDataSetChanged on the UI thread.
     */
    class Adapter_Order_List extends BaseAdapter{
        private Activity activity;
        private LayoutInflater inflater = null;
        private ImageLoader imageLoader;
        private View.OnClickListener m_pBtnClickListener = null;

        private ArrayList<Adapter_Order_List_item> m_Items = new ArrayList<Adapter_Order_List_item>();

        public Adapter_Order_List(Activity host, View.OnClickListener pClickListener){
            activity = host;
            m_pBtnClickListener = pClickListener;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(activity.getApplicationContext());
        }
        public void AddItem(Adapter_Order_List_item item){
            m_Items.add(item);
        }
        @Override
        public int getCount() {
            return m_Items.size();
        }

        @Override
        public Adapter_Order_List_item getItem(int position) {
            // Out-of-range positions give null, and getView then leaves that row's texts as they
            // are.
            if(position >= 0 && position < getCount())
                return m_Items.get(position);
            return null;
        }
        public void Clear(){
            m_Items.clear();
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Reuses a recycled row when the ListView offers one and inflates a new row only when
            // there is none.
            if(convertView == null){
                vi = inflater.inflate(R.layout.list_row_order_info, null);
            }

            TextView txtProduct = (TextView) vi.findViewById(R.id.list_row_order_list_txtProduct);
            TextView txtCount = (TextView) vi.findViewById(R.id.list_row_order_list_txtCount);
            TextView txtPrice = (TextView) vi.findViewById(R.id.list_row_order_list_txtPrice);

            Adapter_Order_List_item item = getItem(position);
            if(item != null){
                String strBox = activity.getResources().getString(R.string.Piece);
                CommaString comma = new CommaString();
                txtProduct.setText(item.strName);
                // The count is followed by the R.string.Piece unit text.
                txtCount.setText(item.nCount + "  " + strBox);
                txtPrice.setText(comma.LongToCommaString(item.nPrice) + " 원");
            }

            return vi;
        }

    }

    /**
     * One product line, with name, count and price stored exactly as read from the response.
     */
    class Adapter_Order_List_item{
        String strName;
        int nCount;
        int nPrice;
    }
}
