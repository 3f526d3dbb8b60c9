/*
 * Shared constants: the fallback map position and zoom levels that AppHelper puts in place of zero
 * or missing coordinates, plain integer codes for storage, requests, results, pages and loaders,
 * and the prefixes that name saved map images.
 */
package com.example.myjourney.helpers;

public class AppConst {
	final public static long NEW_ITEM = -1;
	/**
	 * AppHelper.getMarker puts these in place of a latitude or longitude that is exactly zero,
	 * each one separately.
	 */
	final public static double DEFAULT_LATITUDE = 20.754756031586734;
	final public static double DEFAULT_LONGITUDE = 176.25953413546085;
	/**
	 * AppHelper.getLatLngZoom picks DEFAULT_DATA_ZOOM_LEVEL when the bundle has nonzero latitude
	 * and longitude, and this level otherwise.
	 */
	final public static float DEFAULT_ZOOM_LEVEL = 3.0f;
	final public static float DEFAULT_DATA_ZOOM_LEVEL = 9.0f;
	/**
	 * The wide overview that a map shows when no position is saved.
	 */
	final public static LatLngZoom DEFAULT_LATLNGZOOM = new LatLngZoom(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, DEFAULT_ZOOM_LEVEL);
	
	public static final int EXTERNAL_SDCARD = 1;
	public static final int LOCAL_STORAGE = 0;

	final public static int SHOW_PREFERENCES = 1;
	
	final public static boolean WITH_PROMPT = true;
	final public static String INFO_FRAGMENT_TAG = "info"; 
	final public static boolean WITHOUT_PROMPT = false;
	final public static boolean DEBUG = true;

	public static final int RESULT_DELETE = 1;

	public static final int JOURNEY_LIST = 1;
	public static final int JOURNEY_INFO = 0;
	public static final int JOURNEY_EXPENSES = 1;
	public static final int JOURNEY_GALLERY = 2;
	public static final int JOURNEY_LOADER = 1;
	public static final int JOURNEY_RECORD = 3;

	public static final int MAP_ASSIGNMENT = 3;
	
	public static final int JOURNEY_NOTE = 3;
	public static final int JOURNEY_MAP = 1;
	public static final int JOURNEY_ROUTES = 4;
	
	/**
	 * Saved map images are named prefix + id + ".png", e.g. journey 12 gives "journey_12.png";
	 * route checks use the spot prefix.
	 */
	public static final String SPOT_MAP_PREFIX = "spot_";
	public static final String JOURNEY_MAP_PREFIX = "journey_";
	
	public static final int ROUTE_INFO = 0;
	public static final int ROUTE_EXPENSES = 1;
	public static final int ROUTE_LIST = 5;
	public static final int ROUTE_GALLERY = 2;
	public static final int ROUTE_MAP = 2;
	public static final int ROUTE_NOTE = 3;
	public static final int ROUTE_RECORD = 7;
	public static final int EXPENSE_LOADER = 3;
	public static final int GALLERY_LOADER = 4;
	public static final int EXPENSE_LIST = 6;
	public static final int MYJOURNEY_LIST = 0;

}
