/*
 * Callbacks for selecting or editing an expense, identified by id.
 */
package com.example.myjourney.interfaces;

public interface OnExpenseRowClicked {

    public void onExpenseSelected(long expense_id);
    public void onBtnEditExpenseClicked(long expense_id);
}
