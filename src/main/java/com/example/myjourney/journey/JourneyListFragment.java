/*
 * Lists the journeys: onCreate makes the adapter, the loader built in onCreateLoader supplies its
 * journey rows, and editEntry passes a chosen id to the host tab activity, with 0 turned into the
 * new-item marker.
 */
package com.example.myjourney.journey;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.example.myjourney.MyJourneyTabHostActivity;
import com.example.myjourney.common.CommonListFragment;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.JourneyCursorAdapter;
import com.example.myjourney.helpers.JourneyCursorLoader;

/**
 * Lists every journey on the main screen.
 */
public class JourneyListFragment extends CommonListFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter starts with no cursor; its rows come from the loader below.
		mAdapter = new JourneyCursorAdapter(getActivity(), null, 0);
	}

	/**
	 * Id 0 opens a new journey.
	 */
	@Override
	protected void editEntry(long journey_id) {
		((MyJourneyTabHostActivity) getActivity()).openJourney(journey_id == 0 ? AppConst.NEW_ITEM : journey_id);
	}

	/**
	 * The id and args are ignored, so every loader id gets the same journey loader.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new JourneyCursorLoader(getActivity());
	}
}
