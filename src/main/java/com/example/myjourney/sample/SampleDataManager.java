/*
 * Keeps one shared instance and a static Context: the first getInstance call creates the instance,
 * and every call stores its context argument, so the static field holds the most recent caller's.
 * OnSampleDataListener declares callbacks for a total count, loading progress and completion.
 */
package com.example.myjourney.sample;

import android.content.Context;

public class SampleDataManager {
	private static SampleDataManager instance = null;
	private static Context context = null;
	private static OnSampleDataListener onSampleDataListener = null;
	
	private SampleDataManager(Context context)
	{
		SampleDataManager.context = context;
	}

	public static SampleDataManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SampleDataManager(context);
		}
		else
		{
			SampleDataManager.context = context;
		}
		
		return instance;
	}
	
	public interface OnSampleDataListener
	{
		public void onTotalCountCalculated(int totalCount);
		public void onDataLoading(int loadedCount);
		public void onDataLoaded();
	}
	
}
