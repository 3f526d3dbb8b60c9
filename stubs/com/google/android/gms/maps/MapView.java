/*
 * Stand-in for the Google Maps Android API (Google Play services), which no registry here serves.
 * Only the members that the app calls; see README.md.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Marker;

/**
 * Shows no tiles. It turns touches into map events: a tap gives the LatLng under it to the map
 * click listener, or clicks the marker under it; a long press gives the map long click, or drags
 * a draggable marker under it. Once laid out, it reports the first camera position.
 */
public class MapView extends View {
	private static final float TOUCH_RADIUS_DP = 24f;

	private final GoogleMap map;
	private Marker pressedMarker = null;
	private boolean dragging = false;

	public MapView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		setBackgroundColor(Color.rgb(0xAA, 0xD3, 0xDF));
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		map.setSize(width, height);
		if (oldWidth == 0 && oldHeight == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					map.cameraChanged();
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		boolean longPress = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressedMarker = map.markerAt(x, y, TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			drag(x, y, longPress);
			break;
		case MotionEvent.ACTION_UP:
			if (drag(x, y, longPress)) {
				if (map.onMarkerDragListener != null)
					map.onMarkerDragListener.onMarkerDragEnd(pressedMarker);
			} else if (longPress) {
				if (map.onMapLongClickListener != null)
					map.onMapLongClickListener.onMapLongClick(map.fromScreen(x, y));
			} else if (pressedMarker != null) {
				if (map.onMarkerClickListener == null || !map.onMarkerClickListener.onMarkerClick(pressedMarker)) {
					map.animateCamera(CameraUpdateFactory.newLatLng(pressedMarker.getPosition()));
					pressedMarker.showInfoWindow();
				}
			} else if (map.onMapClickListener != null) {
				map.onMapClickListener.onMapClick(map.fromScreen(x, y));
			}
			pressedMarker = null;
			dragging = false;
			break;
		}
		return true;
	}

	/**
	 * Moves a draggable pressed marker once the press has lasted long enough; false if there is no
	 * drag.
	 */
	private boolean drag(float x, float y, boolean longPress) {
		if (!dragging && longPress && pressedMarker != null && pressedMarker.isDraggable()) {
			dragging = true;
			if (map.onMarkerDragListener != null)
				map.onMarkerDragListener.onMarkerDragStart(pressedMarker);
		}
		if (dragging) {
			pressedMarker.setPosition(map.fromScreen(x, y));
			if (map.onMarkerDragListener != null)
				map.onMarkerDragListener.onMarkerDrag(pressedMarker);
		}
		return dragging;
	}
}
