/*
 * Mutable holder for a map position, a zoom level and a visibility flag, with conversion to and
 * from the Maps LatLng type. Constructors and copyFrom fill all four fields; setPosition and
 * getPosition touch only the coordinates.
 */
package com.example.myjourney.helpers;

import com.google.android.gms.maps.model.LatLng;

public class LatLngZoom {
	
	/**
	 * These defaults apply only to the no-argument constructor: the origin at zoom 0, visible.
	 */
	public double latitude = 0.0;
	public double longitude = 0.0;
	public float zoomLevel = 0.0F;
    public boolean visible = true;
	
	public LatLngZoom() {}
	
	public LatLngZoom(double _latitude, double _longitude, float _zoomLevel, 
                      boolean _visible) {
		latitude = _latitude;
		longitude = _longitude;
		zoomLevel = _zoomLevel;
        visible = _visible;
	}

	/**
	 * Delegates to the four-argument constructor with visible set to true.
	 */
	public LatLngZoom(double _latitude, double _longitude, float _zoomLevel) {
        this(_latitude, _longitude, _zoomLevel, true);
	}

	public LatLngZoom(LatLng position, float _zoomLevel) {
		latitude = position.latitude;
		longitude = position.longitude;
		zoomLevel = _zoomLevel;
        visible = true;
	}

	/**
	 * Copies all four fields, including visible, so the new object has no link to the source.
	 */
	public LatLngZoom(LatLngZoom oldLatLngZoom) {
		latitude = oldLatLngZoom.latitude;
		longitude = oldLatLngZoom.longitude;
		zoomLevel = oldLatLngZoom.zoomLevel;
        visible = oldLatLngZoom.visible;
	}
	
	/**
	 * Compares only latitude, longitude and zoomLevel with exact ==; visible is ignored, so (1.0,
	 * 2.0, 10, true) equals (1.0, 2.0, 10, false).
	 */
	@Override
	public boolean equals(Object object) {
		LatLngZoom compared = (LatLngZoom)object;
		
		return (latitude == compared.latitude &&
				longitude == compared.longitude && 
				zoomLevel == compared.zoomLevel);
	}

	/**
	 * Replaces the coordinates only; zoomLevel and visible keep their values.
	 */
	public void setPosition(LatLng latlng) {
		latitude = latlng.latitude;
		longitude = latlng.longitude;		
	}

	/**
	 * Builds a new LatLng on each call, so changing the returned object never changes this one.
	 */
	public LatLng getPosition() {
		LatLng latlng = new LatLng(latitude, longitude);
		
		return latlng;
	}

	/**
	 * Same field-by-field copy as the copy constructor, but into an existing instance.
	 */
	public void copyFrom(LatLngZoom defaultLatLngZoom) {
		latitude = defaultLatLngZoom.latitude;
		longitude = defaultLatLngZoom.longitude;
		zoomLevel = defaultLatLngZoom.zoomLevel;
        visible = defaultLatLngZoom.visible;
		
	}
}
