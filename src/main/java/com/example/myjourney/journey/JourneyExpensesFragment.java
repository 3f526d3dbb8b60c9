/*
 * Lists the expenses of the current journey, adding a top header and a sorting section to the
 * inherited list screen. onCreateView enables both and starts a loader, and onCreateLoader builds
 * an expense loader for MyJourneyApp.currJourney using the inherited orderType. Editing goes to
 * the host activity.
 */
package com.example.myjourney.journey;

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

public class JourneyExpensesFragment extends CommonExpensesFragment {

    protected final static int SECTION_LIST = 2;
    private Cursor sectionCursor = null;
    private String LOG_TAG = "JourneyExpensesFragment";

    public JourneyExpensesFragment() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Both sections are enabled on the view the superclass just inflated, so this must run
        // after super.onCreateView.
        super.setListViewTopHeaderEnabled(v, true);

        super.setSortingSectionEnabled(v, true);

        getLoaderManager().initLoader(SECTION_LIST, null, this);
        return v;
    }

    @Override
    public void editEntry(final long expense_id) {
        // Requires a CommonTabHostActivity as host; any other activity makes this cast throw
        // ClassCastException.
        CommonTabHostActivity activity = (CommonTabHostActivity) getActivity();
        activity.editExpense(expense_id);
    }

    // LoaderManager.LoaderCallbacks<Cursor> interface implementation
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        ExpenseCursorLoader cursorLoader = null;

        // Only COMMON_LIST gets a loader here; other ids, SECTION_LIST included, return null.
        switch (id) {
            case COMMON_LIST:
                // The journey id and order are read when the loader is created, so a restart picks
                // up a changed orderType.
                cursorLoader = new ExpenseCursorLoader(getActivity(),
                        MyJourneyApp.currJourney.id, orderType);
                break;
        }

        return cursorLoader;
    }
}
