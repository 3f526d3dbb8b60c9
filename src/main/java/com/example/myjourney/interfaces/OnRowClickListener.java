/*
 * Callback for a row click, with the clicked view and row id.
 */
package com.example.myjourney.interfaces;

import android.view.View;

public interface OnRowClickListener {

    public void onRowClick(View v, long row_id);
}
