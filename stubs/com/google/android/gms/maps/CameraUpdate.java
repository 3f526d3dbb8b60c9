/*
 * Stand-in for the Google Maps Android API (Google Play services), which no registry here serves.
 * Only the members that the app calls; see README.md.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, worked out against the map it is applied to (its camera and size).
 */
public abstract class CameraUpdate {
	abstract CameraPosition apply(GoogleMap map);
}
