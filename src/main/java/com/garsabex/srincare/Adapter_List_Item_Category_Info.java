/*
 * Backs a category list whose rows show a name and an arrow button, and both send clicks to one
 * listener passed in by the owning activity. Items stay in insertion order, and AddItem skips
 * entries the list already contains. getView keeps the looked-up views in a holder stored as the
 * row's tag. On every bind it rewrites each clickable view's tag with the row position, so the
 * listener can read which row was tapped.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

class Adapter_List_Item_Category_Info extends BaseAdapter
{
	private ArrayList<Item_Category_Info> m_Items;
	private OnClickListener m_btnClickListenerArrow;
	private Activity m_ParentActivity;
	private LayoutInflater m_Inflator;

	public Adapter_List_Item_Category_Info(Activity ParentActivity, OnClickListener btnArrow)
	{
		m_ParentActivity = ParentActivity;
		m_btnClickListenerArrow = btnArrow; 

		m_Items = new ArrayList<Item_Category_Info>();

		m_Inflator = m_ParentActivity.getLayoutInflater();
	}

	public void AddItem(Item_Category_Info item)
	{
		// Duplicates are judged by Item_Category_Info's equals, which ArrayList.contains uses.
		if (!m_Items.contains(item))
		{
			m_Items.add(item);
		}
	}

	public void RemoveItem(int nPos)
	{
		// An index outside the list throws IndexOutOfBoundsException, as ArrayList.remove does;
		// getItem below also has no range check.
		m_Items.remove(nPos);
	}

	@Override
	public Item_Category_Info getItem(int position)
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
		ViewHolder_Item_Category_Info holder;

		if (view == null)
		{
			view = m_Inflator.inflate(R.layout.list_row_category, null);

			holder = new ViewHolder_Item_Category_Info();

			holder.txtStar = (TextView) view.findViewById(R.id.list_row_category_txtStar);
			holder.txtName = (TextView) view.findViewById(R.id.list_row_category_txtName);
			holder.btnArrow = (Button) view.findViewById(R.id.list_row_category_btnArrow);

			// Listeners are attached only when the row is first inflated, and recycled rows keep
			// them.
			holder.txtName.setOnClickListener(m_btnClickListenerArrow);
			holder.btnArrow.setOnClickListener(m_btnClickListenerArrow);
			
			view.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder_Item_Category_Info) view.getTag();
		}

		// The tags are reset on each bind: a row made for position 0 and reused for position 5
		// carries Integer 5 afterwards, so the shared listener reads the position now shown.
		holder.txtName.setTag(Integer.valueOf(i));
		holder.btnArrow.setTag(Integer.valueOf(i));

		Item_Category_Info item = m_Items.get(i);
		holder.txtName.setText(item.m_strName);

		// Only m_nSeq == 0 gets the star and the large name. Other items get the row's plain
		// style back, since a recycled view may have had the star.
		if (item.m_nSeq == 0)
		{
			holder.txtStar.setBackgroundResource(R.drawable.start);
			holder.txtName.setTextSize(28.0f);
			holder.txtName.setTypeface(null, Typeface.BOLD_ITALIC);
			holder.txtName.setTextColor(Color.argb(255, 231, 76, 60));
		}
		else
		{
			holder.txtStar.setBackgroundResource(0);
			holder.txtName.setTextSize(18.0f);
			holder.txtName.setTypeface(null, Typeface.NORMAL);
			holder.txtName.setTextColor(m_ParentActivity.getResources().getColor(R.color.text_dark));
		}

		return view;
	}
}
