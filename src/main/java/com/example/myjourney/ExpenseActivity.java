package com.example.myjourney;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.KeyValue;
import com.example.myjourney.models.Expense;

/**
 * Edits MyJourneyApp.currExpense, which the caller has loaded; id 0 is a new expense. The place is
 * a spot of the current journey or the generic place ("-1"); in spot mode it is the current spot.
 * Save stores the expense and returns RESULT_OK.
 */
public class ExpenseActivity extends Activity implements View.OnClickListener {
	private boolean isRouteMode = false;

	private EditText edtDescription;
	private EditText edtAmount;
	private TextView txtExpenseDate;
	private TextView txtExpenseTime;
	private EditText edtRemark;
	private Spinner edtCategory;
	private Spinner edtLocation;

	private KeyValue[] categories;
	private KeyValue[] places;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense);

		isRouteMode = getIntent().getBooleanExtra("is_route_mode", false);

		edtDescription = (EditText) findViewById(R.id.edtDescription);
		edtAmount = (EditText) findViewById(R.id.edtAmount);
		txtExpenseDate = (TextView) findViewById(R.id.txtExpenseDate);
		txtExpenseDate.setOnClickListener(this);
		txtExpenseTime = (TextView) findViewById(R.id.txtExpenseTime);
		txtExpenseTime.setOnClickListener(this);
		edtRemark = (EditText) findViewById(R.id.edtRemark);
		edtCategory = (Spinner) findViewById(R.id.edtCategory);
		edtLocation = (Spinner) findViewById(R.id.edtLocation);

		AppHelper.setTitleFollowing(this, edtDescription, R.string.new_expense);

		Expense expense = MyJourneyApp.currExpense;
		categories = MyJourneyApp.getExpenseCategoryKeyValueList(this, new KeyValue[] {}, new KeyValue[] {});
		AppHelper.setSelectionList(this, edtCategory, categories, null);
		select(edtCategory, categories, expense.category);

		places = MyJourneyApp.getPlaceKeyValueList(this);
		AppHelper.setSelectionList(this, edtLocation, places, null);
		select(edtLocation, places, String.valueOf(isRouteMode ? MyJourneyApp.currRoute.id : expense.routeId));
		edtLocation.setEnabled(!isRouteMode);

		edtDescription.setText(expense.description);
		edtAmount.setText(expense.id == 0 ? "" : String.valueOf(expense.amount));
		txtExpenseDate.setText(expense.expenseDate);
		txtExpenseTime.setText(expense.expenseTime);
		edtRemark.setText(expense.remark);
	}

	/**
	 * A key not in the list leaves the first entry selected.
	 */
	private void select(Spinner spinner, KeyValue[] keyValues, String key) {
		int position = AppHelper.getPositionByKey(keyValues, key);
		if (position >= 0)
			spinner.setSelection(position);
	}

	@Override
	public void onClick(View v) {
		if (v == txtExpenseDate) {
			AppHelper.selectDate(this, v);
		} else if (v == txtExpenseTime) {
			AppHelper.selectTime(this, v);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.expense, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			saveExpense();
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void saveExpense() {
		Expense expense = MyJourneyApp.currExpense;
		String amount = edtAmount.getText().toString().trim();

		expense.description = edtDescription.getText().toString();
		expense.amount = amount.equals("") ? 0 : Double.parseDouble(amount);
		expense.expenseDate = txtExpenseDate.getText().toString();
		expense.expenseTime = txtExpenseTime.getText().toString();
		expense.remark = edtRemark.getText().toString();
		if (categories.length > 0)
			expense.category = categories[edtCategory.getSelectedItemPosition()].getKey();
		expense.routeId = Long.parseLong(places[edtLocation.getSelectedItemPosition()].getKey());

		MyJourneyApp.updateExpense(this);
	}
}
