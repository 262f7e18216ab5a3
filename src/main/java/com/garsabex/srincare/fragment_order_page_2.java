/*
 * Second order page: it fills a payment summary from the shared order state and lets the user pick
 * a payment method. On each resume it copies the name and phone from the application's shipping
 * info. It builds the product label and price from the activity's item list and last total, which
 * page 1 sets. Either button stores a method in the activity, passes the name and phone fields on,
 * and moves to page 3.
 */
package com.garsabex.srincare;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.torleren.utils.CommaString;

public class fragment_order_page_2 extends Fragment{
    private myApplication m_myApplication;
    private Activity_Order m_Activity_Order;
    private EditText m_edtARS_Product;
    private EditText m_edtARS_Price;
    private EditText m_edtARS_User;
    private EditText m_edtARS_Phone;
    private Button m_btnTransfer;
    private Button m_btnArsCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_myApplication = (myApplication)getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        m_Activity_Order = (Activity_Order)getActivity();
        View rootView = inflater.inflate(R.layout.activity_order_page_2, container, false);
        m_edtARS_Product = (EditText)rootView.findViewById(R.id.activity_order_edt_ars_product);
        m_edtARS_Price = (EditText)rootView.findViewById(R.id.activity_order_edt_ars_price);
        m_edtARS_User = (EditText)rootView.findViewById(R.id.activity_order_edt_ars_name);
        m_edtARS_Phone = (EditText)rootView.findViewById(R.id.activity_order_edt_ars_phone);
        m_btnTransfer = (Button)rootView.findViewById(R.id.activity_order_btn_transfer);
        m_btnArsCard = (Button)rootView.findViewById(R.id.activity_order_btn_ars_card);
        m_btnTransfer.setOnClickListener(m_btnClick);
        m_btnArsCard.setOnClickListener(m_btnClick);
        return rootView;
    }

    View.OnClickListener m_btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_order_btn_ars_card:
                    // The card button stores method 0 and the transfer button stores 1.
                    m_Activity_Order.SetPayMethord(0);
                    SetPage(3);
                    break;
                case R.id.activity_order_btn_transfer:
                    m_Activity_Order.SetPayMethord(1);
                    SetPage(3);
                    break;
            }
        }
    };

    private void SetPage(int nPage){
        // The name and phone are read from the fields, so edits made on this page reach the
        // activity.
        m_Activity_Order.SetOrderUser(m_edtARS_User.getText().toString(),m_edtARS_Phone.getText().toString());
        m_Activity_Order.SetPage(nPage);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The fields are refilled on every resume, which replaces edits made before leaving the
        // page.
        Update_ARS_Info();
    }

    private void Update_ARS_Info(){
        ParcelServiceInfo info= m_myApplication.GetParcelServiceInfo();
        m_edtARS_User.setText(info.strName);
        m_edtARS_Phone.setText(info.strPhone);

        // The list includes the shipping row when page 1 added one, so that row counts as an item
        // here. With an empty list, the product and price fields keep whatever they held.
        int nCount = m_Activity_Order.GetItemPtr().size();
        if( nCount != 0 ) {
            CommaString comma = new CommaString();
            fragment_order_page_1.Adapter_item_basket item = m_Activity_Order.GetItemPtr().get(0);
            String strProduct;
            if( nCount == 1){
                strProduct = item.strProduct;
            }
            else{
                // Three rows whose first is named A give "A외 2 건".
                strProduct = String.format("%s외 %d 건",item.strProduct,nCount-1);
            }
            m_edtARS_Product.setText(strProduct);
            // This is the last total page 1 pushed, with points taken off and shipping included.
            m_edtARS_Price.setText(comma.LongToCommaString(m_Activity_Order.GetLastTotalPrice())+" 원");
        }
    }
}
