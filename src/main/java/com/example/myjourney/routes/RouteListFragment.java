/*
 * Lists the routes of the current journey; the loader is keyed by MyJourneyApp.currJourney.id, and
 * the rows are drawn by a RouteCursorAdapter that onCreate creates without a cursor.
 */
package com.example.myjourney.routes;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.CommonListFragment;
import com.example.myjourney.helpers.RouteCursorAdapter;
import com.example.myjourney.helpers.RouteCursorLoader;

public class RouteListFragment extends CommonListFragment {
	private final String LOG_TAG = "RouteListFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created with a null cursor, so the adapter shows no rows until it is given one.
		mAdapter = new RouteCursorAdapter(getActivity(), null, 0);
	}
	
    /**
     * Empty override, so editEntry has no effect for a route.
     */
    @Override
	protected void editEntry(long route_id)
	{
	}

    @Override
	public void onBackPressed()
	{
		// do nothing!
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new RouteCursorLoader(getActivity(), MyJourneyApp.currJourney.id);
	}
}
