/*
 * Shows question and answer pairs in a list: AddItem appends items, and getView inflates or reuses
 * a list_row_q_a row and writes the item's question and answer into it.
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

class Adapter_QA_List extends BaseAdapter {
    private Activity activity;
    /**
     * Static, so it is shared by all instances and reassigned by each constructor.
     */
    private static LayoutInflater inflater=null;
    private ArrayList<Adapter_QA_List_item> m_Items = new ArrayList<Adapter_QA_List_item>();
    private View.OnClickListener m_pBtnClickListener = null;
    public ImageLoader imageLoader;

    public Adapter_QA_List(Activity parentActivity, View.OnClickListener pClickListener ) {
        activity = parentActivity;
        m_pBtnClickListener = pClickListener;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }
    public void AddItem(Adapter_QA_List_item item) {
        m_Items.add( item );
    }
    @Override
    public int getCount() {
        return m_Items.size();
    }
    @Override
    public Adapter_QA_List_item getItem(int position) {
        // Returns null for any position outside 0 to getCount()-1.
        if ( position < 0 || position >= this.getCount() ) {
            return null;
        }
        return m_Items.get( position );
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
        View vi=convertView;
        // A recycled row view is reused as-is; the views are looked up again on every bind because
        // no holder is cached.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row_q_a, null);


        TextView txtQuestion = (TextView)vi.findViewById(R.id.list_row_q_a_question);
        TextView txtAnswer = (TextView)vi.findViewById(R.id.list_row_q_a_answer);

        Adapter_QA_List_item item = getItem(position);
        // If the item is null, the row keeps whatever text it showed before.
        if ( item != null ) {
            txtQuestion.setText(item.strQuestion);
            txtAnswer.setText(item.strAnswer);
        }

        return vi;
    }
}
