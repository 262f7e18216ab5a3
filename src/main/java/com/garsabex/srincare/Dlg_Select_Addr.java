/*
 * Dialog that collects a four-part address, the first two parts picked from name lists held by the
 * application-wide m_GetAddrArea loader. The constructor points the loader at this dialog's
 * handler and requests the top level. Touching field 1 or 2 pops a list for step 0 or 1. A pick
 * fills the field, stores its code as the tag, blanks the lower fields and may request the next
 * step. OK needs fields 1 to 3 filled, hands the joined text and the four parts to the callback,
 * then closes, and onStop detaches the handler.
 */
package com.garsabex.srincare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.torleren.utils.Logout;

public class Dlg_Select_Addr extends Dialog {
	private Context m_context;
	private Button m_btnOK;
	private Button m_btnCancel;
	private EditText m_edtAddr1;
	private EditText m_edtAddr2;
	private EditText m_edtAddr3;
	private EditText m_edtAddr4;
	/**
	 * Field that the next list pick is written into; set by the touch listener and by the loader's
	 * handler.
	 */
	private EditText m_edtSelDst;
	/**
	 * Null until SetCallback; with no callback, OK still closes the dialog but reports nothing.
	 */
	private Callback_Set_Addr m_fDlg_SetAddr = null;
	/**
	 * Names shown in the current pick list; the item click reads the chosen name from here by
	 * position.
	 */
	private String[] m_strSelLists = null;
	private AlertDialog m_alertDlg = null;
	
	private myApplication m_myAppData;
		
	interface Callback_Set_Addr {
		void SetAddr(String strAddr);
		void SetAddr(String strAddr1, String strAddr2, String strAddr3, String strAddr4);	
	}
	
	public Dlg_Select_Addr(Context context, int theme) {
		super(context, theme);
		m_context = context;
		// The application context must be a myApplication, or this cast throws.
		m_myAppData = (myApplication)context.getApplicationContext();
		setTitle("주소를 입력해주세요");
		setContentView(R.layout.dlg_select_addr);
		
		m_btnOK = (Button)findViewById(R.id.dlg_select_addr_btnOK);
		m_btnCancel = (Button)findViewById(R.id.dlg_select_addr_btnCancel);
		m_edtAddr1 = (EditText)findViewById(R.id.dlg_select_addr_edtAddr1);
		m_edtAddr2 = (EditText)findViewById(R.id.dlg_select_addr_edtAddr2);
		
		m_edtAddr3 = (EditText)findViewById(R.id.dlg_select_addr_edtAddr3);
		m_edtAddr4 = (EditText)findViewById(R.id.dlg_select_addr_edtAddr4);
		
		
		m_btnOK.setOnClickListener(m_DlgBtnClickListener);
		m_btnCancel.setOnClickListener(m_DlgBtnClickListener);
		
		m_edtAddr1.setOnTouchListener(m_btnTouch);
		m_edtAddr2.setOnTouchListener(m_btnTouch);
		
		// 주소 Local 정보 얻어오기
		m_myAppData.m_GetAddrArea.SetMessageHandle(m_handlerOpenApi_GetAddrArea);
		// Step 0 with code 0 asks for the top-level list before any field is touched.
		m_myAppData.m_GetAddrArea.Get_Addr_Area(0,  0);	
	}

	public void SetCallback(Callback_Set_Addr callback) {
		m_fDlg_SetAddr = callback;
	}
	
	// A closed dialog is not shown again (each caller makes a new one), so the application-wide
	// loader lets go of its handler here.
	@Override
	protected void onStop() {
		m_myAppData.m_GetAddrArea.SetMessageHandle(null);
		super.onStop();
	}
	
