/*
 * Stand-in for the Google Maps Android API (Google Play services), which no registry here serves.
 * Only the members that the app calls; see README.md.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * The stand-in map needs no services, so initialising only records that it was done.
 */
public final class MapsInitializer {
	private static boolean initialized = false;

	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
		initialized = true;
	}
}
