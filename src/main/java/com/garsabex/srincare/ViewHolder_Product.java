/*
 * Holds references to one product entry's text, edit, layout and image views; every field starts
 * null until a caller assigns it.
 */
package com.garsabex.srincare;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder_Product {
	TextView txtProduct;
	TextView txtCode;
	/**
	 * Inventory, like count below, has both a display view and an edit field.
	 */
	TextView txtInventory;
	EditText edtInventory;
	TextView txtPrice;
	TextView txtPrice_Consumer_1;
	EditText edtOrderPrice;
	TextView txtDesc;
	TextView txtCount;
	EditText edtCount;
	LinearLayout layoutOrder;
	LinearLayout layoutInquiry;
	ImageView thumb_image;
}
