/*
 * Stand-in for the Google Maps Android API (Google Play services), which no registry here serves.
 * Only the members that the app calls; see README.md.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map) {
				return cameraPosition;
			}
		};
	}

	public static CameraUpdate newLatLng(final LatLng latLng) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map) {
				return new CameraPosition.Builder(map.getCameraPosition()).target(latLng).build();
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map) {
				return new CameraPosition.Builder(map.getCameraPosition()).target(latLng).zoom(zoom).build();
			}
		};
	}

	/**
	 * Centres the box and takes the highest zoom at which it fits the map, less the padding on
	 * each side. Like the real one, it needs the map laid out.
	 */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(GoogleMap map) {
				return map.fit(bounds, padding);
			}
		};
	}
}
