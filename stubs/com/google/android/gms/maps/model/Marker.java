/*
 * Stand-in for the Google Maps Android API (Google Play services), which no registry here serves.
 * Only the members that the app calls; see README.md.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on the map, known by its id ("m0", "m1", ...).
 */
public final class Marker {
	private final String id;
	private LatLng position;
	private String title;
	private final String snippet;
	private final boolean draggable;
	private final BitmapDescriptor icon;
	private boolean visible = true;
	private boolean infoWindowShown = false;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		draggable = options.draggable;
		icon = options.icon;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible)
			infoWindowShown = false;
	}

	public void showInfoWindow() {
		infoWindowShown = visible;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
