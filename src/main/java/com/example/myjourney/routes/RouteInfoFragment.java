/*
 * Info tab of a route, used to edit its description, its start and end dates and times, and its
 * map location. onCreateView builds the view and wires the date and time fields to this fragment's
 * onClick. loadDataValues copies MyJourneyApp.currRoute into the widgets and into the inherited
 * latitude, longitude and zoomLevel, and saveDataValues copies them back. updateData runs
 * saveDataValues before saveCurrentRoute, so the values shown are the ones stored. Tapping the
 * location image opens the map seeded with the current journey's location.
 */
package com.example.myjourney.routes;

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
import com.example.myjourney.helpers.LatLngZoom;
import com.example.myjourney.models.JourneyRoute;

public class RouteInfoFragment extends CommonInfoFragment {
	private static final String LOG_TAG = "RouteInfoFragment";
	private long item_id;
	private TextView txtStartTime;
	private TextView txtEndTime;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container the fragment has no place in a layout, so no view is built and the
		// widget fields stay unset.
		if (container == null)
			return null;

        // Inflate the layout for this fragment
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_route_info, container, false);

		setupMapImage(rootView);
        edtDescription = (EditText) rootView.findViewById(R.id.edtRouteDescription);
        txtStartDate = (TextView) rootView.findViewById(R.id.txtRouteStartDate);
        txtStartDate.setOnClickListener(this);
        txtEndDate = (TextView) rootView.findViewById(R.id.txtRouteEndDate);
        txtEndDate.setOnClickListener(this);
        txtStartTime = (TextView) rootView.findViewById(R.id.txtRouteStartTime);
        txtStartTime.setOnClickListener(this);
        txtEndTime = (TextView) rootView.findViewById(R.id.txtRouteEndTime);
        txtEndTime.setOnClickListener(this);
        
        // The placeholder title is the new_route string wrapped in parentheses, handed to the
        // description field setup.
        String defaultTitle = "(" + getResources().getString(R.string.new_route) + ")";
		
		initDescriptionEvent (defaultTitle);
        
		AppHelper.hideStartingKeyboard(edtDescription);
		
		return rootView;
    }
	
	@Override
	protected void loadDataValues () 
	{
	    JourneyRoute obj = MyJourneyApp.currRoute;
	   	
	    edtDescription.setText(obj.description);
	    txtStartDate.setText(obj.startDate);
	    txtStartTime.setText(obj.startTime);
	    txtEndDate.setText(obj.endDate);
	    txtEndTime.setText(obj.endTime);
	    // Location has no widget; it lives in inherited fields between loadDataValues and
	    // saveDataValues.
	    latitude = obj.latitude;
	    longitude = obj.longitude;
	    zoomLevel = obj.zoomLevel;
	}

	@Override
	protected void saveDataValues () 
	{
	    JourneyRoute obj = MyJourneyApp.currRoute;
	   	
	    obj.description = edtDescription.getText().toString();
	    obj.startDate = txtStartDate.getText().toString();
	    obj.startTime = txtStartTime.getText().toString();
	    obj.endDate = txtEndDate.getText().toString();
	    obj.endTime = txtEndTime.getText().toString();
	    obj.latitude = latitude;
	    obj.longitude = longitude;
	    obj.zoomLevel = zoomLevel;
	}
	
	/**
	 * Unlike updateData, this stores currRoute as it stands, without first copying the widget
	 * values into it.
	 */
	@Override
	protected void saveToDatabase()
	{
		MyJourneyApp.saveCurrentRoute(getActivity());
	}
	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		
		// The start and end time fields exist only in this subclass, so they are handled here
		// after super.onClick has run.
		if (v == txtStartTime || v == txtEndTime) 
		{
			AppHelper.selectTime(getActivity(), v);
		}
		else if (v == imgLocation) 
		{
			// take the journey's location from the current journey values
			LatLngZoom journeyLatLngZoom = 
				new LatLngZoom(MyJourneyApp.currJourney.latitude
							 , MyJourneyApp.currJourney.longitude
							 , MyJourneyApp.currJourney.zoomLevel);
			
			// Tells the map screen whether a saved map file already exists for this route's id.
			boolean hasFile = AppHelper.isRouteMapFileAvailable(getActivity(), MyJourneyApp.currRoute.id);

			doOpenMapActivity(edtDescription.getText().toString(),
					txtStartDate.getText().toString(),
					hasFile,
					journeyLatLngZoom);
		}
	}
	
	@Override
	protected void updateData()
	{
		// Widgets are copied into currRoute first; saving before that step would store the
		// previous values.
		saveDataValues();
		MyJourneyApp.saveCurrentRoute(getActivity());
	}
}
