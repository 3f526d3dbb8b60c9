/*
 * Callbacks for selecting or editing a route, identified by id.
 */
package com.example.myjourney.interfaces;

public interface OnRouteRowClicked {

    public void onRouteSelected(long route_id);
    public void onBtnEditRouteClicked(long route_id);
}
