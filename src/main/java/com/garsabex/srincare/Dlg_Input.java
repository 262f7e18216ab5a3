/*
 * A text-input dialog with OK and Cancel buttons. The constructor builds the view and caps the
 * input length. OK hands the typed text to the optional callback, and both buttons then close the
 * dialog, so Cancel never reports anything.
 */
package com.garsabex.srincare;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Dlg_Input extends Dialog {

    private Button m_btnOK = null;
    private Button m_btnCancel = null;

    private EditText m_edtText = null;
    private Callback_dlg_input m_fDlg_input = null;

    /**
     * strTitle sets the window title, strText sets the title TextView, and strComment is drawn in
     * clrComment below it.
     */
    public Dlg_Input(Context context, String strTitle, String strText, String strComment, int clrComment, Callback_dlg_input fDlg_input, int nMax){
        super(context);
        m_fDlg_input = fDlg_input;

        setContentView(R.layout.dlg_input);
        setTitle(strTitle);

        m_btnOK = (Button)findViewById(R.id.dlg_input_btnOK);
        m_btnCancel = (Button)findViewById((R.id.dlg_input_btnCancel));

        m_btnOK.setOnClickListener(m_DlgBtnClickListener);
        m_btnCancel.setOnClickListener(m_DlgBtnClickListener);

        m_edtText = (EditText)findViewById(R.id.dlg_input_edtInput);
        // LengthFilter stops typing or pasting beyond nMax characters, e.g. with nMax 10 the field
        // keeps at most 10.
        m_edtText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(nMax)
        });

        TextView txtTitle = (TextView)findViewById(R.id.dlg_input_txtTitle);
        txtTitle.setText(strText);

        TextView txtComment = (TextView)findViewById(R.id.dlg_input_txtComment);
        txtComment.setText(strComment);
        txtComment.setTextColor(clrComment);
    }

    private View.OnClickListener m_DlgBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dlg_input_btnOK:
                    // The text is read at click time, so the callback gets whatever the field
                    // holds, possibly an empty string.
                    String strText = m_edtText.getEditableText().toString();
                    if( m_fDlg_input != null ){
                        m_fDlg_input.SetText(strText);
                    }

                    break;

                default:
                    break;
            }
            // Closing happens after SetText returns, for OK and Cancel alike.
            dismiss();
        }
    };

    /**
     * Receives the entered text on OK only. It is not called on Cancel or when the dialog is
     * closed without a button.
     */
    interface Callback_dlg_input {
        public void SetText(String strText);
    }
}
