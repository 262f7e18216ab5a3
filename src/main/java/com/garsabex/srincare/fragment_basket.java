/*
 * Shows the basket kept in m_myApplication.m_DBBasket and lets the user edit or order it. Each
 * onResume calls LoadBasket, which rebuilds the adapter from the table, deletes rows older than
 * three days and posts the total to MyInnerHandler. The handler then refreshes the list and the
 * total text on the main thread. A long press or a row's modify button stores the row position in
 * m_nSelItem, which both edit dialogs then read to change the count through a 1 to 10 spinner or
 * to delete the row, writing each change to the table and recomputing the total. The order button
 * starts Activity_Order for a result, and onActivityResult either switches to My Page or shows the
 * chosen shipping address.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class fragment_basket extends Fragment {

    /**
     * Holds the one instance handed out by getInstance; being static, the same fragment object is
     * reused across calls.
     */
    private static fragment_basket m_pThis = null;
    private ListView m_list = null;
    /**
     * Created in onCreateView, so it is null until the view is first built; LoadBasket checks for
     * that before clearing.
     */
    public Adapter_Basket m_adapter = null;

    private Dialog  m_dlgInputCount = null; // 새로운 수량을 입력하기 위한 Dialog
    private Dialog  m_dlgChangeBasket = null; // 리스트 선택시 수량변경, 삭제 다이얼로그
    private EditText m_edtCount = null;  // 입력 수량 Text
    private TextView m_txtTotal = null;  // 총금액
    private Button m_btnOrder = null;   // 주문하기
    private Spinner m_spinner = null;
    /**
     * Shared by both edit dialogs: it must be set before CreateDialogChangeBasket or CreateDialog
     * runs, since their listeners and price helpers read the row at this position.
     */
    private int m_nSelItem = 0;      // 리스트에서 선택된 Item
    private myApplication m_myApplication = null;   // 어플리케이션
    private MyInnerHandler m_myHandler = null;
    private int m_nPrevlistViewPos = 0;
    private int m_nShippingAddr = 0;
    /**
     * Filled from the "Addr" extra in onActivityResult and stays empty until an address comes
     * back.
     */
    private String m_strShippingAddr = "";
    private TextView m_txtShippingAddrName = null;
    private Button m_btnShippingAddr = null;
    private ImageView m_imgViewHome = null;

    private interface_menu_callbacks m_menu_callbacks = null;

    /**
     * Returns one shared fragment; sectionNumber is stored in the arguments only on the first
     * call. Example: getInstance(2) followed by getInstance(5) returns the same object, whose
     * "section_number" is still 2.
     */
    public static fragment_basket getInstance(int sectionNumber){
        if(m_pThis == null)
        {
            m_pThis = new fragment_basket();
            Bundle args = new Bundle();
            args.putInt("section_number",sectionNumber);
            m_pThis.setArguments(args);
        }
        return  m_pThis;
    }

    /**
     * Must be set before the home icon is tapped or an activity result arrives, because both paths
     * call m_menu_callbacks directly.
     */
    public void set_menu_callbacks(interface_menu_callbacks menu_callbacks){
        m_menu_callbacks = menu_callbacks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-argument Handler binds to the looper of the thread creating it, here the main
        // thread. So handleMessage may touch views.
        m_myHandler = new MyInnerHandler();
        // The cast holds only when the application class is myApplication; the basket table is
        // reached through this field.
        m_myApplication = (myApplication) this.getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basket, container, false);

        m_list = (ListView)rootView.findViewById(R.id.fragment_basket_level_listViewOrder);

        m_txtTotal = (TextView)rootView.findViewById(R.id.fragment_basket_level_txtTotalPrice);
        m_btnOrder = (Button)rootView.findViewById(R.id.fragment_basket_level_btnOrder);
        m_btnShippingAddr = (Button)rootView.findViewById(R.id.fragment_basket_level_btnShippingAddr);
        m_txtShippingAddrName = (TextView)rootView.findViewById(R.id.fragment_basket_level_txtShippinAddr);
        m_imgViewHome = (ImageView)rootView.findViewById(R.id.imgView_home);

        // A long press selects the row and opens the modify dialog, the same path the row's modify
        // button takes; returning false leaves the press unconsumed.
        m_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Logout.d("setOnItemClickListener : " + position);
                m_nSelItem = position;
                CreateDialogChangeBasket(m_DlgChangeBasketClickListener).show();
                return false;
            }
        });

        // The adapter receives m_btnModifyClickListener so each row's button can report its own
        // position through its view tag.
        m_adapter = new Adapter_Basket(getActivity(), m_btnModifyClickListener);
        m_list.setAdapter(m_adapter);


        m_btnOrder.setOnClickListener(m_btnOrderClickListener);
        m_btnShippingAddr.setOnClickListener(m_btnOrderClickListener);
        m_imgViewHome.setOnClickListener(m_btnOrderClickListener);

        // Placeholder until onResume runs LoadBasket and the handler writes the real total.
        m_txtTotal.setText("0 원");
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logout.d("onAttach fragment_basket : ");
    }


    @Override
    public void onResume() {
        super.onResume();
        Logout.d("");
        // Reloads on every resume, so coming back from Activity_Order or another screen shows the
        // table's current rows.
        LoadBasket();
    }

    /**
     * nResult 1 means success; any other value shows the failure text and leaves the basket
     * untouched. On success every row still in the adapter is deleted from the table by its
     * nBasketIdx, so that loop has to run before Clear empties the adapter.
     */
    private void SendOrderProductResult(final int nResult)
    {
        getActivity().runOnUiThread(new Runnable(){
            public void run() {
                String strText;
                if(nResult == 1)
                    strText = "주문이 성공적으로 접수되었습니다.";
                else
                    strText = "주문 접수가 실패했습니다.";
                DlgMessageBox dlg = new DlgMessageBox();
                dlg.ShowMessageBox(getActivity(), "주문", strText);

                // DB 데이터 삭제
                if(nResult == 1)
                {
                    for(int i=0; i<m_adapter.getCount(); i++)
                    {
                        Adapter_item_basket item = m_adapter.getItem(i);
                        m_myApplication.m_DBBasket.delete(item.nBasketIdx);
                    }

                    m_adapter.Clear();
                    m_adapter.notifyDataSetChanged();
                    m_txtTotal.setText("0 원");
                }
            }
        });

    }


    /**
     * requestCode is not checked; only resultCode decides what happens, and the two checks below
     * are independent of each other.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logout.d(String.format("onActivityResult requestCode:%d, resultCode:%d", requestCode, resultCode));
        // RESULT_PAY_FINISH sends the user to My Page, opened on the order-ready menu. It is checked
        // separately from RESULT_OK below.
        if(resultCode == Activity_Main.RESULT_PAY_FINISH)
        {
            m_myApplication.SetMyPageInit(Activity_MyPage.MENU_ORDER_READY);
            m_menu_callbacks.onSetMenu(R.id.nav_mypage);
        }

        // The extras carry the chosen shipping address: the name is shown and the address text is
        // kept in m_strShippingAddr.
        if (resultCode == Activity.RESULT_OK)
        {
            if(data != null)
            {
                // Reads the "ID", "Name" and "Addr" extras; ID is only logged, Name goes to the
                // label.
                int nID = data.getExtras().getInt("ID");
                String strName = data.getExtras().getString("Name");
                m_strShippingAddr  = data.getExtras().getString("Addr");
                Logout.d(String.format("ID:%d, Name:%s, Addr:%s", nID, strName, m_strShippingAddr));
                m_txtShippingAddrName.setText("배송지 : " + strName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Row buttons carry their position as an Integer tag set in getView; it is unboxed into
     * m_nSelItem before the dialog is built, because the dialog acts on that row.
     */
    public View.OnClickListener m_btnModifyClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int nPosition = (int)v.getTag();
            Logout.d("m_btnModifyClickListener : " + nPosition);
            m_nSelItem = nPosition;
            CreateDialogChangeBasket(m_DlgChangeBasketClickListener).show();
        }
    };

    /**
     * Dispatches on the clicked view's id, so one listener instance serves the home icon and the
     * order button.
     */
    private View.OnClickListener m_btnOrderClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.imgView_home :
                    m_menu_callbacks.onSetMenu(R.id.nav_menu);
                    break;
                case R.id.fragment_basket_level_btnOrder:

                    // An empty basket starts nothing; request code 1 is what comes back to
                    // onActivityResult.
                    if(m_adapter.getCount() != 0) {
                        Intent i = new Intent(fragment_basket.this.getActivity(), Activity_Order.class);
                        startActivityForResult(i, 1);
                    }
                    break;
            }
        }

    };

    /**
     * Close has no case of its own, yet every click reaches the dismiss below, so Close only shuts
     * the dialog while Change first opens the count dialog.
     */
    private View.OnClickListener m_DlgChangeBasketClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.txtChangeCount:
                    CreateDialog(m_DlgBtnClickListener).show();
                    break;
                case R.id.txtDelete : {
                    // The item is fetched before Delete, because after removal the same position
                    // names the next row or nothing; its nBasketIdx then deletes the table row.
                    // Delete already calls notifyDataSetChanged, and UpdateTotalValue re-sums the
                    // rows that remain.
                    Adapter_item_basket item = m_adapter.getItem(m_nSelItem);
                    if(item != null)
                    {
                        m_adapter.Delete(m_nSelItem);
                        UpdateTotalValue();
                        m_myApplication.m_DBBasket.delete(item.nBasketIdx);
                    }
                    break;
                }
            }


            // Dismisses whichever dialog CreateDialogChangeBasket built last, since that method
            // replaces the field on each call.
            m_dlgChangeBasket.dismiss();
        }
    };


    private View.OnClickListener m_DlgBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.dlg_notification_btnOk : {

                    // The spinner's entries are the strings "1" to "10" set in CreateDialog, so
                    // parseInt always gets a digit string here.
                    String strCount = (String) m_spinner.getSelectedItem();
                    Logout.d("New Product Count : " + strCount);
                    Adapter_item_basket item = m_adapter.getItem(m_nSelItem);
                    if(item != null)
                    {
                        // The new count goes onto the adapter item, is redrawn, written to the
                        // table by basket index, and the total is summed again. Cancel skips all
                        // of this and only dismisses.
                        item.nCount = Integer.parseInt(strCount);
                        m_adapter.notifyDataSetChanged();
                        m_myApplication.m_DBBasket.UpdateValue(item.nBasketIdx, item.nCount);
                        UpdateTotalValue();
                    }
                    break;
                }
            }


            m_dlgInputCount.dismiss();
        }
    };

    /**
     * Sums unit price times count over every row and hands the int total to the handler with what
     * 1, which sets the text without refreshing the list. Example: rows at 1500 × 2 and 3000 × 1
     * give nTotal 6000.
     */
    private void UpdateTotalValue()
    {
        int nTotal = 0;
        for(int i=0; i < m_adapter.getCount(); i++)
        {
            Adapter_item_basket item = m_adapter.getItem(i);
            int nPrice = item.nPrice * item.nCount;
            nTotal += nPrice;
        }
        Message msg= new Message();
        msg.what = 1;  // UI 업데이트
        msg.arg1 = nTotal;
        msg.obj = m_txtTotal;
        m_myHandler.sendMessage(msg);
    }

    /**
     * Builds a new dialog on each call and stores it in m_dlgChangeBasket, which the listener
     * later dismisses; all three text items share the given listener and are told apart by id.
     */
    private Dialog CreateDialogChangeBasket(View.OnClickListener OnBtnClickListener)
    {
        m_dlgChangeBasket = new Dialog(getActivity(), R.style.myDialogStyle);
        m_dlgChangeBasket.setContentView(R.layout.dlg_modify_basket);
        m_dlgChangeBasket.setTitle("장바구니 품목 수정하기");
        TextView txtChange = (TextView)m_dlgChangeBasket.findViewById(R.id.txtChangeCount);
        TextView txtDelete = (TextView)m_dlgChangeBasket.findViewById(R.id.txtDelete);
        TextView txtClose = (TextView)m_dlgChangeBasket.findViewById(R.id.txtClose);

        txtChange.setClickable(true);
        txtDelete.setClickable(true);
        txtClose.setClickable(true);

        txtChange.setOnClickListener(OnBtnClickListener);
        txtDelete.setOnClickListener(OnBtnClickListener);
        txtClose.setOnClickListener(OnBtnClickListener);

        return m_dlgChangeBasket;
    }

    /**
     * Falls back to 1 when m_nSelItem is out of range and getItem returns null.
     */
    private int GetListOrderCount()
    {
        Adapter_item_basket item = m_adapter.getItem(m_nSelItem);
        if(item == null)
            return  1;
        else
            return item.nCount;
    }

    /**
     * Unit price of the selected row times nCount, or 0 when no row sits at m_nSelItem. Example:
     * unit price 2500 and nCount 4 give 10000.
     */
    private int GetListOrderPrice(int nCount)
    {
        Adapter_item_basket item = m_adapter.getItem(m_nSelItem);
        if(item == null)
            return  0;
        else
            return item.nPrice * nCount;
    }

    /**
     * Builds the count dialog for the row at m_nSelItem, showing its name and a price that follows
     * the spinner; OK and Cancel both use the given listener, which reads m_spinner and dismisses
     * m_dlgInputCount.
     */
    private Dialog CreateDialog(View.OnClickListener OnBtnClickListener)
    {
        m_dlgInputCount = new Dialog(getActivity(), R.style.myDialogStyle);
        m_dlgInputCount.setContentView(R.layout.dlg_input_product_count);
        m_dlgInputCount.setTitle("제품 수량을 입력하세요");


        m_edtCount = (EditText)m_dlgInputCount.findViewById(R.id.edtCount);
        Button btnOK = (Button)m_dlgInputCount.findViewById(R.id.dlg_notification_btnOk);
        Button btnCancel = (Button)m_dlgInputCount.findViewById(R.id.btnCancel);
        TextView txtProduct =  (TextView)m_dlgInputCount.findViewById(R.id.dlg_input_count_txtProduct);
        final TextView txtPrice =  (TextView)m_dlgInputCount.findViewById(R.id.dlg_input_count_txtPrice);
        btnOK.setText("확 인");
        btnOK.setOnClickListener(OnBtnClickListener);
        btnCancel.setOnClickListener(OnBtnClickListener);

        Adapter_item_basket item = m_adapter.getItem(m_nSelItem);
        if(item != null)
        {
            txtProduct.setText(item.strProduct);
        }
        int nCount = GetListOrderCount();
        int nPrice = GetListOrderPrice(nCount);

        // A stored count outside 1 to 10 selects position 0, so a row holding 12 opens showing
        // "1".
        String[] number = new String[] { "1", "2", "3","4", "5", "6","7", "8", "9","10"};


        m_spinner = (Spinner) m_dlgInputCount.findViewById(R.id.dlg_input_count_spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item ,number);
        m_spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 수량 1~10 은 스피너 위치 0~9 에 대응
        if(nCount >=1 && nCount <= number.length)
            m_spinner.setSelection(nCount-1);
        else
            m_spinner.setSelection(0);

        final CommaString comma = new CommaString();
        txtPrice.setText(comma.LongToCommaString(nPrice) + " 원");

        m_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logout.d("onItemSelected : " + position);
                String strCount = (String) m_spinner.getSelectedItem();
                int nNewCount = Integer.parseInt(strCount);
                // Recomputes the shown price from the newly picked count; the row itself changes
                // only when OK is pressed. Example: unit price 2500 with "3" picked passes 7500 to
                // LongToCommaString.
                long lNewPrice = GetListOrderPrice(nNewCount);
                txtPrice.setText(comma.LongToCommaString(lNewPrice) + " 원");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return m_dlgInputCount;
    }

    /**
     * Clears the adapter and refills it from GetAllList, leaving out and then deleting rows whose
     * saved time is more than three days before now.
     */
    private void LoadBasket()
    {
        // Runs on the UI thread, since the adapter it fills is attached to the list. The total
        // reaches the UI through m_myHandler.
        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                long lTotal = 0;
                Logout.d(String.format("LoadOrder start "));
                if(m_adapter != null)
                    m_adapter.Clear();
                // The cutoff is the current time minus three days; a row whose time falls before
                // it counts as expired.
                Calendar calDel = Calendar.getInstance();
                calDel.add(Calendar.DATE, -3);
                Date dateDel = calDel.getTime();
                List<Integer> lstDelBasket = new ArrayList<Integer>();


                int nColID,nPrice;
                long lBasketTime;
                Calendar cal = Calendar.getInstance();
                Date date = new Date();
                String strDelDate;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                Cursor cur = m_myApplication.m_DBBasket.GetAllList();
                if(cur != null)
                {
                    cur.getCount();
                    Logout.d(String.format("getCount : %d", cur.getCount()));
                    while(cur.moveToNext())
                    {
                        nColID = m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_ID);
                        lBasketTime = m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_TIME);
                        // COL_TIME is scaled by 1000 because Date.setTime and the cutoff
                        // comparison work in milliseconds. Example: a stored 1,000,000 becomes
                        // 1,000,000,000 ms.
                        lBasketTime *= 1000;
                        date.setTime(lBasketTime);
                        cal.setTime(date);
                        String stringDate = dateFormat.format(date);
                        strDelDate = dateFormat.format(dateDel);

                        if(lBasketTime < dateDel.getTime())     // 3일 이후 장바구니 삭제
                        {
                            Logout.e(String.format("Old Basket,  %s, %s" , strDelDate, stringDate));
                            // Expired ids are only collected here and deleted after the loop, so
                            // the table is not changed while the cursor is still being read;
                            // expired rows never enter the adapter or the total.
                            lstDelBasket.add(nColID);
                            continue;
                        }


                        nPrice = m_myApplication.m_DBBasket.GetProductPrice(1);
                        Logout.d(String.format("Idx:%d, ID : %d, Count:%d, Name:%s, Price:%d, Data:%s",
                                nColID,
                                m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_PRODUCT_ID),
                                m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_COUNT),
                                m_myApplication.m_DBBasket.GetStringItem(SQL_Basket.COL_PRODUCT_NAME),
                                nPrice,
                                stringDate));

                        m_adapter.AddItem(nColID,
                                m_myApplication.m_DBBasket.GetStringItem(SQL_Basket.COL_PRODUCT_NAME),
                                m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_PRODUCT_ID),
                                m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_COUNT),
                                nPrice);

                        int nProCount = m_myApplication.m_DBBasket.GetIntItem(SQL_Basket.COL_COUNT);
                        // Each kept row adds GetProductPrice(nProCount) times nProCount to lTotal,
                        // accumulated as a long.
                        lTotal += (long) (m_myApplication.m_DBBasket.GetProductPrice(nProCount) * nProCount);
                    }
                }

                // 날짜 지난 바구니 삭제
                for(int i=0; i<lstDelBasket.size(); i++)
                {
                    nColID = lstDelBasket.get(i);
                    m_myApplication.m_DBBasket.delete(nColID);
                    Logout.e(String.format("Clear Basket,  %d", nColID));
                }
                lstDelBasket.clear();

                Message msg= new Message();
                // what=0 makes the handler refresh the list as well as the total.
                msg.what = 0;
                // Message.arg1 is an int, so the long total is narrowed here.
                msg.arg1 = (int) lTotal;
                msg.obj = m_txtTotal;
                m_myHandler.sendMessage(msg);
                Logout.d(String.format("LoadOrder stop "));
            }
        });
    }

    /**
     * One list row: nBasketIdx is the table's COL_ID used for updates and deletes, nPrice is the
     * unit price and nCount the quantity.
     */
    class Adapter_item_basket
    {
        String strProduct;
        int nProductID;
        int nCount;
        int nPrice;
        int nBasketIdx;
    }

    /**
     * Keeps its rows in an ArrayList; AddItem and Clear do not notify the list, so callers must
     * call notifyDataSetChanged afterwards, as LoadBasket does through its what 0 message, while
     * Delete notifies by itself.
     */
    class Adapter_Basket extends BaseAdapter
    {
        private ArrayList<Adapter_item_basket> m_Items = new ArrayList<Adapter_item_basket>();
        private LayoutInflater inflater = null;
        private Activity activity;
        private myApplication m_myApplication;
        public ImageLoader imageLoader;
        private View.OnClickListener m_OnBtnModify;

        public Adapter_Basket(Activity parentActivity,  View.OnClickListener onModify)
        {
            activity = parentActivity;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(activity.getApplicationContext());
            m_myApplication = (myApplication)activity.getApplicationContext();

            m_OnBtnModify = onModify;
        }

        public void AddItem(int nBasketIdx, String strProduct, int nProductID, int nCount, int nPrice)
        {
            Adapter_item_basket item = new Adapter_item_basket();
            item.nBasketIdx = nBasketIdx;
            item.strProduct = strProduct;
            item.nProductID = nProductID;
            item.nCount = nCount;
            item.nPrice = nPrice;
            m_Items.add(item);
        }

        public void Delete(int position)
        {
            if(position >=0 && position < getCount())
            {
                m_Items.remove(position);
                notifyDataSetChanged();
            }
        }


        public void Clear()
        {
            m_Items.clear();;
        }

        @Override
        public int getCount()
        {
            return  m_Items.size();
        }

        /**
         * Returns null for any position out of range; the fragment's callers check for that before
         * touching the item.
         */
        @Override
        public Adapter_item_basket getItem(int position)
        {
            if(position >=0 && position < getCount()) {
                return m_Items.get(position);
            }

            return  null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so the modify listener and position tag are reset on every bind;
         * otherwise a reused row would report the position it had before. The shown price is count
         * times unit price, e.g. 3 × 1200 gives 3600.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View vi;
            if (convertView == null)
                vi = inflater.inflate(R.layout.list_row_basket_level, null);
            else
                vi = convertView;

            TextView txtProduct = (TextView)vi.findViewById(R.id.list_row_basket_level_txtProduct);
            TextView txtCount = (TextView)vi.findViewById(R.id.list_row_basket_level_txtCount);
            TextView txtPrice = (TextView)vi.findViewById(R.id.list_row_basket_level_txtPrice);
            Button btnModify = (Button)vi.findViewById(R.id.list_row_basket_level_btnModify);
            btnModify.setOnClickListener(m_OnBtnModify);

            btnModify.setTag(Integer.valueOf(position));

            Adapter_item_basket item = getItem(position);
            if(item != null)
            {
                String strBox = activity.getResources().getString(R.string.Piece);
                txtProduct.setText(item.strProduct);
                Integer nPrice = item.nCount * item.nPrice;
                txtCount.setText(item.nCount + "  " + strBox);
                CommaString comma = new CommaString();
                txtPrice.setText(comma.LongToCommaString(nPrice.intValue()) + " 원");
                Logout.d(String.format("Pos:%d, Name:%s, connt:%d, price:%d", position, item.strProduct, item.nCount, item.nPrice));
                convertView = vi;
            }

            return convertView;
        }
    }

    /**
     * Every message sets the TextView in obj from arg1; only what 0 also refreshes the list, so
     * LoadBasket's message redraws the rows and UpdateTotalValue's what 1 message does not.
     */
    private class MyInnerHandler extends Handler
    {
        @Override
        public void handleMessage(Message message)
        {
            Logout.d(String.format("handleMessage start "));
            switch(message.what)
            {
                case 0: {
                    m_adapter.notifyDataSetChanged();
                    break;
                }
            }

            CommaString comma = new CommaString();
            TextView txtTotal = (TextView)message.obj;
            txtTotal.setText(comma.LongToCommaString(message.arg1) + " 원");
            Logout.d(String.format("handleMessage stop "));
        }
    }
}
