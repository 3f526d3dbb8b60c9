/*
 * Callback telling a listener that a fragment's data changed.
 */
package com.example.myjourney.interfaces;

import android.support.v4.app.Fragment;

public interface OnDataChangeListener {

    public void onDataChange(Fragment fragment);
}
