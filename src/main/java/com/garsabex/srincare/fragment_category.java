/*
 * Shows the application's categories in a list and opens the product screen for the one tapped. A
 * single shared instance is handed out by getInstance. onCreate fetches the application object
 * that onCreateView then reads, through LoadCategory, to fill the adapter. Tapping a category
 * starts Activity_Product for a result. A bottom-menu result, like a tap on the home image, goes
 * to the menu callbacks, which set_menu_callbacks must have supplied beforehand.
 */
package com.garsabex.srincare;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.torleren.utils.Logout;

public class fragment_category extends Fragment {

	/**
	 * Created on the first getInstance call and returned on every later one, so a later section
	 * number is ignored.
	 */
	private static fragment_category m_pThis = null;

	private ImageView m_imgViewHome;
	private myApplication m_myApplication;

	private ListView m_list;

	/**
	 * Built only when null, so the same adapter is reused each time the view is created again;
	 * LoadCategory clears it before refilling.
	 */
	private Adapter_List_Item_Category_Info m_Adapter = null;

	/**
	 * Must be set through set_menu_callbacks before the home image is tapped or a bottom-menu
	 * result arrives, since both call it directly.
	 */
	private interface_menu_callbacks m_menu_callbacks =null;

	public static fragment_category getInstance(int sectionNumber) {
		if (m_pThis == null) {
			m_pThis = new fragment_category();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			m_pThis.setArguments(args);
		}

		return m_pThis;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needed before onCreateView, where LoadCategory reads the category count and entries from
		// it.
		m_myApplication = (myApplication)getActivity().getApplication();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_category, container, false);

		m_list = (ListView)rootView.findViewById(R.id.fragment_category_listViewCategory);

		if (m_Adapter == null) {
			m_Adapter = new Adapter_List_Item_Category_Info(getActivity(), m_txtCategoryClickListener);
		}

		m_list.setAdapter(m_Adapter);


		m_imgViewHome = (ImageView)rootView.findViewById(R.id.imgView_home);
		m_imgViewHome.setOnClickListener(m_btnClick);

		LoadCategory();

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Logout.d("onAttach  : ");
	}

	public void set_menu_callbacks(interface_menu_callbacks menu_callbacks)
	{
		m_menu_callbacks = menu_callbacks;
	}

	View.OnClickListener m_btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.imgView_home:
					m_menu_callbacks.onSetMenu(R.id.nav_menu);
					break;

			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null) {
			// The menu id is read only when an Intent came back, and it is acted on only for the
			// bottom-menu result code.
			int nMenu = data.getExtras().getInt("Menu");
			Logout.d(String.format("%d, Menu:%d", resultCode, nMenu));

			switch(resultCode) {
				case Activity_Main.RESULT_CODE_MENU_BOTTOM:
					m_menu_callbacks.onSetMenu(nMenu);
					break;

				default:
					break;
			}
		}
	}

	//카테고리 리스트 로딩
	private void LoadCategory() {		
		// Clearing first means the duplicate check below only compares categories within this one
		// pass over the application list.
		m_Adapter.clear();
		
		for(int i=0;i<m_myApplication.GetCategoryCount();i++) {
			Category_Info info = m_myApplication.GetCategoryInfo(i);		
			// A null entry ends the loop, so categories after the first gap are never shown.
			if(info == null) {
				break;
			}
			else {

				//카테고리 아이템 정보가 이미 로딩되어있는지 체크
				boolean bPass = false;
				// Linear scan by ID; for example, IDs 3, 5, 3 give two rows, and the second 3 is
				// skipped.
				for (int j = 0; j < m_Adapter.getCount(); j++) {
					Item_Category_Info item = m_Adapter.getItem(j);
					if(item.m_nCategoryID == info.nID) {
						bPass = true;
						break;
					}
				}

				if(!bPass) {
					Logout.d(String.format("LoadCategory - seq:%d, ID : %d, Name : %s ", info.nSeq, info.nID, info.strName));

					Item_Category_Info item = new Item_Category_Info();

					item.m_strName = info.strName;
					item.m_nCategoryID = info.nID;
					item.m_nSeq = info.nSeq;
					m_Adapter.AddItem(item);
				}
			}		
		}
		
		m_Adapter.notifyDataSetChanged();
	}

	private View.OnClickListener m_txtCategoryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tapped view's tag must hold its row position as an Integer, or the cast fails.
			int nPos = (Integer)v.getTag();
			Item_Category_Info item = m_Adapter.getItem(nPos);

			Logout.d(String.format("m_txtCategoryClickListener - Pos : %d, ID : %d, Name : %s ", nPos, item.m_nCategoryID, item.m_strName));

			Intent intent = new Intent(getActivity(), Activity_Product.class);
			intent.putExtra("Category_ID", item.m_nCategoryID);
			// The bottom-menu code is also the request code, but onActivityResult switches on the
			// result code, not on this one.
			startActivityForResult(intent, Activity_Main.RESULT_CODE_MENU_BOTTOM);
		}
	};

}
