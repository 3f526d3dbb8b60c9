/*
 * Holds the spot label and selection checkbox of one filter row.
 */
package com.example.myjourney.helpers;

import android.widget.CheckBox;
import android.widget.TextView;

public class FilterViewHolder {
	public TextView txtFilterSpot;
	public CheckBox cbFilterSelected = null;;
}
