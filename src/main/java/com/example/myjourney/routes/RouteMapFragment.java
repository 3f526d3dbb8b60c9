/*
 * Map of the current route with one movable marker. onCreateView places a marker at the route's
 * stored coordinates, titles it with the route description and labels it with the start date and
 * time. It then centres the camera on that marker five levels below the map's maximum zoom. Each
 * map tap moves the marker and opens its info window, and onPause writes the marker's position
 * back to MyJourneyApp.currRoute.
 */
package com.example.myjourney.routes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.models.JourneyRoute;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class RouteMapFragment extends SupportMapFragment implements
		GoogleMap.OnMapClickListener {

	private GoogleMap map;
	private Marker marker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		JourneyRoute route = MyJourneyApp.currRoute;
		double latitude = route.latitude;
		double longitude = route.longitude;
		String title = route.description;
		String snippet = route.startDate + " " + route.startTime;

		map = this.getMap();
		marker = AppHelper.getMarker(this, latitude, longitude, title, snippet);
		// The zoom sits 5 levels below the map's maximum; for a maximum of 21 the camera starts at
		// 16.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
				map.getMaxZoomLevel() - 5));
		map.setOnMapClickListener(this);

		return v;
	}

	@Override
	public void onMapClick(LatLng latlng) {
		Toast.makeText(getActivity(), "onMapClick", Toast.LENGTH_SHORT).show();
		marker.setPosition(latlng);
		marker.showInfoWindow();
	}

	@Override
	public void onPause() {
		// Stored before super.onPause, so the route holds the last tapped position once the
		// fragment pauses.
		MyJourneyApp.currRoute.setPosition(marker.getPosition());
		super.onPause();
	}
}
