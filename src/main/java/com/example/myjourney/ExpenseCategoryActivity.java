package com.example.myjourney;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.dialog.ExpenseCategoryDialog;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.ExpenseCategoryCursorLoader;

/**
 * Lists the expense categories; new from the menu, rename and delete from a row's context menu.
 * Returns RESULT_OK once a category changed.
 */
public class ExpenseCategoryActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>,
		ExpenseCategoryDialog.OnAcceptClickListener {
	private static final int CATEGORY_LIST = 1;

	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense_category);

		adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
				new String[] { "description" }, new int[] { android.R.id.text1 }, 0);
		ListView expenseCategoryList = (ListView) findViewById(R.id.expenseCategoryList);
		expenseCategoryList.setAdapter(adapter);
		registerForContextMenu(expenseCategoryList);

		getSupportLoaderManager().initLoader(CATEGORY_LIST, null, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_expense_category, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_new) {
			showCategoryDialog(AppConst.NEW_ITEM, "");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		View row = ((AdapterView.AdapterContextMenuInfo) menuInfo).targetView;
		menu.setHeaderTitle(((TextView) row.findViewById(android.R.id.text1)).getText());
		getMenuInflater().inflate(R.menu.context_expense_category, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final long id = info.id;
		String category = ((TextView) info.targetView.findViewById(android.R.id.text1)).getText().toString();

		switch (item.getItemId()) {
		case R.id.action_edit:
			showCategoryDialog(id, category);
			return true;
		case R.id.action_delete:
			AppHelper.confirm(this, "Delete " + category + "?", getResources().getString(R.string.are_you_sure),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								MyJourneyApp.deleteExpenseCategory(id);
								onCategoriesChanged();
							}
						}
					});
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * AppConst.NEW_ITEM adds a category.
	 */
	private void showCategoryDialog(long id, String category) {
		ExpenseCategoryDialog dialog = new ExpenseCategoryDialog(this, id, category);
		dialog.setOnAcceptClickListener(this);
		dialog.show();
	}

	@Override
	public void onAcceptClick(Dialog dialog, View view) {
		ExpenseCategoryDialog categoryDialog = (ExpenseCategoryDialog) dialog;
		MyJourneyApp.updateExpenseCategory(categoryDialog.getId(), categoryDialog.getCategory());
		dialog.dismiss();
		onCategoriesChanged();
	}

	private void onCategoriesChanged() {
		setResult(RESULT_OK);
		getSupportLoaderManager().restartLoader(CATEGORY_LIST, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new ExpenseCategoryCursorLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
