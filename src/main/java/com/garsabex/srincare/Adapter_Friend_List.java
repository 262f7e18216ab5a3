/*
 * Backs a friend list in which each row shows an entry's registration date and name. Callers fill
 * it with AddItem and empty it with Clear, and getView reads entries by position through getItem.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.utils.ImageLoader;

import java.util.ArrayList;

class Adapter_Friend_List extends BaseAdapter
{
	private Activity										activity;
	/**
	 * Static, so every adapter instance shares it, and it holds the inflater set by whichever
	 * constructor ran last.
	 */
	private static LayoutInflater							inflater			= null;
	private View.OnClickListener							m_pBtnClickListener	= null;
	private ArrayList<Adapter_Friend_List_item>	m_Items				= new ArrayList<Adapter_Friend_List_item>();
	public ImageLoader										imageLoader;

	public Adapter_Friend_List(	Activity 				parentActivity,
								View.OnClickListener		pClickListener)
	{
		activity = parentActivity;

		m_pBtnClickListener = pClickListener;
				
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	public void AddItem(Adapter_Friend_List_item item)
	{
		m_Items.add(item);
	}
	

	@Override
	public int getCount()
	{
		return m_Items.size();
	}

	@Override
	public Adapter_Friend_List_item getItem(int position)
	{
		// Out-of-range positions give null instead of an exception.
		if(position < 0 || position >= getCount())
		{
			return null;
		}
		
		return m_Items.get(position);
	}

	public void Clear()
	{
		m_Items.clear();
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id names a row slot, not a particular friend.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row_friend_list, null);

		TextView txtDate = (TextView) vi.findViewById(R.id.list_row_friend_list_txt_reg_date);
		TextView txtName = (TextView) vi.findViewById(R.id.list_row_friend_list_txt_name);
			
		Adapter_Friend_List_item item = getItem(position);
		if(item == null)
		{
			return vi;
		}		
		
		txtDate.setText(item.strDate);
		txtName.setText(item.strName);
		
		return vi;
	}
}
