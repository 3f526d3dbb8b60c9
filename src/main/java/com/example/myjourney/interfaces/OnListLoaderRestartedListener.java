/*
 * Callback telling a listener that a list loader was restarted.
 */
package com.example.myjourney.interfaces;

public interface OnListLoaderRestartedListener {
    public void onListLoaderRestarted();
}