	private View.OnClickListener m_DlgBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.dlg_select_addr_btnOK) {
				// Field 4 may stay empty; only the first three are required.
				if ( m_edtAddr1.getEditableText().toString().length() == 0 || 
						m_edtAddr2.getEditableText().toString().length() == 0 || 
						m_edtAddr3.getEditableText().toString().length() == 0)
				{
					DlgMessageBox msg = new DlgMessageBox();
					msg.ShowMessageBox(m_context, "주소 입력", "주소를 입력해주세요.");
					return;
				}
				String strText;
				// Example: fields A, B and C with an empty fourth give "A B C " with a trailing
				// space.
				strText = String.format("%s %s %s %s", 
							m_edtAddr1.getEditableText().toString(), 
							m_edtAddr2.getEditableText().toString(),
							m_edtAddr3.getEditableText().toString(), 
							m_edtAddr4.getEditableText().toString()
							);
				
				if ( m_fDlg_SetAddr != null ) {
					m_fDlg_SetAddr.SetAddr(strText);
					m_fDlg_SetAddr.SetAddr(m_edtAddr1.getEditableText().toString(),
							m_edtAddr2.getEditableText().toString(),
							m_edtAddr3.getEditableText().toString(),
							m_edtAddr4.getEditableText().toString());
				}
			}
			
			// Cancel comes straight here; a failed OK check returns earlier, leaving the dialog
			// open.
			Dlg_Select_Addr.this.dismiss();			
		}
	};

	
	View.OnTouchListener m_btnTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Acting only on ACTION_UP opens the list once per tap rather than on press and on
			// each move.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.dlg_select_addr_edtAddr1 :
					// This only shows the list; its item click runs later, after the next line has
					// set the target field.
					GetAddrLists(0);
					m_edtSelDst = m_edtAddr1;
					break;
					
				case R.id.dlg_select_addr_edtAddr2 : 
					GetAddrLists(1);
					m_edtSelDst = m_edtAddr2;
					break;
					
				case R.id.dlg_select_addr_edtAddr3 : 
					break;
					
				case R.id.dlg_select_addr_edtAddr4 : break;
				}
			}
			
			// Returning false leaves the touch unconsumed, so the EditText still handles focus and
			// the cursor.
			return false;
		}
	};
	
	/**
	 * Plain alert whose confirm button does nothing beyond closing it.
	 */
	public void ShowMessageBox(Context context, String strTitle, String strText) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		dlg.setTitle(strTitle).setMessage(strText).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dlg.show();
	}
	
	Handler m_handlerOpenApi_GetAddrArea = new  Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Loader messages 0, 1 and 2 retarget field 1, 2 or 3; other what values are ignored.
			switch (msg.what) {
			case 0:
				m_edtSelDst = m_edtAddr1;	
				break;
			case 1:
				m_edtSelDst = m_edtAddr2;
				break;
			case 2:
				m_edtSelDst = m_edtAddr3;
				break;
			}
		}
	};
	
	private void GetAddrLists(final int nStep){
		m_strSelLists = m_myAppData.m_GetAddrArea.GetNameLists(nStep);
		// A null list from the loader shows nothing, so the touch has no visible effect.
		if ( m_strSelLists != null ) {
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(m_context);
			alt_bld.setItems(m_strSelLists, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	m_edtSelDst.setText(m_strSelLists[item]);
			    	// The loader turns the item position into an area code, which is kept as an
			    	// Integer tag on the field.
			    	int nCode = m_myAppData.m_GetAddrArea.GetPosToCode(nStep, item);
			    	m_edtSelDst.setTag(Integer.valueOf(nCode));
			    	Logout.d(String.format("setTag - step:%d, code:%d", nStep, nCode));
			    	
			    	// 상위 항목 선택시 변경하면 하위 항목 리셋
			    	switch (nStep) {
			    	case 0: 
			    		m_edtAddr2.setText("");
			    		m_edtAddr3.setText("");
			    		m_edtAddr4.setText("");
			    	break;
			    	
			    	case 1 : 
			    		m_edtAddr3.setText("");
			    		m_edtAddr4.setText("");
			    	break;
			    	
			    	case 2 :
			    		m_edtAddr4.setText("");
			    	break;
			    	}
			    	
			    	if ( nStep != 1 )	// depth 가 1이면 링크 요청하지 않음.
			    		m_myAppData.m_GetAddrArea.Get_Addr_Area(nStep+1, nCode);
			    	dialog.dismiss();
			    }
			});
			m_alertDlg = alt_bld.create();
			// The list view exists only once create() has run, so the gray 1-pixel divider is set
			// between create and show.
			ListView listView = m_alertDlg.getListView();
	        listView.setDivider(new ColorDrawable(Color.GRAY));
	        listView.setDividerHeight(1);
			m_alertDlg.show();
		}
	}
}
