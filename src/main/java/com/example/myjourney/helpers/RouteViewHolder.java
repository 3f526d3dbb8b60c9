/*
 * Caches the four text views of a route row so binding avoids repeated findViewById calls. The
 * constructor is package-private, so it can only be created from this package, as
 * RouteCursorAdapter.newView does.
 */
package com.example.myjourney.helpers;

import android.view.View;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.common.CommonViewHolder;

public class RouteViewHolder extends CommonViewHolder {

	public TextView lblItemNo = null;
    public TextView lblDescription = null;
    public TextView lblPeriod = null;
	public TextView txtNotMapped = null;

    RouteViewHolder(View base) {
    	lblItemNo = (TextView) base.findViewById(R.id.lblRouteRowItemNo);    	
    	lblDescription = (TextView) base.findViewById(R.id.lblRouteRowDescription);    	
    	lblPeriod = (TextView) base.findViewById(R.id.lblRouteRowPeriod);
    	txtNotMapped = (TextView) base.findViewById(R.id.txtNotMapped);
    }
}
