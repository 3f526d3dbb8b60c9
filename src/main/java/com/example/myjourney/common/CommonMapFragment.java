/*
 * Retained map fragment that owns the GoogleMap, its overlay buttons and labels, and the list of
 * UserMarkers drawn on the map, and forwards map events to the OnAppMapListener host. onCreateView
 * inflates the layout, registers this fragment for the map's events and calls resetMap, which
 * clears the map and lets the host add markers through doResetMap or doResetMapWithBounds. The
 * first camera event is handled as setup: the host is told once and the camera is fitted to the
 * markers. Later camera events update the zoom and centre labels, and marker events are mapped
 * back to UserMarkers by marker id.
 */
package com.example.myjourney.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.CommonMapInfo;
import com.example.myjourney.helpers.IdInfo;
import com.example.myjourney.helpers.LatLngZoom;
import com.example.myjourney.helpers.UserMarker;
import com.example.myjourney.interfaces.OnAppMapListener;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class CommonMapFragment extends CommonBaseFragment implements
		GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
		View.OnClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerDragListener,
		GoogleMap.OnMapLongClickListener {
	private static final String LOG_TAG = "CommonMapFragment";
	private View view;
	protected GoogleMap map;
	/**
	 * Markers now on the map: cleared together with the map in resetMap, filled by the doResetMap
	 * methods and searched by getUserMarker.
	 */
	protected List<UserMarker> userMarkerList = new ArrayList<UserMarker>();
	protected UserMarker activeUserMarker = null;
	protected UserMarker selectedUserMarker = null;

	private OnAppMapListener onAppMapListener = null;
	private ImageButton btnResetMap = null;
	private ImageButton btnMyLocation = null;
	private TextView lblTitle = null;
	private TextView lblZoomLevel = null;
	private TextView lblMapCenter = null;
	RelativeLayout layoutMap = null;
	/**
	 * Camera fallback for resetCamera when no marker has a valid position; both doResetMap methods
	 * overwrite it.
	 */
	private LatLngZoom defaultLatLngZoom = new LatLngZoom();
	/**
	 * True until the first camera change has been handled; onCameraChange sets it to false and
	 * nothing in this class sets it back.
	 */
	private boolean needCameraReset = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		try {
			// A failure here is only logged and setup carries on.
			MapsInitializer.initialize(getActivity().getApplicationContext());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		// The retained instance keeps its map, markers and view fields across configuration
		// changes; onAttach binds the listener to each new activity.
		setRetainInstance(true);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity has to implement OnAppMapListener, or this cast throws. A retained
		// instance is attached again to each new host, so the listener follows it.
		setOnAppMapListener((OnAppMapListener) activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle args) {
		super.onCreateView(inflater, container, args);

		// Inflate the layout for this fragment
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		try {
			view = inflater.inflate(R.layout.fragment_common_map, container, false);
			layoutMap = (RelativeLayout) view.findViewById(R.id.layoutMap);
			btnResetMap = (ImageButton) view.findViewById(R.id.btnResetMap);
			btnResetMap.setOnClickListener(this);
			btnMyLocation = (ImageButton) view.findViewById(R.id.btnMyLocation);
			btnMyLocation.setOnClickListener(this);
			// The inner SupportMapFragment is looked up by id through getFragmentManager, and its
			// GoogleMap gets this fragment as its listener for each event type below.
			map = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			Log.v(LOG_TAG, "setOnCameraChangeListener:begins");
			map.setOnCameraChangeListener(this);
			Log.v(LOG_TAG, "setOnCameraChangeListener:ends");
			Log.v(LOG_TAG, "setOnMapClickListener:begins");
			map.setOnMapClickListener(this);
			Log.v(LOG_TAG, "setOnMapClickListener:ends");
			Log.v(LOG_TAG, "setOnMarkerClickListener:begins");
			map.setOnMarkerClickListener(this);
			Log.v(LOG_TAG, "setOnMarkerClickListener:ends");
			Log.v(LOG_TAG, "setOnInfoWindowClickListener:begins");
			map.setOnInfoWindowClickListener(this);
			Log.v(LOG_TAG, "setOnCameraChangeListener:ends");
			map.setOnMarkerDragListener(this);
			map.setOnMapLongClickListener(this);
			map.setMyLocationEnabled(true);

			lblTitle = (TextView) view.findViewById(R.id.lblTitle);
			lblZoomLevel = (TextView) view.findViewById(R.id.lblZoomLevel);
			lblMapCenter = (TextView) view.findViewById(R.id.lblMapCenter);
			// Markers are placed as soon as the map is wired; the camera is fitted later, on the
			// first camera change.
			resetMap();
		} catch (InflateException ex) {
			Log.v(LOG_TAG, "Fix for google map v2 bug for returning to map fragment");
		}
		return view;
	}

	@Override
	public void onResume() {
		// The preference is read on every resume so a change made elsewhere shows when the user
		// returns; setCoordinatesVisible handles live preference changes.
		lblMapCenter.setVisibility(
				MyJourneyApp.restorePref(getActivity(), "show_map_center_coordinates", false) ? View.VISIBLE
						: View.GONE);
		super.onResume();
	}

	// ////////////////////////////////////
	// Action buttons
	// ////////////////////////////////////

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_map, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_reset:
			reset();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void updateZoomLevelLabel(CameraPosition camera) {
		// Example: zoom 12.5 shows x12.50 and a target of 22.28552, 114.15769 shows 22.285520,
		// 114.157690; String.format uses the default locale, so the decimal separator can be a
		// comma.
		lblZoomLevel.setText("x" + String.format("%.2f", camera.zoom));
		lblMapCenter
				.setText(new StringBuilder(String.format("%.6f", camera.target.latitude)).append(", ")
						.append(String.format("%.6f", camera.target.longitude)).toString());
	}

	// ////////////////////////////////////
	// Camera movement listeners
	// ////////////////////////////////////

	public interface OnZoomLevelChangedListener {
		void onZoomLevelChanged(float zoomLevel);
	}

	// //////////////////////////////////////////////////////////////////////////////

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if (!needCameraReset) {
			Log.v(LOG_TAG, "CommonMapFragment::onCameraChange : needCameraReset==false");
			updateZoomLevelLabel(cameraPosition);
			if (onAppMapListener != null)
				onAppMapListener.onZoomLevelChanged(cameraPosition);
		} else {
			Log.v(LOG_TAG, "CommonMapFragment::onCameraChange : needCameraReset==true");
			// The listener is detached while setup runs, so a camera event raised during these
			// calls is not handled here; it is attached again at the end.
			map.setOnCameraChangeListener(null);
			needCameraReset = false;
			if (onAppMapListener != null) {
				onAppMapListener.onFirstCameraChange(map, cameraPosition, userMarkerList);
			}
			// Runs after the host's onFirstCameraChange, so the fitted camera animation is the one
			// requested last.
			resetCamera();
			map.setOnCameraChangeListener(this);
		}
	}

	public void setOnAppMapListener(OnAppMapListener onAppMapListener) {
		this.onAppMapListener = onAppMapListener;
	}

	// ////////////////////////////////////
	// Info Window Click
	// ////////////////////////////////////

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (onAppMapListener != null) {
			onAppMapListener.onMapInfoWindowClicked(map, getUserMarker(marker));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		UserMarker userMarker = getUserMarker(marker);
		boolean result = false;
		// Stored even when no UserMarker matches, in which case it becomes null.
		activeUserMarker = userMarker;
		if (onAppMapListener != null) {
			// The host's answer decides whether the map's default marker behaviour is skipped;
			// with no host, false lets the map handle the click.
			result = onAppMapListener.onMapMarkerClicked(layoutMap, map, userMarker);
		}
		return result;
	}

	public UserMarker getFirstUserMarker() {
		UserMarker result = null;
		// Returns null when the list is empty.
		if (userMarkerList.size() > 0) {
			result = userMarkerList.get(0);
		}
		return result;
	}

	// ////////////////////////////////////
	// Map refreshes
	// ////////////////////////////////////

	public void refreshMap() {
		resetMap();
	}

	public void refresh() {
		refreshMap();
		super.refresh();
	}

	protected void resetMap() {
		Log.v(LOG_TAG, "resetMap()");
		// Map and list are cleared together so every UserMarker in the list still refers to a
		// marker on the map.
		map.clear();
		userMarkerList.clear();
		if (onAppMapListener != null) {
			Log.v(LOG_TAG, "resetMap() onAppMapListener not null > before: onMapShowMarkers");
			onAppMapListener.onMapReset(this, map, userMarkerList);
			Log.v(LOG_TAG, "resetMap() onAppMapListener not null > after: onMapShowMarkers: marker count="
					+ String.valueOf(userMarkerList.size()));
		}
	}

	@Override
	public void onMapClick(LatLng latlng) {
		if (onAppMapListener != null)
			onAppMapListener.onMapClick(map, latlng, userMarkerList);
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
	}

	@Override
	public void onPause() {
		if (onAppMapListener != null)
			onAppMapListener.onMapClose(map, userMarkerList);
		super.onPause();
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.btnResetMap:
			reset();
			break;
		}
	}

	/**
	 * Used by both the reset button and the reset menu action: the markers are rebuilt first, then
	 * the camera is fitted to them.
	 */
	public void reset() {
		resetMap();
		resetCamera();
	}

	public float getZoomLevel() {
		return map.getCameraPosition().zoom;
	}

	public void setCoordinatesVisible(boolean show_coordinates) {
		lblMapCenter.setVisibility(show_coordinates ? View.VISIBLE : View.GONE);
	}

	public void doResetMapWithBounds(CommonMapInfo[] mapInfos, LatLngZoom defaultLatLngZoom) {
		// Adds one marker per map info, in array order; the given default point is kept for
		// resetCamera in case none of them is valid.
		for (int i = 0; i < mapInfos.length; i++) {
			CommonMapInfo mapInfo = mapInfos[i];
			UserMarker userMarker = AppHelper.getUserMarker(getActivity(), map, mapInfo);
			userMarkerList.add(userMarker);
		}
		this.defaultLatLngZoom.copyFrom(defaultLatLngZoom);
	}

	public void doResetMap(IdInfo idInfo, LatLngZoom markerLatLngZoom) {
		UserMarker userMarker = AppHelper.getUserMarker(getActivity(), map, idInfo, markerLatLngZoom);
		userMarkerList.add(userMarker);
		CameraPosition newCameraPosition = new CameraPosition.Builder(map.getCameraPosition()).bearing(0)
				.target(markerLatLngZoom.getPosition()).zoom(markerLatLngZoom.zoomLevel).build();

		// The marker's point becomes the fallback that resetCamera uses when the marker has no
		// valid position.
		defaultLatLngZoom.copyFrom(markerLatLngZoom);
	}

	public void resetCamera() {
		Log.v(LOG_TAG, "CommonMapFragment::resetCamera()");
		CameraUpdate cameraUpdate;
		CommonMapInfo mapInfo;
		int count = 0;
		int firstIndex = -1;
		LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
		// Counts the markers whose map info is valid and keeps the last such index; when the count
		// is 1, that index is the only valid marker.
		for (int i = 0; i < userMarkerList.size(); i++) {
			mapInfo = userMarkerList.get(i).mapInfo;
			if (mapInfo.isValid()) {
				latLngBuilder.include(mapInfo.getPosition());
				firstIndex = i;
				count++;
			}
		}
		// Example: no valid markers use defaultLatLngZoom; one valid marker is framed through
		// AppHelper; three valid markers are fitted into their bounds with 60 pixels of padding.
		if (count == 0) {
			cameraUpdate = AppHelper.getCameraUpdate(map, defaultLatLngZoom);
		} else if (count == 1) {
			mapInfo = userMarkerList.get(firstIndex).mapInfo;
			cameraUpdate = AppHelper.getCameraUpdate(map, mapInfo);
		} else {
			cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 60);
		}
		map.animateCamera(cameraUpdate);
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// The dragged Marker is matched back to its UserMarker, but the new position is read from
		// the Marker itself.
		UserMarker userMarker = getUserMarker(marker);
		if (onAppMapListener != null) {
			onAppMapListener.onMarkerDragEnd(map, marker.getPosition(), userMarker);
		}
	}

	private UserMarker getUserMarker(Marker marker) {
		UserMarker result = null;
		for (UserMarker userMarker : userMarkerList) {
			// Markers are matched by id string; the first match wins, and null is returned when
			// none matches.
			if (userMarker.marker.getId().equals(marker.getId())) {
				result = userMarker;
				break;
			}
		}
		return result;
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}
}
