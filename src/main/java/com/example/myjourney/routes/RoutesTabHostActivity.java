/*
 * Lists a journey's routes in two tabs, a list and a map, and opens a chosen route in
 * RouteTabHostActivity. Row clicks, context menu items, the new-route item and marker clicks all
 * end in showRoute. showRoute loads the route into the shared MyJourneyApp.currRoute and starts
 * the route screen with only a page number in its extras. The context menu depends on call order:
 * onCreateContextMenu loads the pressed row's route first, and onContextItemSelected then reads
 * its id from currRoute. Deletion goes through a confirmation dialog whose positive button deletes
 * the route and refreshes the list tab if it is showing.
 */
package com.example.myjourney.routes;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.AbstractRouteFragmentActivity;
import com.example.myjourney.common.CommonListFragment;
import com.example.myjourney.common.CommonMapFragment;
import com.example.myjourney.common.CommonTabHostActivity;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.CommonMapInfo;
import com.example.myjourney.helpers.RouteViewHolder;
import com.example.myjourney.helpers.UserMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class RoutesTabHostActivity extends AbstractRouteFragmentActivity {

	private static final String LOG_TAG = "RoutesTabHostActivity";
    
    /**
     * These indexes follow the order of tabInfos, so tab 0 is "List" and tab 1 is "Maps"; onClick
     * compares the current tab against LIST_PAGE.
     */
    public static final int LIST_PAGE = 0;
    public static final int MAPS_PAGE = 1;
	
	/**
	 * onClick looks up the list fragment by the tag "List", which matches this first tab's title,
	 * so keep the two strings in step when renaming.
	 */
	private CommonTabHostActivity.TabInfo[] tabInfos = new CommonTabHostActivity.TabInfo[] {
    		new CommonTabHostActivity.TabInfo("List", RouteListFragment.class, R.drawable.ic_action_view_as_list, null),
    		new CommonTabHostActivity.TabInfo("Maps", RoutesMapFragment.class, R.drawable.ic_action_place, null),
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState, tabInfos);
        
    }

    @Override
    protected void onStart()
    {
    	// The mode is set before super.onStart() is called, so the base class's start code already
    	// runs in Journey mode.
    	MyJourneyApp.setTabHostMode(MyJourneyApp.TabHostMode.Journey);
    	
		super.onStart();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	// The id comes from the shared current route, not from the menu item, so this works only
    	// because onCreateContextMenu loaded the long-pressed row's route just before.
    	long route_id = MyJourneyApp.currRoute.id;
        boolean isHandled = false;
        
        switch (item.getItemId())
        {
        case R.id.action_edit:
        	showRoute(route_id);
        	
        	isHandled = true;
        	break;
        case R.id.action_delete:
        	showConfirmDeleteDialog(route_id);
        	
        	isHandled = true;
        	break;
        case R.id.action_expenses:
        	// These open the route screen on its expenses, gallery or notes page. Edit uses the
        	// default info page.
        	showRoute(route_id, RouteTabHostActivity.EXPENSES_PAGE);
        	
        	isHandled = true;
        	break;
        case R.id.action_gallery:
        	showRoute(route_id, RouteTabHostActivity.PHOTOS_PAGE);
        	
        	isHandled = true;
        	break;
        case R.id.action_notes:
        	showRoute(route_id, RouteTabHostActivity.NOTE_PAGE);
        	
        	isHandled = true;
        	break;
        default:
        	break;
        }
        
        if (!isHandled)
        	isHandled = super.onContextItemSelected(item);
        
        return isHandled;
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch (item.getItemId())
    	{
    	case R.id.action_save:
    		// Save reports RESULT_OK and finishes, then still falls through to
    		// super.onOptionsItemSelected, whose result is returned for every item.
    		setResult(RESULT_OK);
    	    finish();
    	    
    	    break;
    	}
    	
    	return super.onOptionsItemSelected(item);
    }

    /*
     * Context Menu
     * 
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        switch (v.getId())
        {
        // Only views with the rowRoute id get this menu; any other view goes straight to
        // super.onCreateContextMenu.
        case R.id.rowRoute:
            RouteViewHolder holder = (RouteViewHolder)v.getTag();
            long route_id = holder.id;
            
        	// Loading here sets MyJourneyApp.currRoute, which onContextItemSelected later reads to
        	// know which route the chosen item applies to.
        	MyJourneyApp.loadRoute(route_id);
            String route_description = MyJourneyApp.currRoute.description;
            // An empty description would give a blank header, so the not_specified string is shown
            // instead.
            if (route_description.equals(""))
                menu.setHeaderTitle(getResources().getString(R.string.not_specified));
            else
                menu.setHeaderTitle(route_description);
            getMenuInflater().inflate(R.menu.context_route_list, menu);
            break;
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    /*
     * Options Menu
     * 
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        boolean ret = true;
        switch (item.getItemId())
        {
        case R.id.action_new:
            // Route id 0 goes to loadRoute, and the route screen opens on its info page.
            showRoute(0);
            
            ret = true;
            break;
        default:
            ret = super.onMenuItemSelected(featureId, item);
            break;
        }

        return ret;
    }

    /*
     * Show Route Data
     * 
     */
    public void showRoute(long route_id)
    {
    	// The info page is the default page of the route screen.
    	showRoute(route_id, RouteTabHostActivity.INFO_PAGE);
    }
    
    public void showRoute(long route_id, int page_no)
    {
    	// The route reaches the next screen through MyJourneyApp's loaded route, not the intent;
    	// only the page number travels, as "spot_page". For example, the gallery item passes
    	// PHOTOS_PAGE and the route screen gets that value under "spot_page".
    	MyJourneyApp.loadRoute(route_id);
    	
        Intent i = new Intent(RoutesTabHostActivity.this, RouteTabHostActivity.class);
        
        Bundle extras = new Bundle();
        extras.putInt("spot_page", page_no);
        i.putExtras(extras);
        
        // onActivityResult only forwards to super.
        startActivityForResult(i, AppConst.ROUTE_RECORD);
    }
    
    /**
    * Called when an activity you launched exits, giving you the
    * requestCode you started it with, the resultCode it returned, and any
    * additional data from it.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
   }

    /**
     * Delete Route Confirmation
     * 
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (dialog == this.ConfirmDeleteDialog)
        {
            switch(which)
            {
            case DialogInterface.BUTTON_POSITIVE:
        		// Only the positive button deletes, using the inherited route_id_to_delete field;
        		// other buttons and other dialogs change nothing.
        		MyJourneyApp.getDbHelper().deleteRoute(route_id_to_delete);
            	
                // The list is refreshed only when the list tab is current; the map tab is not
                // redrawn here.
                if (mTabHost.getCurrentTab() == LIST_PAGE)
                {
                	CommonListFragment listFragment = (CommonListFragment)getSupportFragmentManager().findFragmentByTag("List");
                	listFragment.refreshList();
                }
                break;
            default:
                break;
            }
        }        
    }
    
    @Override
    public void onRowClick(View v, long route_id)
    {
        showRoute(route_id);
    }
    
	@Override
	public String getMapTitle()
	{
		return null;
	}

	@Override
	public void onMapReset(CommonMapFragment mapFragment, GoogleMap map,
			List<UserMarker> userMarkerList)
	{
		// Markers come from the routes of MyJourneyApp.currJourney, so a journey must be loaded
		// before the map resets.
		CommonMapInfo[] mapInfos = MyJourneyApp.getRoutesMapInfosForJourney(this, MyJourneyApp.currJourney.id);
		
		for (CommonMapInfo mapInfo : mapInfos)
		{
			// One marker is built per map info and appended to the caller's list, which this
			// method fills in place.
			UserMarker userMarker = AppHelper.getUserMarker(RoutesTabHostActivity.this, map, mapInfo);
			
			userMarkerList.add(userMarker);
		}
		
		// This loop covers the whole list, so markers already in it before this call also get their
		// route's description as title.
		for (UserMarker userMarker : userMarkerList)
		{
			userMarker.marker.setTitle(userMarker.mapInfo.description);
		}
	}

	@Override
	public boolean onMapMarkerClicked(View mDecorView, GoogleMap map,
			UserMarker userMarker) {
        // Returning true reports the marker click as handled here.
        showRoute(userMarker.mapInfo.id);
        
        return true;
	}

	@Override
	public void onMapInfoWindowClicked(GoogleMap map, UserMarker userMarker) {
        showRoute(userMarker.mapInfo.id);
	}

	/**
	 * The next four handlers have empty bodies, so the first camera change, map clicks, zoom
	 * changes and closing the map change nothing on this screen.
	 */
	@Override
	public void onFirstCameraChange(GoogleMap map, CameraPosition cameraPosition,
			List<UserMarker> userMarkerList)
	{
	}

	@Override
	public void onMapClick(GoogleMap map, LatLng point, List<UserMarker> userMarkerList)
	{
	}

	@Override
	public void onZoomLevelChanged(CameraPosition cameraPosition)
	{
	}

	@Override
	public void onMapClose(GoogleMap map, List<UserMarker> userMarkerList)
	{
	}
	
}
