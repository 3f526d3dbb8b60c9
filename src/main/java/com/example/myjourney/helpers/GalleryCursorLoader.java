/*
 * Loads a journey's photos from the database helper on the loader's background thread, optionally
 * narrowed by a PhotoFilter. With a filter, the selected spot names are split so the generic spot
 * becomes a boolean flag and the rest a name list; without one, the plain photo query for the
 * journey and item is used.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;

import java.util.ArrayList;

public class GalleryCursorLoader extends CursorLoader {
	//declare variables
	private long journey_id;
	private long item_id;
	private OrderType orderType;
	private Context context = null;
	PhotoFilter filter = null;
	
	
	public GalleryCursorLoader(Context context, long journey_id, long item_id, PhotoFilter filter) {
	    super(context);
	    this.context = context;
	    this.journey_id = journey_id;
	    this.item_id = item_id;
	    this.orderType = orderType;
	    this.filter = filter;
	}

	public GalleryCursorLoader(Context context, long journey_id, long item_id) {
	    this(context, journey_id, item_id, null);
	}

	/**
	 * The journey-only constructors use item id -1; this one also supplies a default filter and so
	 * takes the filtered query, whereas the three-argument constructor passes null and takes the
	 * plain query.
	 */
	public GalleryCursorLoader(Context context, long journey_id) {
	    this(context, journey_id, -1, new PhotoFilter());
	}
	
	public GalleryCursorLoader(Context context, long journey_id, PhotoFilter filter) {
	    this(context, journey_id, -1, filter);
	}
	
	
	
  @Override
  public Cursor loadInBackground() {
	  Cursor cursor;
			
	if (filter != null) {
		// The generic spot is passed as a flag, the rest as a list of spot names
		ArrayList<String> selectedSpotList = new ArrayList<String>();
		boolean includeGeneral = false;
		// With all spots selected or none chosen, the list stays empty and the flag false.
		// Example: selected Beach, generic and Museum give the list Beach, Museum and
		// includeGeneral true.
		if (!filter.isAllSelected && filter.selectedList.size() > 0) {
			String strGeneral = context.getResources().getString(R.string.generic);
			for (String spot : filter.selectedList) {
				if (spot.equals(strGeneral)) {
					includeGeneral = true;
					continue;
				}
				selectedSpotList.add(spot);
			}
		}

		cursor = MyJourneyApp
        		.getDbHelper().getPhotosWithFilter(journey_id, item_id, filter, selectedSpotList, includeGeneral);    
	}
	else {
		cursor = MyJourneyApp
        		.getDbHelper().getPhotos(journey_id, item_id);
	}			
	  
	  	return cursor;
  } 
  
}
