/*
 * Handler subclass that keeps a progress dialog and a completion listener given at construction.
 * handleMessage passes every message to the base Handler unchanged.
 */
package com.example.myjourney.helpers;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

public class ProgressHandler extends Handler {

	/**
	 * Message code constant for a finished process.
	 */
	public static final int PROCESS_COMPLETED = 1;

	private ProgressDialog progressDialog = null;
	private OnProgressHandlerListener onProgressHandlerListener = null;
	
	public ProgressHandler(ProgressDialog _progressDialog, 
			               OnProgressHandlerListener _onProgressHandlerListener) {
		progressDialog = _progressDialog;
		onProgressHandlerListener = _onProgressHandlerListener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
	/**
	 * Callback a caller supplies to hear that a process has completed.
	 */
	public interface OnProgressHandlerListener {
		public void onProcessCompleted();
	}
}
