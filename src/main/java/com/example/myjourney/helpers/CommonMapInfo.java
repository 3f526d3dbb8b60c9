/*
 * Holds one map marker's id, title, snippet, position, zoom level and visibility, with a check for
 * whether it should be drawn and a conversion to a Maps LatLng.
 */
package com.example.myjourney.helpers;

import com.google.android.gms.maps.model.LatLng;

public class CommonMapInfo {
	public long id;
	public String description;
	public String snippet;
	public double latitude;
	public double longitude;
	public float zoomLevel;
	public boolean visible = false;

	public CommonMapInfo(long id, String description, String snippet,
			double latitude, double longitude, float zoomLevel, boolean visible) {
		this.id = id;
		this.description = description;
		this.snippet = snippet;
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoomLevel = zoomLevel;
		this.visible = visible;
	}

	public CommonMapInfo(long id, String description, String snippet,
			double latitude, double longitude, float zoomLevel) {
		// Markers built without a visibility flag are visible.
		this(id, description, snippet, latitude, longitude, zoomLevel, true);
	}

	public boolean isValid() {
		// Treats a zero latitude or longitude as "no position", so points exactly on the equator
		// or the prime meridian also fail, as do hidden markers.
		return (latitude != 0 && longitude != 0 && visible);
	}

	public LatLng getPosition() {
		return new LatLng(latitude, longitude);
	}
}
