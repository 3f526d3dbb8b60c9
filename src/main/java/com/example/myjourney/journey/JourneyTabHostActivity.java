package com.example.myjourney.journey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.CommonMapFragment;
import com.example.myjourney.common.CommonTabHostActivity;
import com.example.myjourney.common.NoteFragment;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.AppMapManager;
import com.example.myjourney.helpers.CommonMapInfo;
import com.example.myjourney.helpers.LatLngZoom;
import com.example.myjourney.helpers.RouteViewHolder;
import com.example.myjourney.helpers.UserMarker;
import com.example.myjourney.routes.RouteTabHostActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;

/**
 * Tab host for one journey. It builds its tabs from tabInfos and listens for map saves so that
 * dragged route markers are written back to the DB.
 */
public class JourneyTabHostActivity extends CommonTabHostActivity  
										  implements AppMapManager.OnMapSavedListener
{
	private final static String LOG_TAG = "JourneyTabHostActivity";
	
	/**
	 * Request code for the route tab host. onActivityResult matches on it to refresh the spots
	 * list.
	 */
	public final static int ROUTE_TABHOST = 1;
	
	// pager item position
	public static final int SPOTS_PAGE = 1; 	
	/**
	 * Page values are tab indexes compared with mTabHost.getCurrentTab(). They must follow the
	 * order of tabInfos, where index 0 is Info.
	 */
	public static final int JOURNEY_EXPENSES_PAGE = 2; 	
	public static final int PHOTOS_PAGE = 3; 
	public static final int NOTE_PAGE = 4; 		
	
	// DB Journey deletion
	protected AlertDialog deleteJourneyDialog = null;

	// DB Journey route deletion
	protected AlertDialog deleteRouteDialog = null;
	
	// Tab info	
    private TabInfo[] tabInfos = new TabInfo[] {
    										new TabInfo("Info", JourneyInfoFragment.class, R.drawable.ic_action_about, null),		// JOURNEY_INFO_PAGE
    										new TabInfo("Spots", SpotsFragment.class, R.drawable.ic_action_place, null),		// SPOTS_PAGE
    										new TabInfo("Expenses", JourneyExpensesFragment.class, R.drawable.ic_action_expense, null),		// EXPENSES_PAGE    										
    										new TabInfo("Photos", JourneyGalleryFragment.class, R.drawable.ic_action_picture, null),		// PHOTOS_PAGE
    										new TabInfo("Note", NoteFragment.class, R.drawable.ic_action_paste, null),		// NOTE_PAGE
    								   };    
	
	// track the new marker positions
	private HashMap<Long, LatLng> newMarkerPositionList = new HashMap<Long, LatLng>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {		
        super.onCreate(savedInstanceState, tabInfos);
    }
    

    @Override    
    protected void onStart()
    {
		//Load the tab host 
		MyJourneyApp.setTabHostMode(MyJourneyApp.TabHostMode.Journey);
		
    	super.onStart();
    }

    
    
    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
    	boolean handled = false;
    	
        switch( mTabHost.getCurrentTab() )
        {
	        case SPOTS_PAGE:
	        	handled = onContextItemSelected_spots(item);
	        	break;
        	
	        case JOURNEY_EXPENSES_PAGE:
	        	handled = onContextItemSelected_expenses(item);
	        	break;
        	
        	default:
        		handled = super.onContextItemSelected(item);
        		break;
        }

    	return handled;
    }

    
    /**
     * Every action here works on MyJourneyApp.currRoute. It must already be loaded, which
     * onCreateContextMenu or onMapMarkerClicked does before the menu is shown.
     */
    protected boolean onContextItemSelected_spots(MenuItem item)
    {
    	boolean handled = true;
    	long id = MyJourneyApp.currRoute.id; 
    	
	    switch (item.getItemId()) 
	    {
	    	//
	    	// Edit route
	    	//
	        case R.id.action_edit:
				openTabHost(RouteTabHostActivity.class, ROUTE_TABHOST);
	        	break;  
	        	
	    	//
	    	// Delete route
	    	//
	        case R.id.action_delete:
	            deleteRouteDialog = showDeleteDialog(MyJourneyApp.currRoute.description, getResources().getString(R.string.route_deletion_message));
	            break;
	            
	    	//
	    	// Route expenses
	    	//
	        case R.id.action_expenses:
				// Expenses, gallery and notes open the same route tab host as edit. Only the
				// trailing page argument differs.
				openTabHost(RouteTabHostActivity.class, ROUTE_TABHOST, RouteTabHostActivity.EXPENSES_PAGE);
	            break;
	            
	    	//
	    	// Route photos
	    	//
	        case R.id.action_gallery:
				openTabHost(RouteTabHostActivity.class, ROUTE_TABHOST, RouteTabHostActivity.PHOTOS_PAGE);
	            break;
	            
	    	//
	    	// Route notes
	    	//
	        case R.id.action_notes:
				openTabHost(RouteTabHostActivity.class, ROUTE_TABHOST, RouteTabHostActivity.NOTE_PAGE);	
				
	            break;

	        default: 
	        	// Returning false leaves unknown items to other handlers.
	        	handled = false;
	    }	    
	    
    	return handled;
    }

     
    @Override
  	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
  		// The map and a route row share one menu. Only a row carries a RouteViewHolder tag, so
  		// only a row loads its route here. For the map, onMapMarkerClicked has already loaded
  		// currRoute.
  		switch(v.getId())
  		{
  			case R.id.layoutMap:
  			case R.id.rowRoute:
  				if( v.getId() == R.id.rowRoute )
  				{
	  	  			RouteViewHolder routeViewHolder = (RouteViewHolder) v.getTag();
	  				long route_id = routeViewHolder.id;
	  				
	  				MyJourneyApp.loadRoute(route_id);
  				}
				
  				String routeTitle = MyJourneyApp.currRoute.description; 
  				
				// An empty description falls back to the "not specified" header. A null
				// description would throw here.
				if( routeTitle.equals("") )
					menu.setHeaderTitle(getResources().getString(R.string.not_specified));
				else
					menu.setHeaderTitle(routeTitle);
				
  	            MenuInflater inflater = getMenuInflater();
	  			inflater.inflate(R.menu.context_route_list, menu);
  				break;
  				 				
  			default:
  				break;
  		}
  		
  		super.onCreateContextMenu(menu, v, menuInfo);
  	}

    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
    	boolean handled = true;
    	
    	switch (item.getItemId()) 
    	{
    		//
    		// Delete Journey
    		//
            case R.id.action_delete:      	
                // The dialog is kept so that onClick can tell it apart from the other delete
                // dialogs by identity.
                deleteJourneyDialog = showDeleteDialog(MyJourneyApp.currJourney.description, getResources().getString(R.string.journey_deletion_message));
                break;

    		default: 
    			handled = super.onOptionsItemSelected(item);
    			break; 
		}
    	
		return handled;
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {  
		switch (requestCode) 
		{
			//
			// Return from edit route
			//
        	case ROUTE_TABHOST:	
        		if( resultCode == RESULT_OK )
        		{
    		        // Other tabs are marked stale and refresh when next shown. The cast relies on
    		        // lastTabInfo.fragment being the SpotsFragment whenever the spots tab is current.
    		        initInvalidPages();
    		        switch( mTabHost.getCurrentTab() )
    		        {
    		        	// refresh the spots list if displaying the spot page
    		        	case SPOTS_PAGE:	
    		        		((SpotsFragment)lastTabInfo.fragment).refresh();
    		        		break;
    		        }
        		}
        		
        		break;

			default: 
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    // Handle click events for dialogue boxes
    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        switch (which)
        {
        	// OK
            case DialogInterface.BUTTON_POSITIVE:
            	// Dialogs are told apart by reference, so each field must hold the dialog that was
            	// actually shown.
            	if( dialog == deleteJourneyDialog )
            	{
            		// close the current tab host
            		showDialogAndClose(DELETE_JOURNEY);
            	}
            	// Delete route/expense
            	else if( dialog == deleteRouteDialog )
            	{
            		// delete from db
            		showDialog(DELETE_ROUTE);
            	}
            	else if( dialog == deleteExpenseDialog )
            	{
            		// delete from db
            		showDialog(DELETE_EXPENSE);
            	}
            	break;

            // Nothing to do on cancel. AlertDialog dismisses itself on button clicks.
            case DialogInterface.BUTTON_NEGATIVE:
                    
                break;
        }
    }
        
    
    // Callback onRowClick
    @Override
    public void onRowClick(View row, long id)
    {		
        switch( mTabHost.getCurrentTab() )
        {
        	// Edit route if click on spots page
	        case SPOTS_PAGE:	
	        	// The route is loaded first so that currRoute matches the clicked row when the
	        	// route tab host opens. Rows on other tabs are ignored.
	        	MyJourneyApp.loadRoute(id);
	        	openTabHost(RouteTabHostActivity.class, ROUTE_TABHOST);
	        	break;
	        	
	        case JOURNEY_EXPENSES_PAGE:
	        	// edit the journey expense 
        		editExpense(id);
        		break;
        }
    }
    
    // Callback onReset
    @Override
    public void onMapReset(CommonMapFragment mapFragment, GoogleMap map, List<UserMarker> userMarkerList)
    {
    	// get all the routes map info related to the current journey
    	CommonMapInfo[] mapInfos = MyJourneyApp.getRoutesMapInfosForJourney(this, MyJourneyApp.currJourney.id); 
    	
    	// If the current journey has no valid map, the default wide view is used instead.
    	mapFragment.doResetMapWithBounds(mapInfos, MyJourneyApp.isCurrentJourneyMapValid(this)==true? MyJourneyApp.getCurrentJourneyLatLngZoom(): AppConst.DEFAULT_LATLNGZOOM );
    }

    
    
    // Callback onMapMarkerClicked
  	@Override
	public boolean onMapMarkerClicked(View view, GoogleMap map, UserMarker userMarker) 
	{
  		// Prepare the current route info so that any other operation will have the correct info
	    MyJourneyApp.loadRoute(userMarker.mapInfo.id);
	    // The marker view must be registered for a context menu before openContextMenu can show
	    // it.
	    registerForContextMenu(view);
	    openContextMenu(view);
	    
	    return true;	// if true, the camera will not be moved and info will not be displayed
	}
  	
  	// Callback onMarkerDragEnd
  	@Override
  	public void onMarkerDragEnd(GoogleMap map, LatLng newPosition, UserMarker userMarker)
  	{
        AppMapManager appMapManager = AppMapManager.getInstance(this);
        
        // Only the position changes. The zoom level is kept from the marker's stored map info.
        LatLngZoom latLngZoom = new LatLngZoom(newPosition, userMarker.mapInfo.zoomLevel);
        String mapFileName = MyJourneyApp.getRouteMapFile(userMarker.mapInfo.id);
        
        // This activity is the listener, so the save result arrives in onMapSaved with the same
        // route id.
        appMapManager.saveMap(userMarker.mapInfo.id, latLngZoom, mapFileName, this);

    	super.onMarkerDragEnd(map, newPosition, userMarker);
  	}

  	/**
  	 * Callback when map is saved
  	 */
    @Override
	public void onMapSaved(long id, LatLngZoom latLngZoom) 
	{
		// Only valid positions are written, so an invalid save leaves the stored route map
		// unchanged.
		if( AppHelper.isValidLatLng(latLngZoom) )
	    {
	        // update DB Route map
	        MyJourneyApp.updateRouteMap(id, latLngZoom);
	    }	
	}

	@Override
    protected void onPause() 
    {
        super.onPause(); 
    }
  	
	@Override
	public void onMapClose(GoogleMap map, List<UserMarker> markerList)
	{
		super.onMapClose(map, markerList);
	}	

}
