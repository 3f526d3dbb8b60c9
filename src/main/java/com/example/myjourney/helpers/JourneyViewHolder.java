package com.example.myjourney.helpers;

import android.view.View;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.common.CommonViewHolder;

/**
 * Caches the number, description, period and not-mapped labels of one journey row for the
 * adapter's bindView.
 */
public class JourneyViewHolder extends CommonViewHolder {
	// Declare variables
    public TextView lblItemNo = null;
    public TextView lblDescription = null;
    public TextView lblPeriod = null;
    public TextView txtNotMapped = null;
    
    JourneyViewHolder(View base) {
    	//findViewByID get the reference to the view. It is used to set/get properties of that view.
        lblItemNo = (TextView)base.findViewById(R.id.lblJourneyItemNo);
        lblDescription = (TextView)base.findViewById(R.id.lblJourneyDescription);
        lblPeriod = (TextView)base.findViewById(R.id.lblJourneyPeriod);
        txtNotMapped = (TextView)base.findViewById(R.id.txtNotMapped);
    }
}
