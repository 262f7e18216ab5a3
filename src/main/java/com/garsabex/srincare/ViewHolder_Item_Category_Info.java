/*
 * Groups one button and two text views so they travel as one object.
 */
package com.garsabex.srincare;

import android.widget.Button;
import android.widget.TextView;

class ViewHolder_Item_Category_Info {
	Button btnArrow;
	TextView txtName;
	TextView txtStar;
}
