/*
 * Backs a product list: AddItem fills m_Items, and getView binds each row's name, code, stock,
 * unit price, count and total, tagging the row's controls with its position so that the shared
 * listeners can look the item up again through getItem. Tapping the count field opens a 1 to 10
 * picker that rewrites nCount and refreshes the list. The order area puts the item into
 * m_myApplication.m_DBBasket, the inquiry area texts the manager, and the thumbnail opens
 * Activity_Product_Detail. CreateDialog and m_DlgBtnClickListener share m_dlgInputCount, so the
 * dialog has to be built before its OK button is handled.
 */
package com.garsabex.srincare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.ImageLoader;
import com.torleren.utils.Logout;
import com.torleren.utils.Utils;

import java.util.ArrayList;

public class Adapter_Product extends BaseAdapter  {
    /**
     * Owning screen, used as the context for every dialog and as the target of setResult, finish
     * and UpdateBasketCount.
     */
    private Activity_Product activity;
    /**
     * The inflater of this adapter's own activity.
     */
    private LayoutInflater inflater=null;
    /**
     * Rows in display order; the index of an item is the position that getView stores in the view
     * tags.
     */
    private ArrayList<Adapter_item_product> m_Items = new ArrayList<Adapter_item_product>();
    /**
     * Set by CreateDialog and read by m_DlgBtnClickListener, which takes the product id, the name
     * and the spinner from it.
     */
    private DlgInputCount m_dlgInputCount = null;
    private AlertDialog m_alertDlg;

    /**
     * Created in the constructor from the application context and used to load each row's
     * thumbnail.
     */
    public ImageLoader imageLoader;

    private myApplication m_myApplication;

