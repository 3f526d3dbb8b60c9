/*
 * Tab host for one route with four tabs: info, expenses, photos and note, in that order, and the
 * page constants index them. Both onCreate and onStart set the app's tab host mode to Spot before
 * the base class runs. Context menu items on the expenses tab go to the expense handler. The
 * delete action opens a confirm dialog for the current route, and a Yes on it, or on the expense
 * delete dialog, starts the matching delete. Of the map callbacks, only a tap does anything: it
 * recentres the camera and moves the first user marker to the tapped point.
 */
package com.example.myjourney.routes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.CommonMapFragment;
import com.example.myjourney.common.CommonTabHostActivity;
import com.example.myjourney.common.NoteFragment;
import com.example.myjourney.helpers.UserMarker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RouteTabHostActivity extends CommonTabHostActivity {

	/**
	 * Tab positions; they must follow the order of tabInfos, because the current tab index is
	 * compared against them.
	 */
	public static final int INFO_PAGE 	 = 0;
	public static final int EXPENSES_PAGE = 1;
	public static final int PHOTOS_PAGE = 2;
	public static final int NOTE_PAGE = 3;
	/**
	 * Kept so onClick can tell the route delete dialog apart from the expense one by identity.
	 */
	protected AlertDialog deleteRouteDialog = null;
	private static final String LOG_TAG = "RouteTabHostActivity";
	private TabInfo[] tabInfos = {
			new TabInfo("Info"			, RouteInfoFragment.class	 , R.drawable.ic_action_about, null),
			new TabInfo("Expenses"		 , RouteExpensesFragment.class  , R.drawable.ic_action_expense, null),
			new TabInfo("Photos"			 , RouteGalleryFragment.class	  , R.drawable.ic_action_picture, null),
			new TabInfo("Note"			 , NoteFragment.class		  , R.drawable.ic_action_paste, null)
		};		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The first tab's fragment is created in onCreate, before onStart sets the mode.
		MyJourneyApp.setTabHostMode(MyJourneyApp.TabHostMode.Spot);
		super.onCreate(savedInstanceState, tabInfos);
	}
	
	@Override
	protected void onStart() 
	{
		// Force setting the mode
		MyJourneyApp.setTabHostMode(MyJourneyApp.TabHostMode.Spot);
		
		super.onStart();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;
		// Only the expenses tab has its own context menu handling; every other tab goes to the
		// base class.
		switch (mTabHost.getCurrentTab()) {
		case EXPENSES_PAGE:
			ret = onContextItemSelected_expenses(item);
			break;
		default:
			ret = super.onContextItemSelected(item);
			break;
		}
		return ret;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the tab saved under "currTab" and falls back to the info tab when the key is
		// missing.
		mTabHost.setCurrentTab(savedInstanceState.getInt("currTab", INFO_PAGE));
		
		Log.v(LOG_TAG, "onRestoreInstanceState: tab=" + String.valueOf(mTabHost.getCurrentTab()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		
	    switch (item.getItemId()) {
	    case R.id.action_delete:
		    // The dialog is titled with the route description and shows the route deletion
		    // message; the returned dialog is kept for the identity check in onClick.
		    deleteRouteDialog = showDeleteDialog(MyJourneyApp.currRoute.description, getResources().getString(R.string.route_deletion_message));
		    ret = true;
	        break;
	    default:
		    ret = super.onOptionsItemSelected(item);
	    }
	    
	    return ret;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
	    case DialogInterface.BUTTON_POSITIVE: // Yes
	    	// A Yes on the route dialog goes to showDialogAndClose with DELETE_ROUTE, and a Yes on
	    	// the expense dialog goes to showDialog with DELETE_EXPENSE; a Yes from any other
	    	// dialog does nothing.
	    	if (dialog == deleteRouteDialog) {
	    		showDialogAndClose(DELETE_ROUTE);
	    	} else if (dialog == deleteExpenseDialog) {
	    		showDialog(DELETE_EXPENSE);
	    	}
	    
	        break;
	    case DialogInterface.BUTTON_NEGATIVE: // No
	        break;
	    case DialogInterface.BUTTON_NEUTRAL:
	        break;
	    }
	}

	@Override
	public void onRowClick(View v, long id) {
		// A row tap opens the expense with that row id for editing.
		editExpense(id);
	}
	
	@Override
	public void onMapClick(GoogleMap map, LatLng latlng, List<UserMarker> markerList) {
		// center the map to the map click point
		map.animateCamera(CameraUpdateFactory.newLatLng(latlng));
		
		// Only the first marker moves, and it is hidden when either coordinate of the tap is
		// exactly 0; a tap at latitude 0.0 and longitude 30.0 leaves it invisible.
		if (markerList.size() > 0) {
			UserMarker userMarker = markerList.get(0);
			userMarker.marker.setPosition(latlng);
			userMarker.marker.showInfoWindow();
			userMarker.marker.setVisible(latlng.latitude != 0 && latlng.longitude != 0);
		}
	}

	@Override
	public void onMapReset(CommonMapFragment mapFragment, GoogleMap map,
			List<UserMarker> markers) {
		
	}

	@Override
	public boolean onMapMarkerClicked(View view, GoogleMap map, UserMarker mark) {
		return false;
	}

	@Override
	public void onMapInfoWindowClicked(GoogleMap map, UserMarker mark) {
		
	}

	@Override
	public void onMapClose(GoogleMap map, List<UserMarker> markerList) {
		
	}

	@Override
	public String getMapTitle() {
		return null;
	}

	@Override
	public void onFirstCameraChange(GoogleMap map, CameraPosition cameraPosition, List<UserMarker> markerList) {
		
	}

	@Override
	public void onZoomLevelChanged(CameraPosition cameraPosition) {
		
	}
}
