/*
 * Callback for passing a back press on to a fragment.
 */
package com.example.myjourney.interfaces;

public interface OnFragmentBackPressedListener {
	public void onBackPressed();
}
