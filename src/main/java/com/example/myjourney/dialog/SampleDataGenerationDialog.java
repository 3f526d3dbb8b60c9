/*
 * Shows a non-cancelable horizontal progress dialog while the task passed in generates sample
 * data, reporting back through this class's callbacks. Each callback only posts a message to a
 * Handler. handleMessage then applies it to the progress bar or, once loading finishes, shows a
 * completion alert. That alert's OK button notifies the data-generation listener and closes the
 * dialog.
 */
package com.example.myjourney.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.dradalin.myjourney.R;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.AsyncLoadDataSampleTask;
import com.example.myjourney.sample.SampleDataManager;

public class SampleDataGenerationDialog extends ProgressDialog implements SampleDataManager.OnSampleDataListener, 
															  Handler.Callback {
	public interface OnDataGenerationListener {
		public void onDataGenerated();
	}
	
	public interface OnSampleDataListener {
		public void onDataLoaded();
		public void onDataLoading(int position);
		public void onTotalCountCalculated(int totalCount);
	}
	
	private static final int SETUP_PROGRESSBAR_MAX = 0;
	private static final int DATA_LOADING = 1;
	private static final int DATA_LOADED = 2;
	
	/**
	 * Built with this object as its callback, the handler is bound to the looper of the thread
	 * that constructs the dialog, so messages posted from other threads are handled there.
	 */
	private Handler progressHandler = new Handler(this);
	private ProgressBar progressBar;
	
	private SampleDataManager sampleDataManager;
	private OnDataGenerationListener onDataGenerationListener = null;
	
	private AsyncLoadDataSampleTask task = null;
	private Context context = null;
	
	public SampleDataGenerationDialog(final Context context, AsyncLoadDataSampleTask task, OnDataGenerationListener listener) {
		super(context);
		
		this.context = context;
		
		this.task = task;
		// Registers this dialog with the task so the task's progress callbacks arrive here.
		this.task.setCallBack(this);
		onDataGenerationListener = listener;
	}
	
	@Override
	public void show() {
		setMessage("Generating Sample Record ...");
		// Back presses and outside touches can't close the dialog, so it stays open until the
		// completion alert is confirmed.
		setCancelable(false);
		setProgressStyle(STYLE_HORIZONTAL);
		
		super.show();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean returnValue = true;
		
		switch (msg.what) {
		case SETUP_PROGRESSBAR_MAX:
			setMax(100);
			break;
		case DATA_LOADING:
			int position = (Integer)(msg.obj);
			
			setProgress(position);
			break;
		case DATA_LOADED:
			AppHelper.alert(context, R.string.generation_completed, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (onDataGenerationListener != null) {
						onDataGenerationListener.onDataGenerated();
					}
					
					dismiss();
				}
			});
			break;
		default:
			// Unrecognised codes return false, leaving the message to the Handler's own
			// handleMessage.
			returnValue = false;
			break;
		}

		return returnValue;
	}

	@Override
	public void onTotalCountCalculated(int totalCount) {
	}

	@Override
	public void onDataLoading(int position) {
		Message msg = progressHandler.obtainMessage(DATA_LOADING);
		msg.obj = position;
		
		progressHandler.sendMessage(msg);
	}

	@Override
	public void onDataLoaded() {
		progressHandler.sendMessage(progressHandler.obtainMessage(DATA_LOADED));
	}
}
