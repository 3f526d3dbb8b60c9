/*
 * Pairs a map Marker with its CommonMapInfo record. setPosition moves the marker and writes the
 * same coordinates into mapInfo so the two stay in step, while setVisible changes only the marker.
 * getLatLngZoom builds a fresh LatLngZoom from mapInfo.
 */
package com.example.myjourney.helpers;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class UserMarker {

	public CommonMapInfo mapInfo;
	public Marker marker;

	Bitmap bitmap;
	
	public UserMarker(CommonMapInfo _info, Marker _marker, Bitmap _bitmap) {
		mapInfo = _info;
		marker = _marker;
		bitmap = _bitmap;
	}
	
	/**
	 * Leaves bitmap null.
	 */
	public UserMarker(CommonMapInfo _info, Marker _marker) {
		mapInfo = _info;
		marker = _marker;
	}

	public void setPosition(LatLng latlng) {
		marker.setPosition(latlng);
		mapInfo.latitude = latlng.latitude; 
		mapInfo.longitude = latlng.longitude; 
	}

	public void setVisible(boolean _visible) {
		marker.setVisible(_visible);
	}
	
	public LatLngZoom getLatLngZoom() {
		// Uses the three-argument constructor, so the result is always marked visible whatever the
		// marker shows.
		return new LatLngZoom(mapInfo.latitude, mapInfo.longitude, mapInfo.zoomLevel);
	}
}
