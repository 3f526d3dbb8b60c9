/*
 * Binds route rows from a database cursor into list rows. newView inflates the row layout and
 * stores a RouteViewHolder as the view's tag; bindView then reads that tag back and fills it with
 * the item number, description, a mapped flag and the date period. The inherited mContext and
 * mInflater supply the context and layout inflater.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.dradalin.myjourney.R;

public class RouteCursorAdapter extends CommonCursorAdapter {
	
	public RouteCursorAdapter(Context _context, Cursor _cursor, int flags) {
		super(_context, _cursor, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
    	
		// Relies on newView having set the tag, which the cursor adapter does before binding a new
		// row.
		RouteViewHolder holder = (RouteViewHolder)view.getTag();

    	Resources res = context.getResources();

    	// Reads the id with getInt and widens it to long.
    	long route_id = cursor.getInt(cursor.getColumnIndex("_id"));
    	holder.id = route_id;

    	// Numbering is one-based and follows cursor order: the row at position 0 shows "1.".
    	String item_no = String.valueOf(cursor.getPosition() + 1) + ".";
        holder.lblItemNo.setText(item_no);

    	String description = cursor.getString(cursor.getColumnIndex("description"));
    	holder.lblDescription.setText(description);
    	
    	boolean isMapped = AppHelper.isRouteMapFileAvailable(mContext, route_id);
    	// INVISIBLE rather than GONE keeps the label's space, so mapped and unmapped rows keep the
    	// same layout.
    	holder.txtNotMapped.setVisibility(isMapped ? View.INVISIBLE : View.VISIBLE);

    	// Get period
		StringBuffer period = new StringBuffer();
    	
		String start_date = cursor.getString(cursor.getColumnIndex("start_date"));
		String end_date = cursor.getString(cursor.getColumnIndex("end_date"));
		
		// An empty date is replaced by the not_specified string in parentheses, so two empty dates
		// give "(X) to (X)" where X is that string.
		if(start_date.equals("")) {
			start_date = "(" + res.getString(R.string.not_specified) + ")"; 
		}
		period.append(start_date);
		period.append(" to ");

		if(end_date.equals("")) {
			end_date = "(" + res.getString(R.string.not_specified) + ")"; 
		}
		period.append(end_date);

		holder.lblPeriod.setText(period);
    }	

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with no parent; the holder is created once here so bindView can skip the view
        // lookups.
        View row = mInflater.inflate(R.layout.list_entry_route, null);
		
        RouteViewHolder holder = new RouteViewHolder(row);

        row.setTag(holder);
        
        return row;
    }
}
