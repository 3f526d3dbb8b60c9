/*
 * Pairs a numeric id with a map coordinate, exposing the coordinate both as a field and through
 * getPosition.
 */
package com.example.myjourney.common;

import com.google.android.gms.maps.model.LatLng;

public class UserMarkerPosition {
    public long id;
    public LatLng position;
    
    public UserMarkerPosition(long id, LatLng position) {
        this.id = id;
        this.position = position;
    }
    
    public LatLng getPosition() {
        return position;
    }
}
