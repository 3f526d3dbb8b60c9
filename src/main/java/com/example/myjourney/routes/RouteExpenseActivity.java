/*
 * Edits one expense of a route in a form held by this activity. onCreate loads the expense named
 * by the "expense_id" extra into the shared MyJourneyApp.currExpense, ties it to the route from
 * "item_id" and fills the category spinner from the categories string array. onResume copies the
 * shared expense into the description, category and remark fields, and onPause writes those fields
 * back. The shared object therefore carries the edits between the two callbacks and past the end
 * of this screen. Choosing save only sets RESULT_OK and finishes, and nothing here writes to the
 * database.
 */
package com.example.myjourney.routes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.DbHelper;
import com.example.myjourney.models.Expense;

import java.util.ArrayList;
import java.util.Arrays;

public class RouteExpenseActivity extends Activity {
	/**
	 * Route id from the "item_id" extra, or 0 when the extra is absent; it is copied onto the
	 * expense and into MyJourneyApp.current_item_id.
	 */
	long item_id;
	/**
	 * Expense id from the "expense_id" extra, or 0 when absent; getExpense uses it to load the
	 * expense being edited.
	 */
	long expense_id;
	private final String LOG_TAG = "RouteExpenseActivity";
	EditText edtDescription;
	EditText edtRemark;
	EditText edtUnitPrice;
	EditText edtQty;
	DbHelper dbHelper;
	Spinner edtCategory;
	/**
	 * Category names in resource order; onResume uses their positions to select the spinner item
	 * that matches the expense's category.
	 */
	ArrayList<String> categoryList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String[] categoryArray = this.getResources().getStringArray(R.array.categories);
	    // Copied into an ArrayList so indexOf can map a stored category name back to a spinner
	    // position.
	    categoryList = new ArrayList<String>(Arrays.asList(categoryArray));
		Log.v(LOG_TAG, "RouteExpenseActivity::onCreate");

		setContentView(R.layout.activity_route_expense);

		Intent intent = getIntent();
		item_id = intent.getLongExtra("item_id", 0);
		expense_id = intent.getLongExtra("expense_id", 0);
		
		// The loaded expense replaces the shared current one, and the route id is then set on it
		// so the expense belongs to the route this screen was opened for.
		MyJourneyApp.currExpense = MyJourneyApp.getDbHelper().getExpense(expense_id);
		MyJourneyApp.currExpense.routeId = item_id;
		MyJourneyApp.current_item_id = item_id;
		edtDescription = (EditText) findViewById(R.id.edtDescription);
		edtCategory = (Spinner) findViewById(R.id.edtCategory);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_spinner_item, categoryList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		edtCategory.setAdapter(dataAdapter);

		edtUnitPrice = (EditText) findViewById(R.id.edtUnitPrice);
		edtQty = (EditText) findViewById(R.id.edtQty);
		edtRemark = (EditText) findViewById(R.id.edtRemark);
		
		AppHelper.setTitleFollowing(this, edtDescription, R.string.new_expense);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_action_delete, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		switch (id) {
		case R.id.action_save: {
			// RESULT_OK tells the caller the edit was confirmed; the field values still reach
			// currExpense through onPause, which runs as the activity finishes.
			setResult(RESULT_OK);
			this.finish();
			break;
		}
		}

		return super.onOptionsItemSelected(item);


	}
	
	@Override
	protected void onPause() {
		super.onPause();

		Log.v(LOG_TAG, "RouteExpenseActivity::onPause");

	    Expense expense = MyJourneyApp.currExpense;
	   	
	    expense.description = edtDescription.getText().toString();;
	    // With no category selected (see onResume), the stored one stays.
	    if (edtCategory.getSelectedItem() != null)
	    	expense.category = edtCategory.getSelectedItem().toString();;
	    expense.remark = edtRemark.getText().toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(LOG_TAG, "RouteExpenseActivity::onResume");

	    Expense expense = MyJourneyApp.currExpense;
	   	
	    edtDescription.setText(expense.description);
	    // indexOf gives -1 when the stored category is not one of the array's names, and that -1
	    // is what reaches setSelection.
	    edtCategory.setSelection(categoryList.indexOf(expense.category));
	    edtRemark.setText(expense.remark);
	    
	}
}
