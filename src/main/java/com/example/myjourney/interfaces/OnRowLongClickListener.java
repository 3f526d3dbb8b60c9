/*
 * Callback for a long click on a row, given its id.
 */
package com.example.myjourney.interfaces;

public interface OnRowLongClickListener {

    public void onRowLongClick(long row_id);
}
