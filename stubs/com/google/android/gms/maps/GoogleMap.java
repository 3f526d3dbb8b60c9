/*
 * Stand-in for the Google Maps Android API (Google Play services), which no registry here serves.
 * Only the members that the app calls; see README.md.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a MapView: its markers, camera and listeners. Camera moves take effect at once
 * and are reported to the camera change listener set at that moment. Positions map to the view's
 * pixels by the Web Mercator projection, 256 pixels round the world at zoom 0.
 */
public final class GoogleMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	private static final double WORLD_SIZE = 256;
	private static final float MIN_ZOOM = 2f;
	private static final float MAX_ZOOM = 21f;
	private static final double MAX_LATITUDE = 85.05112878;

	private final List<Marker> markers = new ArrayList<Marker>();
	private int nextMarkerId = 0;
	private CameraPosition camera = new CameraPosition.Builder().zoom(MIN_ZOOM).build();
	private boolean myLocationEnabled = false;
	private int width = 0;
	private int height = 0;

	OnCameraChangeListener onCameraChangeListener;
	OnMapClickListener onMapClickListener;
	OnMapLongClickListener onMapLongClickListener;
	OnMarkerClickListener onMarkerClickListener;
	OnInfoWindowClickListener onInfoWindowClickListener;
	OnMarkerDragListener onMarkerDragListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Always 21 in this stub, whereas the real map reports a maximum that depends on the map type
	 * and the location in view.
	 */
	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.apply(this));
	}

	public void animateCamera(CameraUpdate update) {
		setCamera(update.apply(this));
	}

	/**
	 * Only stores the flag in this stub. The real map shows a my-location layer and throws a
	 * SecurityException when location permission has not been granted.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	private void setCamera(CameraPosition position) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
		camera = new CameraPosition.Builder(position).zoom(zoom).build();
		cameraChanged();
	}

	/**
	 * Tells the listener where the camera is; the map view does so once it is first laid out.
	 */
	void cameraChanged() {
		if (onCameraChangeListener != null)
			onCameraChangeListener.onCameraChange(camera);
	}

	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** World pixels at the zoom: { x, y }. */
	private static double[] toWorld(LatLng position, float zoom) {
		double size = WORLD_SIZE * Math.pow(2, zoom);
		double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, position.latitude));
		double sin = Math.sin(Math.toRadians(latitude));
		return new double[] { (position.longitude + 180.0) / 360.0 * size,
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	private static LatLng fromWorld(double x, double y, float zoom) {
		double size = WORLD_SIZE * Math.pow(2, zoom);
		double n = Math.PI - 2 * Math.PI * y / size;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), x / size * 360.0 - 180.0);
	}

	LatLng fromScreen(float x, float y) {
		double[] centre = toWorld(camera.target, camera.zoom);
		return fromWorld(centre[0] + x - width / 2.0, centre[1] + y - height / 2.0, camera.zoom);
	}

	/**
	 * The top visible marker within the radius (in pixels) of the point, or null.
	 */
	Marker markerAt(float x, float y, float radius) {
		double[] centre = toWorld(camera.target, camera.zoom);
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			double[] point = toWorld(marker.getPosition(), camera.zoom);
			double dx = point[0] - centre[0] + width / 2.0 - x;
			double dy = point[1] - centre[1] + height / 2.0 - y;
			if (marker.isVisible() && dx * dx + dy * dy <= radius * radius)
				return marker;
		}
		return null;
	}

	CameraPosition fit(LatLngBounds bounds, int padding) {
		if (width == 0 || height == 0)
			throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occurred for the map view.");
		double[] southwest = toWorld(bounds.southwest, 0);
		double[] northeast = toWorld(bounds.northeast, 0);
		LatLng centre = fromWorld((southwest[0] + northeast[0]) / 2, (southwest[1] + northeast[1]) / 2, 0);
		double spanX = Math.max(northeast[0] - southwest[0], 1e-9);
		double spanY = Math.max(southwest[1] - northeast[1], 1e-9);
		double fits = Math.min((width - 2.0 * padding) / spanX, (height - 2.0 * padding) / spanY);
		return new CameraPosition.Builder(camera).target(centre).zoom((float) (Math.log(fits) / Math.log(2))).build();
	}
}
