package com.example.myjourney.journey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.CommonBaseFragment;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.routes.RouteListFragment;
import com.example.myjourney.routes.RouteTabHostActivity;
import com.example.myjourney.routes.RoutesMapFragment;

/**
 * Spots tab content. It switches between a route list and a routes map, both shown in
 * R.id.spotsFragment.
 */
public class SpotsFragment extends CommonBaseFragment implements View.OnClickListener
{
	public static enum SpotMode { List, Map }
	private Fragment fragment = null;

	private ImageButton btnToggleSpots = null;
	
	/**
	 * List mode is the default, so the first setUI shows the list.
	 */
	private SpotMode spotMode = SpotMode.List;
	
	private final static String MAP_TAG = "Spot";
	private final static String LIST_TAG = "List";
	
	FrameLayout container = null;
	
    RouteListFragment routeListFragment = null;
    RoutesMapFragment routesMapFragment = null;

        
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	 
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_spots, null);
		
		setHasOptionsMenu(true);
		
		FrameLayout spotsFrame = (FrameLayout) layout.findViewById(R.id.spotsFragment);
		
		// initialise the UI
		setUI();
		
		return layout;
	}
	
	
	/**
	 * Detaching rather than removing keeps the hidden fragment instance. Switching back reattaches
	 * it instead of creating a new one. Each child is created and added, under its tag, only on
	 * first use; one the manager already holds under its tag is used again.
	 */
	private void setUI()
	{
		FragmentManager fm = getActivity().getSupportFragmentManager();
	    FragmentTransaction ft = fm.beginTransaction();
	    
	    // After the activity is recreated the manager has restored the children under their tags,
	    // without a container; detached as on leaving the tab, they are attached again below.
	    if( routeListFragment == null && (routeListFragment = (RouteListFragment) fm.findFragmentByTag(LIST_TAG)) != null )
	    	ft.detach(routeListFragment);
	    if( routesMapFragment == null && (routesMapFragment = (RoutesMapFragment) fm.findFragmentByTag(MAP_TAG)) != null )
	    	ft.detach(routesMapFragment);
	    
	    // If list mode is selected
	    if( spotMode == SpotMode.List )
	    {
	    	// if map fragment is visible, then detache
	    	if( routesMapFragment != null )
	    		ft.detach(routesMapFragment);
	    	
	    	if( routeListFragment == null )
	    	{
	            routeListFragment = (RouteListFragment) Fragment.instantiate(getActivity(), RouteListFragment.class.getName(), null);
	            ft.add(R.id.spotsFragment, routeListFragment, LIST_TAG);
	    	}
	        else
	        {
	        	ft.attach(routeListFragment);
	        }
	            
	    }
	    // If map mode is selected 
	    else  if( spotMode == SpotMode.Map )
	    {
	    	// if list fragment is visible, then detache
	    	if( routeListFragment != null )
	    		ft.detach(routeListFragment);

	       	if( routesMapFragment == null )
	       	{
	            routesMapFragment = (RoutesMapFragment) Fragment.instantiate(getActivity(), RoutesMapFragment.class.getName(), null);
	            ft.add(R.id.spotsFragment, routesMapFragment, MAP_TAG);
	       	}
	        else
	        {
	        	ft.attach(routesMapFragment);
	        }	            
	    }	
	    
	    // commit() only schedules the transaction, so the child is added after the layout
	    // containing R.id.spotsFragment is returned.
	    ft.commit();
	}
	
	
	@Override
	public void refresh()
	{
		// Both children are refreshed if they exist, even when detached, so either view is current
		// when shown.
		if( routeListFragment != null )
			routeListFragment.refreshList();

		if( routesMapFragment != null )
		{
			routesMapFragment.refreshMap();
			
			// always reset the view after adding the journey station
			routesMapFragment.resetCamera();
		}		

		super.refresh();
	}


	@Override
	public void onPrepareOptionsMenu(Menu menu) 
	{
		// Only one toggle is visible: "map mode" while in list mode and "list mode" while in map
		// mode.
		boolean map_mode = (spotMode == SpotMode.Map ? true: false);

		MenuItem menuItem = menu.findItem(R.id.action_map_mode);
        if( menuItem != null )
        	menuItem.setVisible(!map_mode);

		menuItem = menu.findItem(R.id.action_list_mode);
        if( menuItem != null )
        	menuItem.setVisible(map_mode);

		super.onPrepareOptionsMenu(menu);
	}

	
	public void detachFragment()
	{
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

	   	if( spotMode == SpotMode.List )
	   		ft.detach(routeListFragment);
		else if( spotMode == SpotMode.Map )
			ft.detach(routesMapFragment);
		ft.commit();
      	// Running pending transactions makes the detach take effect before this method returns.
      	getActivity().getSupportFragmentManager().executePendingTransactions();
	}

	
	@Override
	public void onBackPressed()
	{
	}


	/**
	 * Loads the route first because the route tab host is opened for currRoute. AppConst.NEW_ITEM
	 * is used for a new route.
	 */
	private void editRoute(long route_id)
	{
		JourneyTabHostActivity fragmentActivity = (JourneyTabHostActivity) getActivity();
    
    	MyJourneyApp.loadRoute(route_id);
    	fragmentActivity.openTabHost(RouteTabHostActivity.class, JourneyTabHostActivity.ROUTE_TABHOST);
    }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean handled = true;
		
	    switch (item.getItemId()) 
	    {
	        case R.id.action_new:
	        	editRoute(AppConst.NEW_ITEM);
	        	// falls through to the default handling
	        
	        default:
	        	handled = super.onOptionsItemSelected(item);
	        	break;
	        
	        // The map and list cases follow default in the source but are still matched by their
	        // labels. Only action_new falls into default.
	        case R.id.action_map_mode:
	        {
		        spotMode = SpotMode.Map;
		        setUI();
		        // Invalidating the menu re-runs onPrepareOptionsMenu so the visible toggle swaps.
		        getActivity().invalidateOptionsMenu();
		        break;
	        }
	        
	        case R.id.action_list_mode:
	        {
		        spotMode = SpotMode.List;
		        setUI();
		        getActivity().invalidateOptionsMenu();
		        break;
	        }
	    }
	    
	    return handled;
	}
	
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.menu_fragment_spots, menu);
		super.onCreateOptionsMenu(menu, inflater);
    }
	
    @Override
    public void onClick(View v) 
    {
    }
}
