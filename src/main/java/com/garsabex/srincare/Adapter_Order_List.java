/*
 * Supplies the rows of an order list: callers fill it with AddItem and empty it with Clear, and
 * getView binds each item into a recycled or newly inflated row. A row shows the product name, the
 * count with a piece label from resources, the formatted price, the order time and a state label
 * chosen from nState. Every row has a cancel button that gets the constructor's listener and the
 * row position as its tag, so one shared listener can tell which order was clicked. SetCancelShow
 * takes effect only on rows bound after the call.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.ImageLoader;

import java.util.ArrayList;

class Adapter_Order_List extends BaseAdapter {
	private Activity activity;

	/**
	 * Static, so all instances share one inflater and each new adapter replaces it with one from
	 * its own activity.
	 */
	private static LayoutInflater inflater = null;
	private View.OnClickListener	m_pBtnClickListener = null;
	private ArrayList<Adapter_Order_List_item>	m_Items = new ArrayList<Adapter_Order_List_item>();
	private ImageLoader imageLoader;
	/**
	 * When false, getView hides the cancel button of every non-null row, whatever its state.
	 */
	private boolean	m_bCancelShow = true;
	
	public Adapter_Order_List(Activity pActivity, View.OnClickListener pClickListener) {
		activity = pActivity;
		m_pBtnClickListener = pClickListener;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}
	public void SetCancelShow(boolean bShow)
	{
		m_bCancelShow = bShow;
	}
	public void AddItem(Adapter_Order_List_item item)
	{
		m_Items.add(item);
	}
	public int getCount() {
		return m_Items.size();
	}

	@Override
	public Adapter_Order_List_item getItem(int position) {
		// Out-of-range positions give null, and getView then leaves the row's text untouched.
		if( position<0 || position>=getCount() ) return null;
		return m_Items.get(position);
	}
	public void Clear()
	{
		m_Items.clear();
	}
	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable across Clear and AddItem.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)		vi = inflater.inflate(R.layout.list_row_order_list, null);
		TextView txtProduct = (TextView)vi.findViewById(R.id.list_row_order_list_txtProduct); // product
		TextView txtCount = (TextView)vi.findViewById(R.id.list_row_order_list_txtCount); // count
		TextView txtPrice = (TextView)vi.findViewById(R.id.list_row_order_list_txtPrice); // price
		TextView txtState = (TextView)vi.findViewById(R.id.list_row_order_list_txtState); // state
		TextView txtOrderTime = (TextView)vi.findViewById(R.id.list_row_order_list_txtOrderTime); // order time
		Button btnCancel = (Button)vi.findViewById(R.id.list_row_order_list_btn_cancel);
		// With no listener the button is set to GONE, but for a non-null item the visibility block
		// after the switch then makes it INVISIBLE or VISIBLE.
		if( m_pBtnClickListener != null )
			btnCancel.setOnClickListener(m_pBtnClickListener);
		else
			btnCancel.setVisibility(View.GONE);
		// The tag is the boxed position, which the click listener can read back with getTag to
		// find the item.
		btnCancel.setTag(position);
			
		Adapter_Order_List_item item = getItem(position);
		if( item != null )
		{
			String strBox = activity.getResources().getString(R.string.Piece);
			String strState = "";
			CommaString comma = new CommaString();
			txtProduct.setText(item.strName);
			txtCount.setText(item.nCount + "  " + strBox);
			// nPrice is an int widened to long for LongToCommaString, and a currency suffix is
			// appended.
			txtPrice.setText(comma.LongToCommaString(item.nPrice) + " 원");
			txtOrderTime.setText(item.strOrderTime);
			// Black is the default and only state 5 sets red; states not listed below leave the
			// label empty and the color black.
			int nColor = Color.BLACK;
			switch( item.nState )
			{
			case 0:
				btnCancel.setVisibility(View.INVISIBLE);	
				strState = "출고 대기";
				break;
			case 1:
				btnCancel.setVisibility(View.INVISIBLE);
				strState = "출고 완료";
				break;
			case 3:
				btnCancel.setVisibility(View.INVISIBLE);
				strState = "배송 완료";
				break;
			case 5: // 입금 대기
				nColor = Color.RED;
				btnCancel.setVisibility(View.VISIBLE);
				// For states with nARS above zero the label comes from a string resource rather
				// than the literal.
				if( item.nARS > 0 ) 
				{
					strState = activity.getResources().getString(R.string.Order_state_ARS_ready);
				}
				else
					strState = "입금 대기";
				break;
			}
			txtState.setText(strState);
			// This runs after the switch. The button is hidden when m_bCancelShow is false or
			// nARS > 0; otherwise states 0, 1 and 3 keep it hidden and any other state shows it.
			if( m_bCancelShow )
				if( item.nARS > 0 )
					btnCancel.setVisibility(View.INVISIBLE);
				else
					btnCancel.setVisibility(item.nState == 0 || item.nState == 1 || item.nState == 3 ? View.INVISIBLE : View.VISIBLE);
			else
				btnCancel.setVisibility(View.INVISIBLE);
			
			// Colors are set on every bind so a recycled row that was red goes back to black.
			txtProduct.setTextColor(nColor);
			txtCount.setTextColor(nColor);
			txtPrice.setTextColor(nColor);
			txtState.setTextColor(nColor);
			txtOrderTime.setTextColor(nColor);
		}
		return vi;
	}
}
