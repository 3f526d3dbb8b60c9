/*
 * Holds the views of one expense list row so bind code can update them without searching the
 * layout again. Besides the item number, description, location, amount, category, date and time
 * labels, it keeps a header layout with a title label and a subtotal label for the row's header
 * section.
 */
package com.example.myjourney.helpers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.common.CommonViewHolder;

public class ExpenseViewHolder extends CommonViewHolder {
	// Declare variables
    public TextView lblItemNo = null;
    public TextView lblDescription = null;
	public TextView lblLocation = null;
    public TextView lblAmount = null;
    public TextView lblCategory = null;
    public TextView lblDate = null;
    public TextView lblTime = null;
    public TextView lblHeader = null;
    public TextView lblSubTotal = null;
    public LinearLayout layoutRowHeader = null;
    
    /**
     * Package-private, so only classes in this package build it; each field stays null when its id
     * is missing from the inflated layout.
     */
    ExpenseViewHolder(View base) {
    	//findViewByID get the reference to the view. It is used to set/get properties of that view.

        lblItemNo = (TextView)base.findViewById(R.id.lblExpenseItemNo);
        lblDescription = (TextView)base.findViewById(R.id.lblExpenseDescription);
        lblLocation = (TextView)base.findViewById(R.id.lblExpenseLocation);
        lblAmount = (TextView)base.findViewById(R.id.lblExpenseAmount);
        lblCategory = (TextView)base.findViewById(R.id.lblExpenseCategory);
        lblDate = (TextView)base.findViewById(R.id.lblExpenseDate);
        lblTime = (TextView)base.findViewById(R.id.lblExpenseTime);
        layoutRowHeader = (LinearLayout)base.findViewById(R.id.layoutExpenseRowHeader);
        lblHeader = (TextView)base.findViewById(R.id.lblExpenseRowHeaderTitle);
        lblSubTotal = (TextView)base.findViewById(R.id.lblExpenseRowHeaderSubTotal);
    }

}
