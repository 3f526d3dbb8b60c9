package com.example.myjourney.common;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

/**
 * Base of a fragment whose list or grid shows images through the image loader. Loading pauses
 * while the list is flung, and goes on while it is scrolled slowly. Subclasses set listView in
 * onCreateView.
 */
public abstract class AbsListViewBaseFragment extends Fragment {
	protected AbsListView listView;

	@Override
	public void onResume() {
		super.onResume();
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
	}
}
