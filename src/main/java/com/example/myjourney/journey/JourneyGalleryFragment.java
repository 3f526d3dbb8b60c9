package com.example.myjourney.journey;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.ImageGridFragment;
import com.example.myjourney.helpers.GalleryCursorLoader;
import com.example.myjourney.helpers.PhotoFilter;

public class JourneyGalleryFragment extends ImageGridFragment {

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        // The filter is read each time the loader is created, so a restart picks up filter
        // changes.
        // The photo filter comes from the app for this activity.
        PhotoFilter photoFilter = MyJourneyApp.getPhotoFilter(getActivity());
        GalleryCursorLoader cursorLoader = new GalleryCursorLoader(getActivity(),
                MyJourneyApp.currJourney.id, photoFilter);

        return cursorLoader;
    }

	@Override
	protected void showPhoto(long photo_id) {
		doShowPhoto(photo_id, -1L);
	}	
}
