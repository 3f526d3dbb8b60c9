/*
 * Callbacks for selecting or editing a journey, identified by id.
 */
package com.example.myjourney.interfaces;

public interface OnJourneyRowClicked {

    public void onJourneySelected(long journey_id);
    public void onBtnEditJourneyClicked(long journey_id);
}
