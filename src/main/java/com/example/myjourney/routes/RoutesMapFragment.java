package com.example.myjourney.routes;

import com.example.myjourney.common.CommonMapFragment;

/**
 * Map of the spots of the current journey; its host activity supplies the markers.
 */
public class RoutesMapFragment extends CommonMapFragment {
	private static final String LOG_TAG = "RoutesMapFragment";
	private String title = "";

}
