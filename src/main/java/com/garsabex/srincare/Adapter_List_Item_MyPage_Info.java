/*
 * Lists plain strings in the same row layout as the category list. The name and the arrow both
 * send clicks to one listener, which finds the row from the Integer position tag. Unlike the
 * category adapter, it keeps no view holder, so views are looked up and listeners set again on
 * every bind.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

class Adapter_List_Item_MyPage_Info extends BaseAdapter
{
	private ArrayList<String> m_Items;
	private OnClickListener m_btnClickListenerArrow;
	private Activity m_ParentActivity;
	private LayoutInflater m_Inflator;

	public Adapter_List_Item_MyPage_Info(Activity ParentActivity, OnClickListener btnArrow)
	{
		m_ParentActivity = ParentActivity;
		m_btnClickListenerArrow = btnArrow;

		m_Items = new ArrayList<String>();

		m_Inflator = m_ParentActivity.getLayoutInflater();
	}

	public void AddItem(String item)
	{
		// Strings are compared by content, so adding "A" twice keeps one row.
		if (!m_Items.contains(item))
		{
			m_Items.add(item);
		}
	}

	public void RemoveItem(int nPos)
	{
		m_Items.remove(nPos);
	}
	
	@Override
	public String getItem(int position)
	{
		return m_Items.get(position);
	}
	
	public void clear()
	{
		m_Items.clear();
	}

	@Override
	public int getCount()
	{
		return m_Items.size();
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		if (view == null)
		{
			view = m_Inflator.inflate(R.layout.list_row_category, null);
		}

		TextView	txtName;
		Button	btnArrow;
		
		txtName = (TextView) view.findViewById(R.id.list_row_category_txtName);
		btnArrow = (Button) view.findViewById(R.id.list_row_category_btnArrow);
		
		txtName.setOnClickListener(m_btnClickListenerArrow);
		btnArrow.setOnClickListener(m_btnClickListenerArrow);
		
		// Set on every bind because a recycled row may have been showing another position.
		txtName.setTag(Integer.valueOf(i));
		btnArrow.setTag(Integer.valueOf(i));
				
		String strName = m_Items.get(i);
		
		txtName.setText(strName);

		return view;
	}
}
