/*
 * Shows the current route's photos in the shared image grid; the loader is keyed by the current
 * journey and route ids, and opening a photo passes the route id along with the photo id.
 */
package com.example.myjourney.routes;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.ImageGridFragment;
import com.example.myjourney.helpers.GalleryCursorLoader;

public class RouteGalleryFragment extends ImageGridFragment {
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new GalleryCursorLoader(getActivity(), MyJourneyApp.currJourney.id, MyJourneyApp.currRoute.id);
	}
	
	@Override
	protected void showPhoto(long photo_id)
	{
		doShowPhoto(photo_id, MyJourneyApp.currRoute.id);
	}
}
