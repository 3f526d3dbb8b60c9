/*
 * Runs the sample-data load task as soon as the activity is created and shows its progress in a
 * bar and a percentage label. The task reports through three listener callbacks. Each callback
 * posts a message to progressHandler, and the handler updates the views. The total count sets the
 * bar's maximum and maxCount. Each position update moves the bar and recomputes the percentage.
 * Completion shows an alert whose button returns RESULT_OK and finishes the activity.
 */
package com.example.myjourney;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.AsyncLoadDataSampleTask;
import com.example.myjourney.sample.SampleDataManager;

public class SampleDataGenerationActivity extends Activity  
implements SampleDataManager.OnSampleDataListener{
	private SampleDataManager sampleDataManager;
	private static final String LOG_TAG = "SampleDataGenerationActivity";
	private TextView txtGenerationMessage;
	/**
	 * Scale for the percentage label: positions are mapped onto 0..100.
	 */
	private static final int MAX_VALUE = 100;
	/**
	 * Message codes for progressHandler. They are set through what, and the int payload travels in
	 * obj.
	 */
	private static final int SETUP_PROGRESSBAR_MAX = 0;
	private static final int DATA_LOADING = 1;
	private static final int DATA_LOADED = 2;
	private int maxCount;

	public ProgressBar progressGeneration;
	
	/**
	 * Posting messages instead of touching views inside the callbacks lets the task call back from
	 * any thread. This handler is created with the activity, so it updates the views on that
	 * activity's thread.
	 */
	private Handler progressHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SETUP_PROGRESSBAR_MAX:{
				int maxValue = (Integer) msg.obj;
				progressGeneration.setMax(maxValue);
				break;
			}
			case DATA_LOADING:{
				int position = (Integer) msg.obj;
				progressGeneration.setProgress(position);
				// Integer arithmetic truncates before Math.round sees the value. For example,
				// position 37 of maxCount 120 gives 3700/120 = 30. maxCount must already be
				// non-zero, so onTotalCountCalculated has to arrive before any loading update.
				int percent = Math.round(position*MAX_VALUE/maxCount);
				txtGenerationMessage.setText(String.valueOf(percent));
				break;
			}
			case DATA_LOADED:{
				AppHelper.alert(SampleDataGenerationActivity.this,
								R.string.generation_completed,
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Tells the caller that generation finished before this
										// screen closes.
										SampleDataGenerationActivity.this.setResult(RESULT_OK);
										SampleDataGenerationActivity.this.finish();
									}
								});
				break;
			}
			default:
				break;
			}			
			super.handleMessage(msg);			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample_data_generation);		
		txtGenerationMessage = (TextView)findViewById(R.id.txtGenerationMessage);
		progressGeneration = (ProgressBar)findViewById(R.id.progressGeneration);
		sampleDataManager = SampleDataManager.getInstance(this);		
		AsyncLoadDataSampleTask task = new AsyncLoadDataSampleTask(this);
		task.setCallBack(this);
		task.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sample_data_generation, menu);
		return true;
	}

	@Override
	public void onDataLoaded() {
		progressHandler.sendMessage(progressHandler.obtainMessage(DATA_LOADED));		
	}

	@Override
	public void onDataLoading(int position) {
		Message msg = progressHandler.obtainMessage(DATA_LOADING);
		msg.obj = position;
		progressHandler.sendMessage(msg);
	}

	@Override
	public void onTotalCountCalculated(int totalCount) {
		// maxCount is stored right away on the calling thread, so the handler can read it for the
		// percentage of later DATA_LOADING messages.
		this.maxCount = totalCount;
		Message msg = progressHandler.obtainMessage(SETUP_PROGRESSBAR_MAX);
		msg.obj = totalCount;
		progressHandler.sendMessage(msg);		
	}	
}
