/*
 * Supplies the rows of a point history list, filled with AddItem and emptied with Clear. getView
 * binds the date, the point amount formatted by CommaString, the name and a label picked from
 * nState into a recycled or newly inflated row. The second switch hides the name for state 5 and
 * for any state outside 1 to 6.
 */
package com.garsabex.srincare;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.utils.CommaString;
import com.torleren.utils.ImageLoader;

import java.util.ArrayList;

class Adapter_Point_List extends BaseAdapter {
	private Activity activity;

	/**
	 * Static and shared by all instances; each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	private View.OnClickListener	m_pBtnClickListener = null;
	private ArrayList<Adapter_Point_List_item>	m_Items = new ArrayList<Adapter_Point_List_item>();
	public ImageLoader imageLoader;
	
	public Adapter_Point_List(Activity pActivity, View.OnClickListener pClickListener) {
		activity = pActivity;
		m_pBtnClickListener = pClickListener;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}
	public void AddItem(Adapter_Point_List_item item)
	{
		m_Items.add(item);
	}
	public int getCount() {
		return m_Items.size();
	}

	@Override
	public Adapter_Point_List_item getItem(int position) {
		// Returns null for positions outside the list, which getView skips.
		if( position<0 || position>=getCount() ) return null;
		return m_Items.get(position);
	}
	public void Clear()
	{
		m_Items.clear();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row is reused as is, so every field it shows must be set again below.
		if (convertView == null)		vi = inflater.inflate(R.layout.list_row_point_list, null);
			
		TextView txtDate = (TextView)vi.findViewById(R.id.list_row_point_list_txt_date);
		TextView txtPoint = (TextView)vi.findViewById(R.id.list_row_point_list_txt_point);	
		TextView txtState = (TextView)vi.findViewById(R.id.list_row_point_list_txt_state);
		TextView txtName = (TextView)vi.findViewById(R.id.list_row_point_list_txt_name);
		
		Adapter_Point_List_item item = getItem(position);
				
		if( item != null )
		{
			String strBox = activity.getResources().getString(R.string.Piece);
			CommaString comma = new CommaString();
			txtPoint.setText(comma.LongToCommaString(item.nPoint));
			txtDate.setText(item.strDate);
			txtName.setText(item.strName);
			String strState = "";
			// A state outside 1 to 6 leaves strState empty, so the row shows a blank label.
			switch(item.nState)
			{
			case 1:	strState = "구매"; break;
			case 2: strState = "친구 구매"; break;
			case 3: strState = "포인트 사용"; break;
			case 4: strState = "포인트 취소"; break;
			case 5: strState = "가입"; break;
			case 6: strState = "친구 가입"; break;
			}
			txtState.setText(strState);
			// For example, nState 5 or 0 sets the name to GONE, while 1 to 4 and 6 make it visible
			// again on a recycled row.
			switch(item.nState)
			{
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
				txtName.setVisibility(View.VISIBLE);
				break;
				
			case 5:
			default:
				txtName.setVisibility(View.GONE);
				break;
			}
		}
		// For a null item a recycled row is returned still showing its previous entry.
		return vi;
	}
}
