/*
 * Callbacks for a changed preference set and for generating a sample record.
 */
package com.example.myjourney.interfaces;

import android.content.SharedPreferences;

public interface OnPreferenceChangedListener {

    public void onPreferenceChanged(SharedPreferences sharedPreferences);
    public void onSampleRecordGenerated();
}
