/*
 * Opens a warning dialog whenever the text being typed fails CheckText.checkEngNumber. It is
 * attached to a field as a TextWatcher. Only onTextChanged acts, and it checks the whole current
 * text, not just the inserted part.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.torleren.utils.CheckText;
import com.torleren.utils.Logout;

public class CustomTextWathcer implements TextWatcher {
    private EditText m_EditText;
    private Activity m_Parent;

    public CustomTextWathcer(Activity parent, EditText editText) {
        m_Parent = parent;
        m_EditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean bCheck = CheckText.checkEngNumber(s.toString());
        Logout.i(String.format("afterTextChanged - %s,  %s", s.toString(), bCheck));

        // Because the whole text is rechecked, every edit that leaves a failing character in the
        // field opens another dialog.
        if( !bCheck ){
            DlgMessageBox dlg = new DlgMessageBox();
            dlg.ShowMessageBox(m_Parent, "가입하기", "영문/숫자만 입력가능합니다.");
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }


}
