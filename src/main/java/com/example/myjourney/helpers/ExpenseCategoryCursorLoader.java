/*
 * Cursor loader that reads every expense category through the app's database helper on the
 * loader's background thread.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.example.myjourney.MyJourneyApp;

public class ExpenseCategoryCursorLoader extends CursorLoader {

	public ExpenseCategoryCursorLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = MyJourneyApp.getDbHelper().getExpenseCategories();
		return cursor;
	}

}
