/*
 * Loads the full journey list on the loader's background thread by returning the database helper's
 * getJourneys cursor, with no filtering.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.example.myjourney.MyJourneyApp;

public class JourneyCursorLoader extends CursorLoader {

	public JourneyCursorLoader(Context context) {
	    super(context);
	}

	
	
    @Override
    public Cursor loadInBackground() {
	   return MyJourneyApp
        		.getDbHelper().getJourneys();    
    }
}
