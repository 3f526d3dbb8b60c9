package com.example.myjourney.common;

import android.app.AlertDialog;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;

/**
 * Tab host over the routes of a journey that asks before a route is deleted. The answer reaches
 * the subclass's onClick(DialogInterface, int), which deletes route_id_to_delete.
 */
public abstract class AbstractRouteFragmentActivity extends CommonTabHostActivity {
	protected AlertDialog ConfirmDeleteDialog = null;
	protected long route_id_to_delete = -1;

	protected void showConfirmDeleteDialog(long route_id) {
		route_id_to_delete = route_id;
		ConfirmDeleteDialog = showDeleteDialog(MyJourneyApp.getDbHelper().getRouteDescription(route_id),
				getResources().getString(R.string.route_deletion_message));
	}
}
