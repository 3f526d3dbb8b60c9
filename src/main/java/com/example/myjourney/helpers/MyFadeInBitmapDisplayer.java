package com.example.myjourney.helpers;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Shows a loaded bitmap by fading it in over the given number of milliseconds.
 */
public class MyFadeInBitmapDisplayer extends FadeInBitmapDisplayer {

	public MyFadeInBitmapDisplayer(int durationMillis) {
		super(durationMillis);
	}
}
