/*
 * Loads the routes of one journey as a cursor. loadInBackground runs off the main thread, as
 * CursorLoader does, and asks the app's database helper for the rows of the stored journey_id.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.example.myjourney.MyJourneyApp;

public class RouteCursorLoader extends CursorLoader {

	/**
	 * Fixed at construction; each loader instance serves one journey.
	 */
	private long journey_id;
	
	public RouteCursorLoader(Context context, long _journey_id) {
		super(context);
		
		journey_id = _journey_id;
	}

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = MyJourneyApp.getDbHelper().getItemsForJourney(journey_id);
        return cursor;
    }

}
