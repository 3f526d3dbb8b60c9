/*
 * Hosts UserPreferenceFragment as the whole content area and keeps a running sample-data task
 * across configuration changes by detaching it and handing it over. The activity reports RESULT_OK
 * to its caller when a child screen reported success or when sample generation finished.
 */
package com.example.myjourney;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;

import com.example.myjourney.helpers.AsyncLoadDataSampleTask;

public class UserPreferenceActivity extends PreferenceActivity {
	
	public AsyncLoadDataSampleTask asyncLoadDataSampleTask = null;
	private boolean isDataGenerated = false;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment's onAttach reads this field to show a dialog for a retained task and
		// reattach it.
		asyncLoadDataSampleTask = (AsyncLoadDataSampleTask)getLastNonConfigurationInstance();
		getFragmentManager().beginTransaction()
							.replace(android.R.id.content, new UserPreferenceFragment())
							.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a child screen's success on to this activity's own caller.
		if (resultCode==RESULT_OK){
			setResult(RESULT_OK);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Object result = null;
		if (asyncLoadDataSampleTask!=null){
			asyncLoadDataSampleTask.detach();
			result = asyncLoadDataSampleTask;
		}else result = super.onRetainNonConfigurationInstance();
		return result;
	}

	public void setSampleGenerated(boolean isGenerated){
		this.isDataGenerated = true;
	}	
	
	@Override
	public void onBackPressed() {
		// Reports success once onDataGenerated has fired through the fragment; a RESULT_OK that a
		// child screen set earlier stays.
		if (isDataGenerated) setResult(RESULT_OK);
		super.onBackPressed();
	}
}
