/*
 * A dialog that lets the user choose how many points to use, showing the points held and the
 * allowed maximum with thousands separators. On OK the entry is checked against the maximum,
 * rounded down to a multiple of 1000 and passed to the callback. An entry over the maximum shows a
 * warning and keeps the dialog open.
 */
package com.garsabex.srincare;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.utils.CommaString;

public class Dlg_Point extends Dialog {
    private Button m_btnOK;
    private Button m_btnCancel;
    private EditText m_edtUsePoint;

    private Callback_dlg_point m_fSetPoint = null;

    /**
     * m_nMyPoint is only displayed and never compared with the entry; m_nMaxPoint is the limit
     * enforced on OK.
     */
    private int m_nMyPoint = 0;
    private int m_nMaxPoint = 0;
    private Context m_context = null;

    public Dlg_Point(final Context context, int themeResId, Callback_dlg_point fCallBack, int nMyPoint, int nMaxPoint) {
        super(context, themeResId);
        m_context = context;
        m_fSetPoint = fCallBack;
        m_nMyPoint = nMyPoint;
        m_nMaxPoint = nMaxPoint;
        setContentView(R.layout.dlg_point);

        setTitle("포인트");

        m_btnOK = (Button) findViewById(R.id.dlg_point_btn_ok);
        m_btnCancel = (Button) findViewById(R.id.dlg_point_btn_cancel);

        m_btnOK.setOnClickListener(m_DlgBtnClickListener);
        m_btnCancel.setOnClickListener(m_DlgBtnClickListener);

        TextView txtMyPoint = (TextView)findViewById(R.id.dlg_point_txt_my_point);
        TextView txtMaxPoint = (TextView)findViewById(R.id.dlg_point_txt_max_point);

        m_edtUsePoint = (EditText)findViewById(R.id.dlg_point_edt_use_point);

        CommaString comma = new CommaString();
        txtMyPoint.setText(comma.LongToCommaString(m_nMyPoint));
        txtMaxPoint.setText(comma.LongToCommaString(m_nMaxPoint));
    }

    private View.OnClickListener m_DlgBtnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlg_point_btn_ok:
                    String strText = m_edtUsePoint.getEditableText().toString();
                    // An empty field uses no points; the field takes at most 9 digits, so any
                    // number fits an int.
                    int nPoint = strText.isEmpty() ? 0 : Integer.parseInt(strText);

                    // The limit is checked before rounding, so with a maximum of 2,000 an entry of
                    // 2,500 is refused even though it would round to 2,000.
                    if( nPoint > m_nMaxPoint ){
                        //최대사용 포인트 이상
                        DlgMessageBox msg = new DlgMessageBox();
                        msg.ShowMessageBox(m_context, "포인트", "포인트 사용은 최대 포인트 만큼 가능합니다.");
                        // Returns before dismiss, leaving the dialog open for a new entry.
                        return;
                    }

                    // Integer division floors to whole thousands, e.g. 2,999 becomes 2,000 and 999
                    // becomes 0.
                    nPoint = (nPoint / 1000) * 1000;
                    if( m_fSetPoint != null ){
                        m_fSetPoint.SetPoint(nPoint);
                    }
                    break;

                default:
                    break;
            }
            dismiss();
        }
    };

    interface Callback_dlg_point {
        public void SetPoint(int nPoint);
    }
}
