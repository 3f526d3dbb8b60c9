/*
 * Acts as the entry screen, and onResume picks one of three paths each time it runs. A task kept
 * across a configuration change gets a progress dialog and is reattached. A returning user sees
 * the image for a timed wait, then moves to the tab host. A first-time user gets a toggle and a
 * Continue button that either starts sample generation under a dialog or goes straight on.
 * onRetainNonConfigurationInstance detaches the running task and hands it to the recreated
 * activity, which reads it back in onCreate. Completion reaches onDataGenerated, which moves to
 * the main screen.
 */
package com.example.myjourney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.dialog.SampleDataGenerationDialog;
import com.example.myjourney.helpers.AsyncLoadDataSampleTask;

public class Splash extends Activity 
	implements SampleDataGenerationDialog.OnDataGenerationListener{
	private Thread splashThread;
	private ImageView splashImage;
	/**
	 * Wait in milliseconds before a returning user is sent on automatically.
	 */
	protected int SPLASH_TIME = 2000; 
	private ImageButton btnToggleNeedSample = null;
	private Button btnContinue = null;
	private TextView lblGenerateSampleRecord = null;
	/**
	 * Non-null only while a generation task exists, whether retained or started by Continue. It
	 * steers onResume into the reattach branch.
	 */
	public AsyncLoadDataSampleTask asyncLoadDataSampleTask = null;
	private boolean needSample = false;
	private SampleDataGenerationDialog sampleDataGenerationDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		btnToggleNeedSample = (ImageButton)findViewById(R.id.btnToggleNeedSample);
		btnContinue = (Button)findViewById(R.id.btnContinue);
		lblGenerateSampleRecord = (TextView)findViewById(R.id.lblGenerateSampleRecord);
		// Null on a fresh start. It holds a task only when the previous instance returned one from
		// onRetainNonConfigurationInstance.
		asyncLoadDataSampleTask = (AsyncLoadDataSampleTask)getLastNonConfigurationInstance();
	}

	@Override
	protected void onResume() {
        super.onResume();
        // A retained task needs a new dialog and the new activity attached; updateProgress then
        // redraws the current progress in that dialog. A dialog this activity still shows stays.
        if (asyncLoadDataSampleTask!=null){
		    if (sampleDataGenerationDialog == null){
		    	sampleDataGenerationDialog = 
		    		new SampleDataGenerationDialog(this,asyncLoadDataSampleTask,this);
		    	sampleDataGenerationDialog.show();
		    }
		    asyncLoadDataSampleTask.attach(this);
		    asyncLoadDataSampleTask.updateProgress();
        }else if (MyJourneyApp.getVisited(this)){
			btnToggleNeedSample.setVisibility(View.GONE);
			btnContinue.setVisibility(View.GONE);
			lblGenerateSampleRecord.setVisibility(View.GONE);
	        ImageView splashImage = (ImageView)findViewById(R.id.splashImage);
	        splashImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The thread waits on its own monitor, so notifying that same object ends the
					// wait early, just as the timeout would.
					synchronized(splashThread){
						splashThread.notifyAll();
					}
				}
			});

	        // Leaves after SPLASH_TIME ms (2000). Tapping the image ends the wait, so it leaves
	        // sooner. onPause interrupts the wait and leaves it no longer current, so it does not
	        // navigate; the next onResume starts a new one.
	        splashThread = new Thread(){
	        	public void run(){
	        		try{
	        			synchronized(this){
	        				wait(SPLASH_TIME);
	        			}	        			
	        		}catch(InterruptedException e){}
	        		finally{
	        			if (splashThread == this){
	        				gotoMain();
	        				finish();
	        			}
	        		}
	        	}
	        };
	        splashThread.start();
		}else{
	        // The image is redrawn from needSample because onResume runs again after each pause.
	        btnToggleNeedSample.setImageResource(
	        		(needSample)?R.drawable.btn_check_on:R.drawable.btn_check_off);
	        btnToggleNeedSample.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					needSample = !needSample;
					btnToggleNeedSample.setImageResource(
							(needSample)?R.drawable.btn_check_on:R.drawable.btn_check_off);
				}
			});
	        btnContinue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (needSample){
			            // A new task is built on every Continue press with the toggle on, and it
			            // is kept in the field so a configuration change can retain it.
			            asyncLoadDataSampleTask = new AsyncLoadDataSampleTask(Splash.this);
					    sampleDataGenerationDialog = new SampleDataGenerationDialog(Splash.this,asyncLoadDataSampleTask,Splash.this);
			            sampleDataGenerationDialog.show();
			            // The dialog is shown before the task starts, so the first progress report
			            // already has somewhere to appear.
			            asyncLoadDataSampleTask.execute();						
					}else{
						gotoMain();
					}						
				}
			});
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// splashThread is cleared before the interrupt. The interrupted thread's finally block
		// then finds it is no longer current and skips navigation.
		Thread waiting = splashThread;
		splashThread = null;
		if (waiting != null) waiting.interrupt();
	}

	/**
	 * Finishing here keeps the splash screen off the back stack once the tab host is open.
	 */
	private void gotoMain(){
        Intent i = new Intent(this,MyJourneyTabHostActivity.class);
        startActivity(i);
        finish();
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onDataGenerated() {
		gotoMain();
	}

}
