/*
 * Moves focus to the next EditText once the source field's text is exactly m_nMaxLen long,
 * chaining fixed-length input boxes. It reacts only to equality: with length 4, typing a fourth
 * character jumps ahead.
 */
package com.garsabex.srincare;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class myTextWatcher implements TextWatcher {

	myTextWatcher(EditText editSrc, int nMaxLen, EditText edtNext) {
		m_editSrc = editSrc;
		m_edtNext = edtNext;
		m_nMaxLen = nMaxLen;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A paste that goes past the maximum in one change skips equality and never advances.
		if (m_editSrc.getEditableText().toString().length() == m_nMaxLen) {
			m_edtNext.requestFocus();
		}
	}

	private EditText m_editSrc;
	private EditText m_edtNext;
	private int m_nMaxLen = 0;
}
