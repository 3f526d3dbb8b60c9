package com.example.myjourney.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.ExpenseCursorAdapter;
import com.example.myjourney.helpers.ExpenseViewHolder;
import com.example.myjourney.helpers.OrderType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Expense list of a journey or a spot, in the order chosen in its spinner. With sections, each
 * group of rows starts with a header holding the group's subtotal, and the fixed top header
 * repeats the group of the first visible row.
 */
public abstract class CommonExpensesFragment extends CommonListFragment {
	protected OrderType orderType = OrderType.byPlace;
	private boolean withSection = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, true);
	}

	public void onCreate(Bundle savedInstanceState, boolean withSection) {
		super.onCreate(savedInstanceState);
		this.withSection = withSection;
		mAdapter = new ExpenseCursorAdapter(getActivity(), null, 0, orderType, withSection);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base wires the adapter and starts the list loader; its plain list view gives way to
		// fragment_expenses, whose list has the id ListFragment looks for.
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_expenses, container, false);

		Spinner spinnerExpenseOrder = (Spinner) v.findViewById(R.id.spinnerExpenseOrder);
		AppHelper.setSelectionList(getActivity(), spinnerExpenseOrder,
				new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.expense_order))));
		spinnerExpenseOrder.setSelection(orderType.ordinal());
		spinnerExpenseOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The entries of expense_order follow the order of OrderType.
				OrderType selected = OrderType.values()[position];
				if (selected != orderType) {
					orderType = selected;
					((ExpenseCursorAdapter) mAdapter).setOrderType(orderType);
					refreshList();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final TextView title = (TextView) view.findViewById(R.id.fixedExpenseRowHeaderTitle);
		final TextView subTotal = (TextView) view.findViewById(R.id.fixedExpenseRowHeaderSubTotal);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View row = view.getChildAt(0);
				if (row != null) {
					ExpenseViewHolder holder = (ExpenseViewHolder) row.getTag();
					title.setText(holder.lblHeader.getText());
					subTotal.setText(holder.lblSubTotal.getText());
				}
			}
		});
	}

	protected void setListViewTopHeaderEnabled(View v, boolean enabled) {
		v.findViewById(R.id.fixedExpenseRowHeader).setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	protected void setSortingSectionEnabled(View v, boolean enabled) {
		v.findViewById(R.id.spinnerExpenseOrder).setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * The adapter draws the section headers, so a change takes a new adapter.
	 */
	protected void setListViewSectionEnabled(View v, boolean enabled) {
		if (enabled != withSection) {
			withSection = enabled;
			mAdapter = new ExpenseCursorAdapter(getActivity(), mAdapter.getCursor(), 0, orderType, withSection);
			mAdapter.setOnRowClickListener((CommonTabHostActivity) getActivity());
			setListAdapter(mAdapter);
		}
	}
}
