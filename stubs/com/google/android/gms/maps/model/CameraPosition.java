/*
 * Stand-in for the Google Maps Android API (Google Play services), which no registry here serves.
 * Only the members that the app calls; see README.md.
 */
package com.google.android.gms.maps.model;

/**
 * Where the camera looks: its target, zoom level and bearing.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float bearing;

	CameraPosition(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}

	public static final class Builder {
		private LatLng target = new LatLng(0, 0);
		private float zoom;
		private float bearing;

		public Builder() {
		}

		public Builder(CameraPosition previous) {
			target = previous.target;
			zoom = previous.zoom;
			bearing = previous.bearing;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder bearing(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, bearing);
		}
	}
}
