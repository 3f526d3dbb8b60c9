/*
 * Callbacks a map screen sends to its host: map reset, first camera change, zoom changes, map and
 * info-window clicks, marker clicks and drags, and closing. Most calls receive the GoogleMap
 * together with the current UserMarker list so the host can act on markers directly. getMapTitle
 * is the one that supplies data back, as a title string.
 */
package com.example.myjourney.interfaces;

import android.view.View;

import com.example.myjourney.common.CommonMapFragment;
import com.example.myjourney.helpers.UserMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface OnAppMapListener {

    public String getMapTitle();
    public void onMapReset(CommonMapFragment mapFragment, 
                           GoogleMap map, List<UserMarker> userMarkerList);
    public void onFirstCameraChange(GoogleMap map, 
                                    CameraPosition cameraPos,
                                    List<UserMarker> userMarkerList);
    public void onMapInfoWindowClicked(GoogleMap map, UserMarker userMarker);
    public void onMapClose(GoogleMap map, List<UserMarker> userMarkerList);
    public void onMapClick(GoogleMap map, LatLng latlng, 
                           List<UserMarker> userMarkerList);
    public void onZoomLevelChanged(CameraPosition cameraPos);
    /**
     * The only callback with a boolean result.
     */
    public boolean onMapMarkerClicked(View v, GoogleMap map, UserMarker userMarker);
    public void onMarkerDragEnd(GoogleMap map, LatLng latlng, UserMarker userMarker);
}
