/*
 * Callback asking a listener to refresh the given fragment.
 */
package com.example.myjourney.interfaces;

import android.support.v4.app.Fragment;

public interface OnRefreshListener {

    public void onRefresh(Fragment fragment);
}
