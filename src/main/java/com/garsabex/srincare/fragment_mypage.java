/*
 * Shows the "my page" screen as a list of six fixed entries through Adapter_List_Item_MyPage_Info.
 * It hands out one shared instance through getInstance and gets the application object when
 * created. Each entry's click goes to an empty handler.
 */
package com.garsabex.srincare;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torleren.utils.Logout;

public class fragment_mypage extends Fragment
{
    // Properties
    private static fragment_mypage m_pThis = null;
    private myApplication m_myApplication;
    /**
     * Kept across view re-creation, so a new ListView is given the same adapter.
     */
    private Adapter_List_Item_MyPage_Info m_Adapter = null;

    // Resources
    private ListView m_list;

    // Handlers
    private View.OnClickListener m_txtCategoryClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        }
    };

    /**
     * Only the first call creates the fragment and stores sectionNumber; later calls return that
     * same object unchanged.
     */
    public static fragment_mypage getInstance(int sectionNumber)
    {
        if (m_pThis == null)
        {
            m_pThis = new fragment_mypage();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            m_pThis.setArguments(args);
        }

        return m_pThis;
    }

    public fragment_mypage()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needs the fragment to be attached when created, and throws ClassCastException if the
        // application object is not a myApplication.
        m_myApplication = (myApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Create View variable
        View rootView = inflater.inflate(R.layout.fragment_mypage, container, false);

        // Initialize resource
        m_list = rootView.findViewById(R.id.fragment_mypage_listView_menu);

        // Add Category List
        if (m_Adapter == null)
        {
            m_Adapter = new Adapter_List_Item_MyPage_Info(getActivity(), m_txtCategoryClickListener);
        }

        m_list.setAdapter(m_Adapter);

        // Six entries added in display order after the adapter is set on the list.
        m_Adapter.AddItem(String.format("%s", "내 정보 수정 및 확인"));
        m_Adapter.AddItem(String.format("%s", "포인트 내역"));
        m_Adapter.AddItem(String.format("%s", "거래 내역"));
        m_Adapter.AddItem(String.format("%s", "친구 관리"));
        m_Adapter.AddItem(String.format("%s", "친구 초대"));
        m_Adapter.AddItem(String.format("%s", "쿠폰 관리"));

        return rootView;
    }

    /**
     * Only logs the visibility change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        Logout.d("fragment_mypage : " + isVisibleToUser);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Logout.d("onAttach fragment_mypage : ");
    }

    private void FriendCall()
    {

    }
}
