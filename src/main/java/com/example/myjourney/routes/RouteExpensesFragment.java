/*
 * Shows the current route's expenses inside the route tab host, reusing the list from
 * CommonExpensesFragment. onCreate passes false to the base onCreate. onCreateView turns off the
 * list's top header, its sorting section and its list sections. Rows load through an
 * ExpenseCursorLoader keyed by the current journey and route ids, and editing a row is handed to
 * the hosting CommonTabHostActivity.
 */
package com.example.myjourney.routes;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.CommonExpensesFragment;
import com.example.myjourney.common.CommonTabHostActivity;
import com.example.myjourney.helpers.ExpenseCursorLoader;

public class RouteExpensesFragment extends CommonExpensesFragment {

	private static final String LOG_TAG = "JourneyRouteExpenses";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		super.setListViewTopHeaderEnabled(v, false);
		super.setSortingSectionEnabled(v, false);
		super.setListViewSectionEnabled(v, false);
		return v;
	}

	/**
	 * The host activity is cast, so this fragment must sit inside a CommonTabHostActivity or a
	 * ClassCastException is thrown.
	 */
	@Override
	public void editEntry(long expense_id) {
		((CommonTabHostActivity) getActivity()).editExpense(expense_id);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		ExpenseCursorLoader loader;
		
    	// Only COMMON_LIST is served, listing currJourney/currRoute expenses in orderType order.
    	// Any other id gets null.
    	switch( id ) {
    	case COMMON_LIST:
    		loader = new ExpenseCursorLoader(getActivity(), MyJourneyApp.currJourney.id, MyJourneyApp.currRoute.id, orderType);
    		break;
    	default:
    		loader = null;
    		break;
    	}
    	
    	return loader;
	}
	
	@Override
	public void onBackPressed()
	{
		// do nothing!
	}
}
