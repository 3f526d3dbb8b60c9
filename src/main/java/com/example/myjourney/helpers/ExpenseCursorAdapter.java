/*
 * Binds expense rows to the list_entry_expense layout and can group them into sections by place,
 * category or date. orderType picks the route, category or expense_date column as the section key.
 * When withSection is set, a row shows its header only when its key differs from the previous
 * row's. Its subtotal is the sum of amounts over the run of adjacent rows that share its key, so
 * the cursor has to be sorted by that key for the groups to be whole.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.dradalin.myjourney.R;

public class ExpenseCursorAdapter extends CommonCursorAdapter {

	private OrderType orderType = OrderType.byPlace;
	private boolean withSection = false;
	private Cursor sectionCursor = null;
	
	public ExpenseCursorAdapter(Context context, Cursor c, int flags, OrderType orderType, boolean withSection) {
		super(context, c, flags);
		this.orderType = orderType;
		this.withSection = withSection;
	}
	
	public void setSectionCursor(Cursor cursor) {
		sectionCursor = cursor;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String currSection = "";
		ExpenseViewHolder holder = (ExpenseViewHolder) view.getTag();
		String category = cursor.getString(cursor.getColumnIndex("category"));
		String date = cursor.getString(cursor.getColumnIndex("expense_date"));
		String route = cursor.getString(cursor.getColumnIndex("route"));
		
		switch (orderType) {
		case byPlace:
			currSection = route;
			holder.lblHeader.setText(currSection);
			break;
		case byCategory:
			currSection = category;
			break;
		case byDate:
			currSection = date;
			holder.lblHeader.setText(currSection);
			break;
		}
		
		// A null key becomes "" so that the header shows blank and the equals comparisons below
		// cannot fail on null.
		currSection = (currSection == null) ? "" : currSection;
		holder.lblHeader.setText(currSection);
		holder.lblDate.setText(date);
		holder.lblTime.setText(cursor.getString(cursor.getColumnIndex("expense_time")));
		// This id is what CommonCursorAdapter.onClick passes to the row-click listener.
		holder.id = cursor.getInt(cursor.getColumnIndex("_id"));
		// Item numbers are 1-based from the cursor position: row 0 shows "1.".
		holder.lblItemNo.setText(String.valueOf(cursor.getPosition() + 1) + ".");
		holder.lblDescription.setText(cursor.getString(cursor.getColumnIndex("description")));
		
		// Expenses without a route are labelled with the generic string resource; others show "@
		// route".
		holder.lblLocation.setText((route == null) ? context.getResources().getString(R.string.generic) : ("@ " + route));

		int idx = cursor.getColumnIndex("amount");
		double amount = cursor.getDouble(idx);
		// Formats with grouping and two decimals, for example 1234.5 shows as $1,234.50.
		holder.lblAmount.setText(String.format("$%,.2f", amount));

		holder.lblCategory.setText(category);
		
		int orderNameColumnIndex = -1;
		if (withSection) {
			switch (orderType) {
			case byPlace:
				orderNameColumnIndex = cursor.getColumnIndex("route");
				break;
			case byCategory:
				orderNameColumnIndex = cursor.getColumnIndex("category");
				break;
			case byDate:
				orderNameColumnIndex = cursor.getColumnIndex("expense_date");
				break;
			}
			
			
			// The first row always starts a section. Other rows look one row back and then return,
			// showing the header only if the keys differ.
			if (cursor.isFirst()) {
				holder.layoutRowHeader.setVisibility(View.VISIBLE);
			} else {
				cursor.moveToPrevious();
				String prevSection = cursor.getString(orderNameColumnIndex);
				prevSection = (prevSection == null) ? "" : prevSection;
				holder.layoutRowHeader.setVisibility(
						(currSection.equals(prevSection)) ? View.GONE : View.VISIBLE);
				cursor.moveToNext();
			}
			
			double subTotal = 0;
			// Walks back to the start of the current run. A null key counts as matching an empty
			// currSection. The walk stops one row before the run, or before the first row, and
			// moveToNext then steps onto the run's first row.
			while (!cursor.isBeforeFirst() && ((currSection.equals("") && cursor.isNull(orderNameColumnIndex)) || currSection.equals(cursor.getString(orderNameColumnIndex)))) {
				cursor.moveToPrevious();
			}
			cursor.moveToNext();
			
			// Adds amounts forward until the key changes or the cursor passes the end. Example:
			// keys A, A, B, B with the last row bound walks back to row 1, steps to row 2, and
			// sums rows 2 and 3.
			do { 
				subTotal += cursor.getDouble(idx);
				cursor.moveToNext();
				if (cursor.isAfterLast()) break;
				String nextSection = cursor.getString(orderNameColumnIndex);
				nextSection = (nextSection == null) ? "" : nextSection;
				if (cursor.isAfterLast() || !currSection.equals(nextSection)) break;
			} while (true);
			
			holder.lblSubTotal.setText(String.format("$%,.2f", subTotal));
		}
	}
	
	/**
	 * Changes the section key for later binds only; rows already bound keep their headers and
	 * subtotals until they are rebound.
	 */
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View row = mInflater.inflate(R.layout.list_entry_expense, null);
		ExpenseViewHolder holder = new ExpenseViewHolder(row);
		// Starts with the header shown when sections are on; bindView then hides it on rows that
		// continue a section.
		holder.layoutRowHeader.setVisibility(withSection ? View.VISIBLE : View.GONE);
		row.setTag(holder);
		
		return row;
	}
}
