/*
 * Journey map screen that adds nothing to CommonMapFragment beyond two private fields.
 */
package com.example.myjourney.journey;

import com.example.myjourney.common.CommonMapFragment;

public class JourneyMapFragment extends CommonMapFragment {
	private static final String LOG_TAG = "JourneyMapFragment";
	private String title = "";

}
