/*
 * Binds each journey row from the cursor: its 1-based number, its description, whether a map file
 * is available, and a start-to-end period text. The views come from the JourneyViewHolder that
 * newView tags onto each inflated row.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dradalin.myjourney.R;

public class JourneyCursorAdapter extends CommonCursorAdapter {
	private static final String LOG_TAG = "JourneyCursorAdapter";

	public JourneyCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	    JourneyViewHolder holder = (JourneyViewHolder)view.getTag();
	    Resources res = context.getResources();
	    
	    long journey_id = cursor.getInt(cursor.getColumnIndex("_id"));
	    holder.id = journey_id;
	    // Numbers come from the cursor position, so position 0 shows as 1. and numbering follows
	    // the cursor's sort order.
	    holder.lblItemNo.setText(String.valueOf(cursor.getPosition() + 1) + ".");
	    holder.lblDescription.setText(cursor.getString(cursor.getColumnIndex("description")));
	    
	    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
	    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
	    // A journey counts as mapped only when both coordinates are nonzero; the file check runs
	    // only then, and the not-mapped label shows unless a map file is found.
	    boolean isMapped = (latitude != 0 && longitude != 0); 
	    boolean isMapFileAvailable = isMapped ? AppHelper.isJourneyMapFileAvailable(mContext, journey_id) : false;
	    holder.txtNotMapped.setVisibility(isMapFileAvailable ? View.INVISIBLE : View.VISIBLE);
	    
	    
	    StringBuffer period = new StringBuffer();
	    String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
	    String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
	    // Empty dates are replaced by the localized not_specified text in brackets, while the
	    // joining word stays the literal to. Example: an empty start and an end E give (N) to E,
	    // where N is the not_specified string.
	    if (startDate.equals("")) startDate = "(" + res.getString(R.string.not_specified) + ")";
	    period.append(startDate);
	    period.append(" to ");
	    if (endDate.equals("")) endDate = "(" + res.getString(R.string.not_specified) + ")";
	    period.append(endDate);
	    holder.lblPeriod.setText(period);
	    
	    Log.v(LOG_TAG, "bindView: " + String.valueOf(journey_id));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
 	    View row = mInflater.inflate(R.layout.list_entry_journey, null);
	     
	    JourneyViewHolder holder = new JourneyViewHolder(row);

        row.setTag(holder);
	     
	    return(row);
	}

	@Override
    public void onClick(View v)
    {
        super.onClick(v);
    }
	
}
