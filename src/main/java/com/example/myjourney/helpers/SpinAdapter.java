package com.example.myjourney.helpers;

import android.widget.BaseAdapter;

/**
 * Base of an adapter for a spinner's entries.
 */
public abstract class SpinAdapter extends BaseAdapter {
}
