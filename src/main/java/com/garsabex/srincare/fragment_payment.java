/*
 * Shows the payment layout through one static instance and logs when it is attached.
 */
package com.garsabex.srincare;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.utils.Logout;

public class fragment_payment extends Fragment {
    private static fragment_payment m_pThis = null;
    /**
     * Only the first call creates the fragment and sets section_number. Later calls return that
     * same instance with its first argument, whatever number is passed.
     */
    public static fragment_payment getInstance(int sectionNumber) {
        if( m_pThis == null ){
            m_pThis = new fragment_payment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            m_pThis.setArguments(args);
        }
        return m_pThis;
    }

    public fragment_payment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logout.d( "onAttach  : ");
    }
}
