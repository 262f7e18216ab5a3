/*
 * Inflates the login layout and otherwise only logs when it is attached and when its user-visible
 * hint changes. getInstance creates one shared instance on the first call and stores the section
 * number in its arguments. Every later call returns that same instance.
 */
package com.garsabex.srincare;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torleren.utils.Logout;

public class fragment_login extends Fragment {

	private static fragment_login m_pThis = null;

	public static fragment_login getInstance(int sectionNumber) {
		if (m_pThis == null) {
			m_pThis = new fragment_login();
			Bundle args = new Bundle();
			args.putInt("section_number", sectionNumber);
			m_pThis.setArguments(args);
		}

		return m_pThis;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves adding the view to the container to the framework.
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logout.d("fragment_login : " + isVisibleToUser);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Logout.d("onAttach fragment_login : ");
	}
}
