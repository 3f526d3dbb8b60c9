/*
 * Abstract list screen that shows rows from a cursor loader through a CommonCursorAdapter and lets
 * subclasses open an entry for editing. A subclass must set mAdapter before onCreateView runs,
 * because that method wires it to the host activity, attaches it as the list adapter and starts
 * loader COMMON_LIST. onLoadFinished then swaps the loaded cursor in. refresh restarts the same
 * loader and then tells the optional refresh listener.
 */
package com.example.myjourney.common;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradalin.myjourney.R;
import com.example.myjourney.helpers.CommonCursorAdapter;
import com.example.myjourney.interfaces.OnDataChangeListener;
import com.example.myjourney.interfaces.OnRefreshListener;

public abstract class CommonListFragment extends ListFragment implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Cursor> {
	private static final String LOG_TAG = "CommonListFragment";
	/**
	 * Loader id shared by initLoader, restartLoader and the id check in onLoadFinished; a cursor
	 * from any other loader id is ignored there.
	 */
	protected static final int COMMON_LIST = 1;
	protected ListView listView;
	protected CommonCursorAdapter mAdapter;
	protected OnRefreshListener onRefreshListener = null;
	protected OnDataChangeListener onDataChangeListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The host activity has to be a CommonTabHostActivity or this cast throws
		// ClassCastException, and mAdapter must already be set or this throws
		// NullPointerException.
		mAdapter.setOnRowClickListener((CommonTabHostActivity) getActivity());
		setListAdapter(mAdapter);
		// initLoader reuses an existing loader with this id if there is one, so recreating the
		// view does not query again; refreshList uses restartLoader to force a new query.
		getLoaderManager().initLoader(COMMON_LIST, null, this);
		return v;
	}

	public void refreshList() {
		getLoaderManager().restartLoader(COMMON_LIST, null, this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
		this.onDataChangeListener = onDataChangeListener;
	}

	// ////////////////////////////////////
	// Action buttons
	// ////////////////////////////////////

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_list, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_new:
			// The new-entry action passes id 0; the subclass's editEntry decides what that id
			// means.
			editEntry(0);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	protected abstract void editEntry(long id);

	@Override
	public void onClick(View clickedView) {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor when the loader is reset, so the adapter stops reading from
		// it.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		Log.v("CommonExpensesFragment", "CommonListFragment::onLoadFinished(...) cursor.getCount()="
				+ String.valueOf(cursor.getCount()));
		switch (loader.getId()) {
		case COMMON_LIST:
			mAdapter.swapCursor(cursor);
			break;
		}
	}

	public void onBackPressed() {
	}

	/**
	 * The reload is only requested here and finishes later, so the listener may be told before the
	 * new rows arrive.
	 */
	public void refresh() {
		refreshList();
		if (onRefreshListener != null)
			onRefreshListener.onRefresh(this);
	}
}
