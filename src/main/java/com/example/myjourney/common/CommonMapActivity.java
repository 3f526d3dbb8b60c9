/*
 * Screen for picking one location on a map and returning it to the caller. onCreate reads the
 * entry id, texts, opening point and default point from the intent extras, keeps the opening point
 * in oldLatLngZoom with a working point in currentLatLngZoom, and adds a CommonMapFragment unless
 * one is already there. The fragment calls back into this activity: clicks and marker drags move
 * currentLatLngZoom, camera moves update its zoom, and resets choose where the marker goes. On
 * back, a changed point is first saved through AppMapManager; onMapSaved then puts the point in
 * the result and repeats the back press, which now closes the screen.
 */
package com.example.myjourney.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.AppMapManager;
import com.example.myjourney.helpers.CommonMapInfo;
import com.example.myjourney.helpers.IdInfo;
import com.example.myjourney.helpers.LatLngZoom;
import com.example.myjourney.helpers.UserMarker;
import com.example.myjourney.interfaces.OnAppMapListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class CommonMapActivity extends CommonFragmentActivity implements OnAppMapListener,
		AppMapManager.OnMapSavedListener {

	public static final String TAG = "JourneyMapActivity";
	private GoogleMap mMap;
	private CommonMapFragment mapFragment;
	private Location location;
	/**
	 * Set once the save has completed; onBackPressed then skips the change check, so the repeated
	 * back press closes the screen instead of saving again.
	 */
	public boolean isLastTaskFinished = false;
	private final double HK_LATITUDE = 22.285520;
	private final double HK_LONGITUDE = 114.157690;
	private LatLngZoom currentLatLngZoom;
	private LatLngZoom oldLatLngZoom;
	private LatLngZoom defaultLatLngZoom;
	private IdInfo idInfo;
	private CommonMapInfo mapInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_map);
		Intent intent = getIntent();
		idInfo = new IdInfo(intent.getLongExtra("id", 0), intent.getStringExtra("title"), intent
				.getStringExtra("snippet"));
		oldLatLngZoom = new LatLngZoom(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude",
				0), intent.getFloatExtra("zoomLevel", AppConst.DEFAULT_ZOOM_LEVEL), intent.getBooleanExtra(
				"hasFile", false));
		// currentLatLngZoom starts equal to the opening point; onBackPressed compares the two to
		// decide whether anything needs saving.
		currentLatLngZoom = new LatLngZoom(oldLatLngZoom);
		// Fallback point, used when neither the current nor the opening point is marked visible;
		// taken from its own extras or else the AppConst defaults.
		defaultLatLngZoom = new LatLngZoom(intent.getDoubleExtra("default_latitude",
				AppConst.DEFAULT_LATITUDE),
				intent.getDoubleExtra("default_longitude", AppConst.DEFAULT_LONGITUDE),
				intent.getFloatExtra("default_zoom_level", AppConst.DEFAULT_ZOOM_LEVEL), false);
		FragmentManager fm = getSupportFragmentManager();
		// The map fragment is retained, so after a configuration change the restored one is used.
		mapFragment = getMapFragment();
		if (mapFragment == null) {
			FragmentTransaction ft = fm.beginTransaction();
			mapFragment = new CommonMapFragment();
			mapFragment.setOnAppMapListener(this);
			ft.add(R.id.mapContainer, mapFragment);
			ft.commit();
		}
	}

	@Override
	protected void onStart() {
		MyJourneyApp.setPageTitle(this);
		super.onStart();
	}

	protected void setMapTitle() {
	}

	private CommonMapFragment getMapFragment() {
		CommonMapFragment mapFragment = (CommonMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.mapContainer);
		return mapFragment;
	}

	@Override
	public void onBackPressed() {
		if (!isLastTaskFinished) {
			Log.v("MapActivity", "CommonMapActivity::onBackPressed");
			CommonMapFragment mapFragment = getMapFragment();
			Log.v("CommonMapFragment", "CommonMapActivity::onBackPressed : userMarker != null");
			// When the point differs from the opening one, the save is started and back handling
			// stops here, leaving the activity open until onMapSaved calls back.
			if (!currentLatLngZoom.equals(oldLatLngZoom)) {
				Log.v("CommonMapFragment", "CommonMapActivity::onBackPressed : hasChanged(userMarker)");
				String mapFileName = MyJourneyApp.getMapFile();
				AppMapManager appMapManager = AppMapManager.getInstance(this);
				// Saves under the app-wide current id from MyJourneyApp, not idInfo's id, together
				// with the map file name from MyJourneyApp.
				appMapManager.saveMap(MyJourneyApp.getCurrentId(), currentLatLngZoom, mapFileName, this);
				return;
			} else
				Log.v("CommonMapFragment",
						"CommonMapActivity::onBackPressed : hasChanged(userMarker) == false");
		}
		super.onBackPressed();
	}

	@Override
	public void onMapSaved(long id, LatLngZoom latLngZoom) {
		// Must be set before the onBackPressed call below; otherwise the point would still differ
		// from the opening one and the save would start over.
		isLastTaskFinished = true;
		Intent intent = new Intent();
		// The result uses the same extra keys that onCreate reads, so the caller gets latitude,
		// longitude and zoomLevel back in the form it sent them.
		intent.putExtra("latitude", latLngZoom.latitude);
		intent.putExtra("longitude", latLngZoom.longitude);
		intent.putExtra("zoomLevel", latLngZoom.zoomLevel);
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}

	@Override
	public boolean onMapMarkerClicked(View layoutMap, GoogleMap map, UserMarker userMarker) {
		// Returning true tells the map the click is handled, so its default marker behaviour
		// (moving the camera and showing the info window) does not run.
		return true;
	}

	@Override
	public void onMapInfoWindowClicked(GoogleMap map, UserMarker userMarker) {
	}

	@Override
	public String getMapTitle() {
		// Example: an empty description gives the select-location string in parentheses as the
		// title; a non-empty description is used as it is.
		return idInfo.description.equals("") ? "("
				+ getResources().getString(R.string.select_location) + ")" : idInfo.description;
	}

	@Override
	public void onMapClick(GoogleMap map, LatLng latlng, List<UserMarker> markerList) {
		currentLatLngZoom.setPosition(latlng);
		// Marking the point visible makes later resets and the first camera move use it instead of
		// the default point.
		currentLatLngZoom.visible = true;
		map.animateCamera(CameraUpdateFactory.newLatLng(latlng));
		// The fragment's list holds the one marker added by doResetMap after each reset, so the
		// first marker is the one to move.
		UserMarker userMarker = mapFragment.getFirstUserMarker();
		if (userMarker != null) {
			userMarker.setPosition(latlng);
			userMarker.setVisible(true);
		}
	}

	@Override
	public void onMarkerDragEnd(GoogleMap map, LatLng latlng, UserMarker userMarker) {
		currentLatLngZoom.setPosition(latlng);
		currentLatLngZoom.visible = true;
		if (userMarker != null) {
			userMarker.setPosition(latlng);
			userMarker.setVisible(true);
		}
	}

	@Override
	public void onMapClose(GoogleMap map, List<UserMarker> markerList) {
	}

	@Override
	public void onZoomLevelChanged(CameraPosition camera) {
		// Only the zoom is recorded here; the position changes only on a click or drag, so panning
		// alone does not count as a change on back.
		currentLatLngZoom.zoomLevel = camera.zoom;
	}

	@Override
	public void onPreferenceChanged(SharedPreferences pref) {
		boolean show_coordinates = pref.getBoolean("show_map_center_coordinates", false);
		mapFragment.setCoordinatesVisible(show_coordinates);
		super.onPreferenceChanged(pref);
	}

	@Override
	public void onFirstCameraChange(GoogleMap map, CameraPosition cameraPosition, List<UserMarker> markerList) {
		// Runs once, on the fragment's first camera event; it moves to the current point if one is
		// set, else to the default point, each at its own stored zoom.
		if (currentLatLngZoom.visible)
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLngZoom.getPosition(),
					currentLatLngZoom.zoomLevel));
		else
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLngZoom.getPosition(),
					defaultLatLngZoom.zoomLevel));
	}

	@Override
	public void onMapReset(CommonMapFragment mapFragment, GoogleMap map,  List<UserMarker> userMarkerList) {
		// Which point the marker uses: the current pick first (the one saved on back), then the
		// opening location, then the default.
		LatLngZoom markerLatLngZoom;
		// First focus
		if (currentLatLngZoom.visible)
			markerLatLngZoom = currentLatLngZoom;
		else if (oldLatLngZoom.visible)
			markerLatLngZoom = oldLatLngZoom;
		else
			markerLatLngZoom = defaultLatLngZoom;

		// Inside doResetMap the chosen point also becomes the fragment's fallback point for
		// resetCamera.
		mapFragment.doResetMap(idInfo, markerLatLngZoom);
	}
}
