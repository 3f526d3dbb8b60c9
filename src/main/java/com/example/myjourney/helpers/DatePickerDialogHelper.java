package com.example.myjourney.helpers;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Click listener that shows a toast when the clicked view is a TextView.
 */

public class DatePickerDialogHelper implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Other view types are ignored; the text is fixed.
		if (v instanceof TextView) {
			Toast.makeText(v.getContext(), "view is textView", Toast.LENGTH_SHORT).show();
		}
	}

}
