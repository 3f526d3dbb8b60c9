/*
 * Cursor loader that fetches the expenses of a journey, optionally narrowed to one item, in the
 * given OrderType, on the loader's background thread.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.example.myjourney.MyJourneyApp;

public class ExpenseCursorLoader extends CursorLoader {

	private long journey_id = 0;
	private long item_id = 0;
	private OrderType orderType;

	public ExpenseCursorLoader(Context context, long journey_id,
			long item_id, OrderType orderType) {
		super(context);

		this.journey_id = journey_id;
		this.item_id = item_id;
		this.orderType = orderType;
	}

	public ExpenseCursorLoader(Context context, long journey_id, OrderType orderType) {
		// Journey-wide form: it passes -1 as the item id, and getExpenses receives that value
		// unchanged.
		this(context, journey_id, -1L, orderType);
	}

	@Override
	public Cursor loadInBackground() {
		// The cursor's row order is set by this query, and ExpenseCursorAdapter's section grouping
		// depends on it.
		Cursor cursor = MyJourneyApp.getDbHelper().getExpenses(journey_id, item_id, orderType);
		Log.v("CommonExpensesFragment",
				"ExpenseCursorLoader::loadInBackground() journey_id="
						+ String.valueOf(journey_id) + ", item_id="
						+ String.valueOf(item_id) + ", orderType=" + orderType);
		return cursor;
	}
}
