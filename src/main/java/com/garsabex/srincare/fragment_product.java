/*
 * Shows the product layout through one static instance, logging when it is attached and each
 * change of the visibility hint.
 */
package com.garsabex.srincare;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.utils.Logout;

public class fragment_product extends Fragment {
    private static fragment_product m_pThis = null;
    /**
     * Only the first call creates the fragment and sets section_number. Later calls return that
     * instance unchanged, ignoring the number passed.
     */
    public static fragment_product getInstance(int sectionNumber) {
        if( m_pThis == null ){
            m_pThis = new fragment_product();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            m_pThis.setArguments(args);
        }
        return m_pThis;
    }

    public fragment_product() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logout.d( "fragment_product : " + isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logout.d( "onAttach fragment_product : ");
    }
}
