/*
 * Loader that stores a journey id, an item id and a list of selected names for a photo query. The
 * shorter constructors chain to the full one, using item id -1 and a new empty list where those
 * are left out.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

public class GalleryCursorLoader2 extends CursorLoader {
	//declare variables
	private long journey_id;
	private long item_id;
	private OrderType orderType;
	ArrayList<String> selected = null;
	
	
	public GalleryCursorLoader2(Context context, long journey_id, long item_id, ArrayList<String> selected) {
	    super(context);
	    this.journey_id = journey_id;
	    this.item_id = item_id;
	    this.orderType = orderType;
	    this.selected = selected;
	}

	public GalleryCursorLoader2(Context context, long journey_id, long item_id) {
	    this(context, journey_id, item_id, new ArrayList<String>());
	}

	public GalleryCursorLoader2(Context context, long journey_id) {
	    this(context, journey_id, -1, new ArrayList<String>());
	}
	
	public GalleryCursorLoader2(Context context, long journey_id, ArrayList<String> selected) {
	    this(context, journey_id, -1, selected);
	}
	
	
	
  @Override
  public Cursor loadInBackground() {
	  return null;
  } 
  
}
