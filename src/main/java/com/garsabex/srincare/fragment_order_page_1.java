/*
 * Builds the first order page. It reads saved basket rows from the local database, drops rows
 * older than three days, and lists the rest through an adapter whose backing list belongs to
 * Activity_Order. Loading the basket also loads the stored shipping details, and setting the
 * address adds or removes a shipping-fee row and recomputes the displayed total, which is pushed
 * to the activity for the next page. The point balance is taken first from the application and
 * refreshed from the server on each resume, and the point dialog caps spending at a quarter of the
 * product total. Next saves the shipping fields in the application and asks the activity for page
 * 2.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.ExpandableHeightListView;
import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class fragment_order_page_1 extends Fragment {
    private myApplication m_myApplication;
    private Activity_Order m_Activity_Order;
    /**
     * Point balance of the logged-in shop: seeded from the application in onCreateView and
     * overwritten by the worker in Read_Point, so it is written from two threads.
     */
    private int m_nMyPoint = 0;
    /**
     * Points the user chose to spend: 0 until the point dialog calls back, subtracted from the
     * displayed total but not from GetTotalPrice.
     */
    private int m_nUsePoint = 0;
    private TextView m_txtMyPoint;
    private TextView m_txtUsePoint;
    private TextView m_txtTotal = null;
    private TextView m_txtShipAddr;
    private EditText m_edtShipName;
    private EditText m_edtShipPhone;
    private Button m_btnModify;
    private Button m_btnNext;
    private Adapter_Basket m_adapter = null;
    private ExpandableHeightListView m_list = null;
    /**
     * Sum of the kept basket rows from LoadBasket, with no shipping and no points in it.
     */
    private int m_nTotalPrice = 0;
    /**
     * Shipping fee: info.nShipPrice when the address contains 제주, otherwise 0.
     */
    private int m_nShipPrice = 0;


	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_myApplication = (myApplication)getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        m_Activity_Order = (Activity_Order)getActivity();
		View rootView = inflater.inflate(R.layout.activity_order_page_1, container, false);
        m_txtShipAddr = (TextView)rootView.findViewById(R.id.activity_order_txt_ship_adddr );
        m_edtShipName = (EditText)rootView.findViewById(R.id.activity_order_edt_ship_name );
        m_edtShipPhone = (EditText)rootView.findViewById(R.id.activity_order_edt_ship_phone );

        m_txtMyPoint = (TextView)rootView.findViewById(R.id.activity_order_txt_my_point);
        m_txtUsePoint = (TextView)rootView.findViewById(R.id.activity_order_txt_use_point);
        m_txtUsePoint.setOnClickListener(m_btnClick);
        m_txtTotal = (TextView)rootView.findViewById(R.id.activity_order_txtTotalPrice);
        m_btnModify = (Button)rootView.findViewById(R.id.activity_order_btnModify);
        m_btnNext = (Button)rootView.findViewById(R.id.activity_order_btnNext);
        m_btnModify.setOnClickListener(m_btnClick);
        m_btnNext.setOnClickListener(m_btnClick);

        m_list = (ExpandableHeightListView)rootView.findViewById(R.id.activity_order_listViewOrder);
        // The modify listener is null because the row buttons are hidden in getView. The adapter
        // keeps its rows in the activity's list, so page 2 sees the same items.
        m_adapter = new Adapter_Basket(getActivity(), null);
        m_list.setAdapter(m_adapter);

        // Cached balance from the application; onResume replaces it with the value from the
        // server.
        m_nMyPoint = m_myApplication.GetMyPoint();
        // 주문목록을 읽어온다.
        LoadBasket();
        // LoadBasket has already finished by here, because runOnUiThread called on the UI thread
        // runs its action at once. So the list, the shipping row and the first total are in place
        // before the view is returned.
        UpdatePointData();
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        Logout.d( "");
        // Refreshes the balance from the server each time the page resumes, off the UI thread.
        Read_Point();
    }

    View.OnClickListener m_btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // The address text reaches this case only after Modify has been tapped once,
                // because its click listener is attached inside this branch.
                case R.id.activity_order_txt_ship_adddr:
                case R.id.activity_order_btnModify:
                    Dlg_Select_Addr dlg = new Dlg_Select_Addr(getActivity(),R.style.myDialogStyle);
                    dlg.SetCallback(m_SetAddr);
                    dlg.show();
                    // From now on, tapping the address itself reopens the dialog, and the address
                    // takes the edit-field background.
                    m_txtShipAddr.setOnClickListener(m_btnClick);
                    m_txtShipAddr.setBackgroundResource(R.drawable.edit_text_style);
                    break;
                case R.id.activity_order_txt_use_point:
                    // Points can be spent only from a balance of 10,000 or more. Below that, a
                    // message box is shown instead of the dialog.
                    if( m_nMyPoint < 10000){
                        DlgMessageBox msg = new DlgMessageBox();
                        msg.ShowMessageBox(getActivity(),"포인트","10,000점 이상부터 사용가능합니다.");
                    }
                    else {
                        ShowModifyPoint();
                    }
                    break;
                case R.id.activity_order_btnNext:
                    // 페이지 저장후 다음으로 넘어간다.
                    m_myApplication.UpdateParcelServiceInfo(m_txtShipAddr.getText().toString(),m_edtShipName.getEditableText().toString(),m_edtShipPhone.getEditableText().toString());
                    // The shipping fields are saved in the application before the page changes;
                    // page 2 reads the name and phone back from there on resume.
                    m_Activity_Order.SetPage(2);
                    break;
            }
        }
    };

    // 포인트 변경 확인하기
    private void ShowModifyPoint(){
        // The cap is 25% of the product total, truncated, with shipping not counted: a total of
        // 38,000 gives 9,500.
        int nMaxPoint = (int)(m_nTotalPrice*0.25);
        // The dialog gets the balance and the cap and reports the chosen amount through
        // m_dlg_point_callback.
        Dlg_Point point = new Dlg_Point(getActivity(),R.style.myDialogStyle,m_dlg_point_callback,m_nMyPoint,nMaxPoint);
        point.show();
    }
    Dlg_Point.Callback_dlg_point m_dlg_point_callback = new Dlg_Point.Callback_dlg_point() {
        @Override
        public void SetPoint(int nPoint) {
            // Stores the spent points, redraws the point labels, tells the activity, and shows
            // products less points plus shipping: 30,000 - 5,000 + 3,000 = 28,000.
            m_nUsePoint = nPoint;
            UpdatePointData();
            m_Activity_Order.SetUsePoint(nPoint);
            int nTotal = (m_nTotalPrice - nPoint);
            UpdateTotalPrice(m_nShipPrice+nTotal);
        }
    };
    //----------------------------------------------------------------------------------------------
    // 내포인트 읽어오기
    private void Read_Point(){
        new Thread(){
            public void run(){
                super.run();

                NetClient client = new NetClient(null);
                // Blocking request made on this worker thread; a null reply leaves the balance
                // unchanged.
                NET_SET_POINT netData =  client.SendGetPoint(m_myApplication.GetLoginShopIdx());
                if( netData == null ){
                    // The connection is closed on both paths.
                    client.Disconnect();
                }
                else {
                    Logout.d( String.format("Point : %d",netData.nPoint));
                    // Written from the worker thread; UpdatePointData moves the label change onto
                    // the UI thread.
                    m_nMyPoint = netData.nPoint;
                    UpdatePointData();
                    client.Disconnect();
                }
            }
        }.start();
    }
    private void UpdatePointData(){
        // Callers include worker threads, so the views are only touched inside runOnUiThread. The
        // activity kept in onCreateView is used, as a worker may end after this page has left it.
        m_Activity_Order.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                CommaString comma = new CommaString();
                m_txtMyPoint.setText(String.format("%s 점",comma.LongToCommaString(m_nMyPoint)));
                m_txtUsePoint.setText(String.format("%s 점",comma.LongToCommaString(m_nUsePoint)));
            }
        });
    }


    private void LoadBasket(){
        // On the UI thread, since the adapter it fills is attached to the list.
        getActivity().runOnUiThread(new Runnable(){
            public void run(){
                Logout.d( String.format("LoadOrder start "));
                if( m_adapter != null ) {
                    m_adapter.Clear();
                }
                // The cut-off is now minus three days; rows saved before it are removed below.
                Calendar calDel = Calendar.getInstance();
                calDel.add(Calendar.DATE, -3 );
                Date dateDel = calDel.getTime();
                List<Integer> lstDelBasket = new ArrayList<Integer>();

                Calendar cal = Calendar.getInstance();
                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.getDefault());
                long lTotal = 0;

                Cursor cur = m_myApplication.m_DBBasket.GetAllList();
                if( cur!=null){
                    Logout.d( String.format("getCount : %d",cur.getCount()));
                    while( cur.moveToNext() ){
                        int nColID = m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_ID);
                        long lBasketTime = m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_TIME);
                        // COL_TIME holds seconds and is scaled to milliseconds for Date:
                        // 1,700,000,000 becomes 1,700,000,000,000.
                        lBasketTime = lBasketTime*1000;
                        date.setTime(lBasketTime);
                        cal.setTime(date);
                        String stringDate = dateFormat.format(date);
                        String strDelDate = dateFormat.format(dateDel);

                        // Only rows strictly older than the cut-off are dropped. They are
                        // collected here, and their deletion waits until the cursor has been read
                        // through.
                        if( lBasketTime < dateDel.getTime() ){
                            Logout.e( String.format("Old Basket,  %s, %s",strDelDate,stringDate));
                            lstDelBasket.add(nColID);
                        }
                        else{
                            // The list row gets GetProductPrice(1), the price for a count of one.
                            int nPrice = m_myApplication.m_DBBasket.GetProductPrice(1);
                            Logout.d( String.format("Idx:%d, ID : %d, Count:%d, Name:%s, Price:%d, Data:%s",
                                    nColID,m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_PRODUCT_ID)
                                    ,m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_COUNT)
                                    ,m_myApplication.m_DBBasket.GetStringItem(SQL_Basket.COL_PRODUCT_NAME)
                                    ,nPrice,stringDate));
                            m_adapter.AddItem(nColID,m_myApplication.m_DBBasket.GetStringItem(SQL_Basket.COL_PRODUCT_NAME),
                                    m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_PRODUCT_ID),
                                    m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_COUNT),
                                    nPrice
                            );
                            int nCount = m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_COUNT);
                            // The total uses the price for the row's count, times the count: if
                            // GetProductPrice(3) is 9,000, the row adds 27,000.
                            lTotal += m_myApplication.m_DBBasket.GetProductPrice(nCount)*nCount;
                        }
                    }
                }

                // 오래된 데이타는 삭제한다.
                for( int i=0;i<lstDelBasket.size();i++){
                    int nColID = lstDelBasket.get(i);
                    // Old rows are deleted by their basket ID after the cursor loop.
                    m_myApplication.m_DBBasket.delete(nColID);
                    Logout.e( String.format("Clear Basket,  %d",nColID));
                }
                lstDelBasket.clear();
                // The long sum is narrowed to int for the fields that use it.
                m_nTotalPrice = (int)lTotal;
                // 운송비를 처리한다.
                LoadParcelServiceInfo();
            }
        });
    }

    // 운송지 정보를 읽어온다.
    private void LoadParcelServiceInfo(){
        getActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                ParcelServiceInfo info = m_myApplication.GetParcelServiceInfo();
                // The address is set before the name and phone, and that call adds the shipping
                // row if needed and shows the first total.
                SetParcelServiceAddr(info.strAddr);
                m_edtShipName.setText(info.strName);
                m_edtShipPhone.setText(info.strPhone);
            }
        });
    }
    // 배송지를 저장한다.
    Dlg_Select_Addr.Callback_Set_Addr m_SetAddr = new Dlg_Select_Addr.Callback_Set_Addr() {
        @Override
        public void SetAddr(String strText) {
            SetParcelServiceAddr(strText);
        }

        // Only the single-string form acts; this four-part form changes nothing.
        @Override
        public void SetAddr(String strAddr1, String strAddr2, String strAddr3, String strAddr4) {
        }
    };
    /**
     * Runs on every address change, so it must not duplicate work. The shipping row is found by
     * info.nProductIdx, so a repeated 제주 address adds no second row, and any other address removes
     * the first matching row.
     */
    private void SetParcelServiceAddr(String strAddr){
        getActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Logout.d(String.format("Addr:%s",strAddr));
                m_txtShipAddr.setText(strAddr);
                ParcelServiceInfo info = m_myApplication.GetParcelServiceInfo();
                // A plain substring test on 제주 anywhere in the address text.
                if( strAddr.contains("제주") ){
                    boolean bAdd = true;
                    // 제주지역은 특별배송으로 처리한다. 배송비 항목이 없으면 운송비를 추가한다.
                    int nCount = m_adapter.getCount();
                    for( int i=0;i<nCount;i++){
                        Adapter_item_basket item = m_adapter.getItem(i);
                        if( item.nProductID == info.nProductIdx ){
                            bAdd = false;
                            break;
                        }
                    }
                    if( bAdd){
                        // Basket index -1 marks a row with no database entry; it has a count of 1
                        // at info.nShipPrice.
                        m_adapter.AddItem(-1,"배송비",info.nProductIdx,1,info.nShipPrice);
                    }
                    // Set even when the row already existed, so the fee follows the current
                    // shipping info.
                    m_nShipPrice = info.nShipPrice;
                }
                else{
                    m_nShipPrice = 0;
                    int nCount = m_adapter.getCount();
                    for( int i=0;i<nCount;i++){
                        Adapter_item_basket item = m_adapter.getItem(i);
                        if( item.nProductID == info.nProductIdx ){
                            // ClearItem does not notify the list; the notify after both branches
                            // covers it.
                            m_adapter.ClearItem(i);
                            break;
                        }
                    }
                }
                m_adapter.notifyDataSetChanged();
                // The total shown here is products plus shipping, less the points in use.
                UpdateTotalPrice(m_nTotalPrice-m_nUsePoint+m_nShipPrice);
            }
        });
    }

    // 최종 가격을 구한다.
    public int GetTotalPrice(){
        // Products plus shipping with no points taken off, unlike the total shown on screen.
        return (m_nTotalPrice+m_nShipPrice);
    }
    //----------------------------------------------------------------------------------------------
    // 총금액 변경
    private void UpdateTotalPrice(int nPrice) {
        getActivity().runOnUiThread( new Runnable() {
            @Override
            public void run() {
                CommaString comma = new CommaString();
                m_txtTotal.setText(comma.LongToCommaString(nPrice) + " 원");
                m_adapter.notifyDataSetChanged();
                m_list.setExpanded(true);
                // Page 2 reads this figure back through GetLastTotalPrice as the amount to pay.
                m_Activity_Order.SetLastTotalPrice(nPrice);
            }
        });
    }

    /**
     * Works over the activity's item list rather than its own storage, so page 1 and page 2 share
     * one list of Adapter_item_basket.
     */
    class Adapter_Basket extends BaseAdapter {
        private LayoutInflater inflater=null;
        private Activity_Order activity;
        public ImageLoader imageLoader;
        private myApplication m_myApplication;
        private View.OnClickListener m_OnBtnModify = null;

        public Adapter_Basket(Activity act, View.OnClickListener onModify) {
            // The cast throws ClassCastException unless the fragment is hosted by an
            // Activity_Order.
            activity = (Activity_Order) act;
            inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(activity.getApplicationContext());
            m_myApplication = (myApplication) activity.getApplicationContext();
            m_OnBtnModify = onModify;
        }

        public void AddItem(int nBasketIdx, String strProduct, int nProductID, int nCount,int nPrice) {
            Adapter_item_basket item = new Adapter_item_basket();
            item.nBasketIdx = nBasketIdx;
            item.strProduct = strProduct;
            item.nProductID = nProductID;
            item.nCount = nCount;
            item.nPrice = nPrice;
            activity.GetItemPtr().add(item);
        }
        /**
         * Delete refreshes the list itself; ClearItem and Clear leave that to the caller.
         */
        public void Delete(int position){
            if( position >= 0 && position < getCount() ){
                activity.GetItemPtr().remove(position);
                notifyDataSetChanged();
            }
        }
        public void Clear(){
            activity.GetItemPtr().clear();
        }
        public void ClearItem(int nPos){
            if( nPos >=0 && nPos < getCount() ){
                activity.GetItemPtr().remove(nPos);
            }
        }

        @Override
        public int getCount() {
            return activity.GetItemPtr().size();
        }

        @Override
        public Adapter_item_basket getItem(int position) {
            // An out-of-range position gives null rather than an exception.
            if( position >=0 && position < getCount()){
                return activity.GetItemPtr().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi=convertView;
            if(convertView==null)
                vi = inflater.inflate(R.layout.list_row_basket_level, null);

            TextView txtProduct = (TextView)vi.findViewById(R.id.list_row_basket_level_txtProduct);
            TextView txtCount  = (TextView)vi.findViewById(R.id.list_row_basket_level_txtCount );
            TextView txtPrice = (TextView)vi.findViewById(R.id.list_row_basket_level_txtPrice);
            Button btnModify = (Button)vi.findViewById(R.id.list_row_basket_level_btnModify);
            // Each row's button gets its position as a tag but is hidden, so it never shows on
            // this page.
            btnModify.setOnClickListener(m_OnBtnModify);
            btnModify.setTag(position);
            btnModify.setVisibility(View.GONE);

            Adapter_item_basket item = getItem(position);
            if( item != null ){
                String strBox = activity.getResources().getString(R.string.Piece);

                txtProduct.setText(item.strProduct);
                // The row figure is count times unit price: 3 × 12,000 = 36,000.
                Integer nPrice = item.nCount*item.nPrice;
                txtCount.setText(""+item.nCount+"  "+strBox);
                CommaString comma = new CommaString();
                txtPrice.setText(""+comma.LongToCommaString(nPrice)+" 원");
                Logout.d( String.format("Pos:%d, Name:%s, connt:%d, price:%d",position,item.strProduct,item.nCount,item.nPrice));
                convertView = vi;
            }
            return convertView;
        }
    }
    /**
     * Page 2 reads list entries as this type, so it must stay reachable from that class.
     */
    class Adapter_item_basket{
        /**
         * -1 for the shipping row, otherwise the basket table ID.
         */
        int nBasketIdx;
        String strProduct;
        int nProductID;
        int nCount;
        int nPrice;
    }
}
