/*
 * Shows a small dialog for entering or editing one expense category name, titled by whether the id
 * marks a new item. The caller reads the result back through getId and getCategory, typically from
 * its accept listener. The OK button only forwards to that listener and leaves closing the dialog
 * to it, while Cancel closes it directly.
 */
package com.example.myjourney.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradalin.myjourney.R;
import com.example.myjourney.helpers.AppConst;

public class ExpenseCategoryDialog extends Dialog implements View.OnClickListener {
	
	public interface OnAcceptClickListener {
		public void onAcceptClick(Dialog dialog, View view);
	}
	
	/**
	 * Stays null until setOnAcceptClickListener is called; while it is null, pressing OK has no
	 * effect at all.
	 */
	private OnAcceptClickListener onAcceptClickListener = null;
	
	private long id = 0;
	
	private EditText edtCategory = null;
	private Button btnOk  = null;
	private Button btnCancel = null;

	private Context context;
	private Resources res;
	
	/**
	 * Pass AppConst.NEW_ITEM as id for a new category; any other id is treated as an edit of that
	 * record.
	 */
	public ExpenseCategoryDialog(Context context, long id, String category) {
		super(context);

		this.context = context;
		
		this.id = id;
		
		res = context.getResources();

		setContentView(R.layout.dialog_expense_category);

		
		// A new category gets the "new item" title; every other id gets the edit title.
		setTitle(id == AppConst.NEW_ITEM ? 
				res.getString(R.string._new_item_) : res.getString(R.string.edit_category_expense));
		
		edtCategory = (EditText)(findViewById(R.id.edtExpenseCategory));
		edtCategory.setText(category);
		btnOk     = (Button)(findViewById(R.id.btnExpenseCategoryOk));
		btnCancel = (Button)(findViewById(R.id.btnExpenseCategoryCancel));
		
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public void setOnAcceptClickListener(OnAcceptClickListener listener) {
		onAcceptClickListener = listener;
	}
	
	public long getId() {
		return id;
	}
	
	/**
	 * Reads the field's current text on each call, so it reflects user edits rather than the
	 * category passed to the constructor.
	 */
	public String getCategory() {
		return edtCategory.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnExpenseCategoryOk:
			// The dialog itself is passed along so the listener can read getId and getCategory and
			// dismiss it.
			if (onAcceptClickListener != null) {
				onAcceptClickListener.onAcceptClick(this, v);
			}
			break;
		case R.id.btnExpenseCategoryCancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