    /**
     * Returns true for every touch so the field's own touch handling never runs; the stock and
     * price fields therefore cannot be focused or edited by touch.
     */
    private View.OnTouchListener m_TouchListener_null = new View.OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event){
            return true;
        }
    };
    /**
     * Acts only on ACTION_UP so that one tap opens one picker, but consumes all events so the
     * count EditText is never typed into directly.
     */
    private View.OnTouchListener m_TouchListener_Count = new View.OnTouchListener(){
        public boolean onTouch(final View v, MotionEvent event){
            if ( event.getAction() == event.ACTION_UP ) {
                // Labels run from "1" to "10"; choosing index item sets the count to item + 1, so
                // the third entry gives 3.
                String[] strCount = new String[10];
                for (int i = 0; i < strCount.length; i++) {
                    strCount[i] = String.format("%d", i + 1);
                }

                AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
                alt_bld.setTitle("수량을 선택하세요");
                alt_bld.setItems(strCount, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                // The position comes from the tag written in getView at the last
                                // bind, so it follows the row even when views are recycled.
                                Integer nPos = (Integer)v.getTag( R.string.OrderTag_Pos );
                                Adapter_item_product product = getItem(nPos);

                                // getItem returns null when the position is outside the list, for
                                // example after Clear.
                                if ( product == null ) {
                                    Logout.d(String.format("Adapter_item_product is null, %s", nPos));
                                    return;
                                }
                                product.nCount = item + 1;
                                // m_pThis is the adapter itself; the refresh rebinds edtCount and
                                // the total nCount*nPrice.
                                m_pThis.notifyDataSetChanged();
                                dialog.dismiss();
                            }

                });
                alt_bld.show();
            }
            return true;
        }
    };
    /**
     * Asks for confirmation, then texts the manager number from myApplication with the product
     * name.
     */
    private View.OnClickListener m_InquiryBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
            alt_bld.setTitle("문의하기");
            alt_bld.setMessage("관리자에게 제품문의 문자를 발송하시겠습니까 ?");
            alt_bld.setPositiveButton("제품 문의 문자 발송",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface arg0, int arg1) {
                            // The tag is read when the positive button is pressed, from the
                            // captured final view.
                            Integer nPos = (Integer)v.getTag( R.string.OrderTag_Pos );

                            Logout.d(String.format("m_InquiryBtnClickListener - nPos : %d ", nPos) );

                            Adapter_item_product item = getItem(nPos);
                            if ( item == null ) {
                                Logout.d(String.format("Adapter_item_product is null, %s", nPos));
                                return;
                            }
                            String strText =
                                    String.format("%s \r\n제품 문의 합니다.", item.strName);

                            __sendSMS(m_myApplication.GetManagerPhoneNumber(), strText);

                        }
                    });
            alt_bld.setNegativeButton("취소", null);
            alt_bld.show();
        }
    };
    /**
     * Reads the position, the count (OrderTag_No) and the box flag that getView put on the order
     * layout.
     */
    private View.OnClickListener m_OrderBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer nPos = (Integer)v.getTag( R.string.OrderTag_Pos );
            Integer nNo = (Integer)v.getTag( R.string.OrderTag_No );
            // The box flag is only logged here.
            Integer nBox = (Integer)v.getTag( R.string.OrderTag_Box );

            Logout.d(String.format("m_OrderBtnClickListener - nPos : %d,  nNo : %d, Box : %d ", nPos, nNo, nBox));
            Adapter_item_product item = getItem(nPos);
            if ( item == null ) {
                Logout.d(String.format("Adapter_item_product is null, %s", nPos));
                return;
            }
            // Only a stock of exactly zero blocks the order, with a message box.
            if ( item.nInventory == 0 ) {
                DlgMessageBox msg = new DlgMessageBox();
                msg.ShowMessageBox( activity, "주문하기", "선택하신 제품은 현재 판매하지 않습니다." );
                return;
            }

            //장바구니에 추가 하기
            String strText;
            // Inserts the product id, the count, the name, nPrice in all three price slots and box
            // flag 0; a negative result is treated as failure.
            if ( m_myApplication.m_DBBasket.insert( item.nProductID, nNo, item.strName, item.nPrice, item.nPrice, item.nPrice,0) >= 0) {
                strText = "\r\n바로 구매 및 장바구니 담기를\r\n\n하실 수 있습니다.\r\n\n";

                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                String strTitle = strText;

                // The same text serves as both the title and the message.
                dlg.setTitle( strTitle )
                        .setMessage(strText)
                        .setPositiveButton("바로 구매", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Buy now: returns to Activity_Main with the nav_basket id under
                                // the Menu extra.
                                Intent intent=new Intent(activity, Activity_Main.class);
                                intent.putExtra("Menu", R.id.nav_basket );
                                // The result code and the basket menu id must be set before
                                // finish() so the caller receives them.
                                activity.setResult(Activity_Main.RESULT_CODE_MENU_BOTTOM, intent);
                                //해당 Activity를 끝낸다.
                                activity.finish();
                            }
                        })
                        .setNegativeButton("장바구니 담기", new DialogInterface.OnClickListener() {
                            // The item is already in the basket at this point, so continuing only
                            // refreshes the basket count.
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //장바구니 담기
                                activity.UpdateBasketCount();
                            }
                        });
                dlg.show();
            }
            else {
                strText = "장바구니 담기에 실패했습니다.";
                ShowBasketResultMessage( strText, false );
            }
        }
    };
    private View.OnClickListener m_EdtCountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    /**
     * Lets the anonymous listeners reach the adapter, since inside them this is the listener.
     */
    private Adapter_Product m_pThis = this;
    /**
     * Both OK and Cancel of the count dialog use this listener; any id other than OK falls through
     * to the dismiss.
     */
    private View.OnClickListener m_DlgBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.dlg_notification_btnOk:
                    //장바구니 담기
                    Spinner spinner = (Spinner) m_dlgInputCount.findViewById(R.id.dlg_input_count_spinner);
                    int i = spinner.getSelectedItemPosition() + 1;

                    // The count is parsed from the selected label and not from the position, so
                    // the first entry of a 4 to 10 spinner gives 4.
                    String strCount = (String)spinner.getSelectedItem();
                    int nCount = Integer.parseInt(strCount);

                    Logout.d("New Product Count : "+nCount);

                    // Looks up the price tiers and the box flag by the product id stored in the
                    // dialog.
                    Product_Info info = m_myApplication.GetProductInfoByID( m_dlgInputCount.GetID() );

                    long lResult = m_myApplication.m_DBBasket.insert( m_dlgInputCount.GetID(), nCount, m_dlgInputCount.GetName(), info.nPrice, info.nPrice_2, info.nPrice_3, info.btBox);
                    String strBox =  activity.getResources().getString(R.string.BOX);
                    // The unit label is BOX unless btBox is 0, in which case it is Piece.
                    if ( info.btBox == 0 ) {
                        strBox = activity.getResources().getString(R.string.Piece);
                    }

                    String strText;
                    if ( lResult >= 0) {
                        // For example, 3 pieces of product A produce a message naming 'A', the
                        // number 3 and the Piece label.
                        strText = String.format("장바구니에 '%s' %d %s 담았습니다", m_dlgInputCount.GetName(), nCount, strBox);
                    }
                    else {
                        strText = "장바구니 담기에 실패했습니다.";
                    }

                    ShowBasketResultMessage( strText, (lResult >= 0) );
                    break;
                default:
                    break;
            }
            // Runs for every button, after any result message has been shown.
            m_dlgInputCount.dismiss();
        }
    };
    /**
     * The application context is cast to myApplication, so the app must run with that Application
     * class.
     */
    public Adapter_Product(Activity_Product parentActivity) {
        activity = parentActivity;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());

        m_myApplication = (myApplication)activity.getApplicationContext();
    }
    /**
     * Appends one row with nCount starting at 1, so the row first shows a quantity of 1 and a
     * total equal to nPrice. It does not call notifyDataSetChanged, so the list shows new rows
     * only after that is called.
     */
    public void AddItem(int nProductID, String strName, String strDesc, int nPrice, int nPrice_Factory, int nPrice_Shop, int nPrice_Consumer, int nInventory, int nCode, String strImgPath )
    {
        Adapter_item_product item = new Adapter_item_product();

        item.nProductID = nProductID;
        item.strName = strName;
        item.strDesc = strDesc;
        item.nPrice = nPrice;
        item.nPrice_Factory = nPrice_Factory;
        item.nPrice_Shop = nPrice_Shop;
        item.nPrice_Consumer = nPrice_Consumer;

        item.nInventory = nInventory;
        item.nCode = nCode;
        item.strImgPath = strImgPath;
        item.nCount = 1;

        m_Items.add( item );
    }
    /**
     * Empties the rows without notifying the list; later getItem calls on old positions return
     * null.
     */
    public void Clear() {
        m_Items.clear();
    }
    @Override
    public int getCount() {
        return m_Items.size();
    }
    /**
     * Bounds-checked: any position outside 0 to size-1 returns null instead of throwing.
     */
    @Override
    public Adapter_item_product getItem(int position) {
        if(position >= 0 && position < m_Items.size()) {
            return m_Items.get(position);
        }

        return null;
    }
    /**
     * The id is simply the position, so it changes whenever rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        ViewHolder_Product viewHolder = null;
        // Views are inflated and looked up only once per row view, then cached in the tag as a
        // ViewHolder_Product for reuse.
        if(convertView==null){
            vi = inflater.inflate(R.layout.list_row_product, null);

            viewHolder = new ViewHolder_Product();
            viewHolder.txtProduct = (TextView)vi.findViewById(R.id.list_row_product_txtProduct);
            viewHolder.txtCode = (TextView)vi.findViewById(R.id.list_row_product_txtCode);
            viewHolder.txtDesc = (TextView)vi.findViewById(R.id.list_row_product_txtDesc);
            viewHolder.txtPrice = (TextView)vi.findViewById(R.id.list_row_product_txtPrice);
            viewHolder.txtInventory = (TextView)vi.findViewById(R.id.list_row_product_txtInventory);
            viewHolder.txtPrice_Consumer_1 = (TextView)vi.findViewById(R.id.list_row_product_txtPrice_Consumer_1);

            viewHolder.thumb_image=(ImageView)vi.findViewById(R.id.list_row_product_list_image);

            viewHolder.layoutOrder = (LinearLayout)vi.findViewById(R.id.list_row_product_layout_basket);
            viewHolder.edtInventory = (EditText)vi.findViewById(R.id.list_row_product_edtInventory);
            viewHolder.txtCount = (TextView)vi.findViewById(R.id.list_row_product_txtCount);
            viewHolder.edtCount = (EditText)vi.findViewById(R.id.list_row_product_edtCount);
            viewHolder.edtOrderPrice = (EditText)vi.findViewById(R.id.list_row_product_edt_Order_Price);

            viewHolder.layoutInquiry = (LinearLayout)vi.findViewById(R.id.list_row_product_layout_Inquiry);

            vi.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder_Product)vi.getTag();
        }

        //pos 설정
        viewHolder.layoutOrder.setTag(R.string.OrderTag_Pos, position);
        // Tags are rewritten on every bind because a recycled view still carries its previous
        // position; listeners read them back by resource-id key.
        viewHolder.layoutInquiry.setTag(R.string.OrderTag_Pos, position);
        viewHolder.edtCount.setTag(R.string.OrderTag_Pos, position);
        viewHolder.thumb_image.setTag(R.string.OrderTag_Pos, position);
        // The box tag is always 1 here, whatever the item.
        viewHolder.layoutOrder.setTag(R.string.OrderTag_Box, 1);

        //click 설정
        viewHolder.layoutOrder.setOnClickListener(m_OrderBtnClickListener);
        viewHolder.layoutInquiry.setOnClickListener(m_InquiryBtnClickListener);

        // Stock and price are display-only fields.
        viewHolder.edtInventory.setOnTouchListener(m_TouchListener_null);
        viewHolder.edtOrderPrice.setOnTouchListener(m_TouchListener_null);

        viewHolder.edtCount.setOnTouchListener(m_TouchListener_Count);

        Adapter_item_product item = getItem(position);

        // For a missing item, the recycled view is returned with its listeners and tags updated
        // but its old text kept.
        if ( item == null ) {
            Logout.d(String.format("Adapter_item_product is null, %s", position));
            return vi;
        }

        CommaString comma = new CommaString();

        viewHolder.txtProduct.setText(item.strName);
        viewHolder.txtCode.setText("제품코드 : " + item.nCode);
        viewHolder.txtDesc.setText(item.strDesc);
        //재고 표기
        viewHolder.txtInventory.setText( String.format("재고 : %d 개", item.nInventory) );

        /** 고객 가격 표시*/
        String strPrice = comma.LongToCommaString( item.nPrice );
        // nPrice is also the unit for the order total set below, so 3 items at 12000 give
        // nCount*nPrice = 36000 before comma formatting.
        viewHolder.txtPrice_Consumer_1.setText("소비자 가격 : " + strPrice + " 원");

        {
            //수량 표시
            viewHolder.edtCount.setText( String.format("%d", item.nCount) );
            //Order Buttion
            viewHolder.layoutOrder.setTag(R.string.OrderTag_No, item.nCount);
            //가격 표시
            viewHolder.edtOrderPrice.setText( comma.LongToCommaString( item.nCount*item.nPrice ) + " 원" );
        }
        /**
         이미지 설정
         **/
        imageLoader.DisplayImage(item.strImgPath, true, viewHolder.thumb_image, 1, false);
        /**
         제품 상세 정보 화면을 띄워준다.
         **/
        viewHolder.thumb_image.setOnClickListener(new View.OnClickListener(){
            // A new listener is created on each bind; it reads the position from the tag instead
            // of capturing position.
            public void onClick(View v){
                Integer nPos = (Integer)v.getTag( R.string.OrderTag_Pos );
                Adapter_item_product item = getItem(nPos);

                if ( item == null ) {
                    Logout.d(String.format("Adapter_item_product is null, %s", nPos));
                    return;
                }

                // The detail screen receives the product id and the name as extras.
                Intent intent = new Intent(activity, Activity_Product_Detail.class);
                intent.putExtra("Product_ID", item.nProductID);
                intent.putExtra("Product", item.strName);
                activity.startActivity(intent);
            }
        });

        return vi;
    }
    /**
     * Delegates to Utils.SendSMS, using the activity as the context.
     */
    private void __sendSMS(String phoneNumber, String message)
    {
        Utils.SendSMS(activity, phoneNumber, message);
    }

    /**
     * Builds a new count dialog into m_dlgInputCount, replacing any previous one; nBaseSel 0
     * offers 1 to 10, and any other value offers 4 to 10. The caller passes the listener that
     * handles both buttons.
     */
    private Dialog CreateDialog(View.OnClickListener OnBtnClickListener, int nID, String strName, int nPrice, int nBaseSel)
    {
        m_dlgInputCount = new DlgInputCount(activity);
        m_dlgInputCount.setContentView(R.layout.dlg_input_product_count);
        m_dlgInputCount.setTitle("제품 수량을 입력하세요");
        m_dlgInputCount.SetValue(nID, strName, nPrice);

        TextView txtProduct = (TextView) m_dlgInputCount.findViewById(R.id.dlg_input_count_txtProduct);
        Button btnOK = (Button) m_dlgInputCount.findViewById(R.id.dlg_notification_btnOk);
        Button btnCancel = (Button) m_dlgInputCount.findViewById(R.id.btnCancel);
        TextView txtPrice = (TextView) m_dlgInputCount.findViewById(R.id.dlg_input_count_txtPrice);

        btnOK.setText("확 인");
        btnOK.setOnClickListener(OnBtnClickListener);
        btnCancel.setOnClickListener(OnBtnClickListener);

        btnOK.setBackgroundResource(R.drawable.com_corner_round);
        btnCancel.setBackgroundResource(R.drawable.com_corner_round);

        txtProduct.setText( strName );

        String[] numbers = null;
        if ( nBaseSel == 0 ) {
            numbers = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        }
        else {
            numbers = new String[]{"4", "5", "6", "7", "8", "9", "10"};
        }

        Spinner spinner = (Spinner) m_dlgInputCount.findViewById(R.id.dlg_input_count_spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, numbers);
        spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Starts on the first entry, which is "1" or "4" depending on nBaseSel.
        spinner.setSelection(0);

        // Initial total is (nBaseSel+1)*nPrice, so with nBaseSel 0 and a price of 5000 it shows
        // 5000.
        long lNewPrice = (nBaseSel+1)*nPrice;
        CommaString comma = new CommaString();

        txtPrice.setText( comma.LongToCommaString(lNewPrice)+" 원" );

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logout.d("onItemSelected : " + position);

                String strCount = (String)spinner.getSelectedItem();
                // Total is the unit price times the label value: "7" at 5000 gives 35000.
                long lNewPrice = nPrice*Integer.parseInt(strCount);

                CommaString comma = new CommaString();

                txtPrice.setText( comma.LongToCommaString(lNewPrice) +" 원");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return m_dlgInputCount;
    }
    /**
     * On failure shows a plain message box. On success offers to keep shopping (refreshing the
     * basket count) or to go to the basket (returning to Activity_Main and finishing).
     */
    private void ShowBasketResultMessage(String strText, Boolean bOK)
    {
        String strTitle = "장바구니";
        if ( bOK == false ) {
            DlgMessageBox dlg = new DlgMessageBox();
            dlg.ShowMessageBox(activity, strTitle, strText);
        }
        else {
            AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
            dlg.setTitle(strTitle).setMessage(strText)
                    .setPositiveButton("계속 쇼핑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.UpdateBasketCount();
                        }
                    })
                    .setNegativeButton("장바구니 바로가기", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //장바구니 바로가기
                            Intent intent = new Intent(activity, Activity_Main.class);
                            intent.putExtra("Menu", R.id.nav_basket );
                            activity.setResult(Activity_Main.RESULT_CODE_MENU_BOTTOM, intent);
                            //해당 Activity를 끝낸다.
                            activity.finish();
                        }
                    });
            dlg.show();
        }
    }

    /**
     * A Dialog that carries the product id, name and price set by SetValue, so the OK handler
     * knows which product to add.
     */
    class DlgInputCount extends Dialog
    {
        private int m_nID;
        private String m_strName;
        private int m_nPrice;
        public DlgInputCount(Context context){
            super(context);
        }
        public void SetValue(int nID, String strName, int nPrice) {
            m_nID = nID;
            m_strName = strName;
            m_nPrice = nPrice;
        }
        public int GetID()
        {
            return m_nID;
        }
        public String GetName()
        {
            return m_strName;
        }
        public int GetPrice()
        {
            return m_nPrice;
        }
    }

}
