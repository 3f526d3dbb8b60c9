/*
 * Edit form for the current journey held in MyJourneyApp.currJourney. loadDataValues copies the
 * journey into the text fields and the inherited latitude, longitude and zoomLevel; saveDataValues
 * copies them back. updateData does that copy and then persists the journey, while saveToDatabase
 * persists without copying. Clicks on the date fields and the location image arrive at onClick.
 */
package com.example.myjourney.journey;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.CommonInfoFragment;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.models.Journey;

public class JourneyInfoFragment extends CommonInfoFragment {
	private static final String LOG_TAG = "JourneyInfoFragment";
	private long journey_id = 0L;

	private EditText edtDestination = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = null;
		
		// With no container the fragment creates no view and returns null.
		if(container == null)
			return null;
		
		root = (ViewGroup)inflater.inflate(R.layout.fragment_journey_info, container, 
				                           false);

		setupMapImage(root);
		
		edtDescription = (EditText)root.findViewById(R.id.edtDescription);
				
		edtDestination = (EditText)root.findViewById(R.id.edtDestination);
				
		txtStartDate = (TextView)root.findViewById(R.id.txtStartDate);
		// The date views report clicks to this fragment, whose onClick first passes them to the
		// superclass.
		txtStartDate.setOnClickListener(this);

		txtEndDate = (TextView)root.findViewById(R.id.txtEndDate);
		txtEndDate.setOnClickListener(this);

		String defaultTitle = "(" + getResources().getString(R.string.new_journey) + ")"; 
		// The default title is the new_journey string in parentheses, for example "(X)" where X is
		// that string.
		initDescriptionEvent(defaultTitle);

        // Runs after edtDescription is assigned, since it is passed that field.
        AppHelper.hideStartingKeyboard(edtDescription);
		return root;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void loadDataValues() {
		Journey journey = MyJourneyApp.currJourney;
		
		edtDescription.setText(journey.description);
		edtDestination.setText(journey.destination);
		txtStartDate.setText(journey.startDate);
		txtEndDate.setText(journey.endDate);
		// The map values go into inherited fields, not views, so the map activity can read them.
		latitude = journey.latitude;
		longitude = journey.longitude;
		zoomLevel = journey.zoomLevel;
	}

	@Override
	protected void saveDataValues() {
		// Writes into the shared currJourney object, so anything else holding it sees the edits
		// before they are saved.
		Journey journey = MyJourneyApp.currJourney;
		
		journey.description = edtDescription.getText().toString();
		journey.destination = edtDestination.getText().toString();
		journey.startDate = txtStartDate.getText().toString();
		journey.endDate = txtEndDate.getText().toString();

		journey.latitude = latitude;
		journey.longitude = longitude;
		journey.zoomLevel = zoomLevel;
	}
	
	@Override
	protected void saveToDatabase() {
		// Save to database	
		MyJourneyApp.saveCurrentJourney(getActivity());
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

        // The location image opens the map activity with the typed description and start date,
        // plus whether a map file already exists for this journey.
        if(view == imgLocation) {
        	boolean fileAvailable = AppHelper.isJourneyMapFileAvailable(getActivity(), 
        			                                      MyJourneyApp.currJourney.id);
	    	doOpenMapActivity(
	    			edtDescription.getText().toString(),
	    			txtStartDate.getText().toString(),
	    			fileAvailable
	    	);
        }
	}

	@Override
	protected void updateData() {
		// View values must be copied to currJourney before saving, or the stored journey would
		// miss the edits.
		saveDataValues();

		MyJourneyApp.saveCurrentJourney(getActivity());
	}
}
