/*
 * A dialog that shows either a bank section or an ARS section of one layout, chosen by nType, with
 * a single OK button. Pressing OK runs the optional onOK callback and then closes the dialog.
 */
package com.garsabex.srincare;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class Dlg_Bank_Info extends Dialog {
    private Callback_dlg_bank_info m_call_back = null;
    private Button m_btnOK = null;

    /**
     * Values for nType: BANK and INFO both show the bank section, ARS shows the ARS section, and
     * any other value hides both.
     */
    final static int TYPE_BANK = 0;
    final static int TYPE_ARS = 1;
    final static int TYPE_INFO = 2;

    public Dlg_Bank_Info(Context context, String strText, Callback_dlg_bank_info func, int nType) {
        super(context, R.style.myDialogStyle);
        m_call_back = func;
        setTitle(strText);

        setContentView(R.layout.dlg_bank_info);

        LinearLayout layoutBank = (LinearLayout)findViewById(R.id.dlg_bank_info_layout_bank);
        LinearLayout layoutARS = (LinearLayout)findViewById(R.id.dlg_bank_info_layout_ars);

        // The bitwise | on two booleans gives the same result as || here.
        layoutBank.setVisibility((nType==TYPE_BANK)|(nType==TYPE_INFO)? View.VISIBLE : View.GONE);
        layoutARS.setVisibility(nType==TYPE_ARS? View.VISIBLE : View.GONE);

        m_btnOK = (Button)findViewById(R.id.dlg_bank_info_btnOK);
        m_btnOK.setOnClickListener(m_DlgBtnClickListener);

        // INFO reuses the bank layout and only changes the button text.
        if(nType == TYPE_INFO){
            m_btnOK.setText("확인");
        }
    }

    private View.OnClickListener m_DlgBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch( v.getId()){
                case R.id.dlg_bank_info_btnOK:
                    if( m_call_back != null ){
                        m_call_back.onOK();
                    }
                    break;
            }
            // Dismisses on any click, after the callback returns.
            dismiss();
        }
    };


    interface Callback_dlg_bank_info {
        public void onOK();
    }
}
