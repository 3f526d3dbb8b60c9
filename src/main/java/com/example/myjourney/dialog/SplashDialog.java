/*
 * Shows a borderless splash screen in one of two modes chosen by isVisited. For a returning user
 * the sample-data controls are hidden and tapping the image closes the screen. In that mode show()
 * also starts a thread that closes it after SPLASH_TIME milliseconds. For a first visit the user
 * toggles whether sample data is wanted, and Continue reports that choice to the OnSplashListener
 * before closing; only this mode calls the listener.
 */
package com.example.myjourney.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.myjourney.R;

public class SplashDialog extends Dialog {
	protected int SPLASH_TIME = 2000;
	
	public interface OnSplashListener {
		public void onSplashClosed(boolean needSampleData);
	}
	
	private ImageButton btnToggleNeedSample = null;
	private Button btnContinue = null;
	private TextView lblGenerateSampleRecord = null;
	
	private boolean needSample = false;
	private boolean isVisited;
	private Context context = null;
	
	private OnSplashListener onSplashListener = null;
	
	public SplashDialog(Context context, boolean isVisited) {
		// The context itself is cast to OnSplashListener, so it must implement that interface or
		// construction throws ClassCastException.
		this(context, (OnSplashListener) context, isVisited);
	}
	
	public SplashDialog(Context context, 
			OnSplashListener listener, boolean isVisited) {
		super(context);

		this.isVisited = isVisited;
		this.context = context;
		
		onSplashListener = listener;

		// Removing the title must come before setContentView, because Android rejects feature
		// requests after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.dialog_splash);

		btnToggleNeedSample = (ImageButton)(findViewById(R.id.btnToggleNeedSample));
		btnContinue = (Button)(findViewById(R.id.btnContinue));
		lblGenerateSampleRecord = (TextView)(findViewById(R.id.lblGenerateSampleRecord));
		
		if (isVisited) {
			btnToggleNeedSample.setVisibility(View.GONE);
			btnContinue.setVisibility(View.GONE);
			lblGenerateSampleRecord.setVisibility(View.GONE);

			((ImageView)findViewById(R.id.splashImage)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		else {
			// needSample starts false, so the box first shows as unchecked.
			btnToggleNeedSample.setImageResource(
					needSample ? R.drawable.btn_check_on : R.drawable.btn_check_off);
			
			btnToggleNeedSample.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					needSample = !needSample;
					btnToggleNeedSample.setImageResource(
							needSample ? R.drawable.btn_check_on : R.drawable.btn_check_off);
				}
			});		
			btnContinue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onSplashListener != null) {
						onSplashListener.onSplashClosed(needSample);
					}
					
					dismiss();
				}
			});
		}
	}

	@Override
	public void show() {
		if (isVisited) {
			Thread splashThread = new Thread() {
			    @Override
			    public void run() {
			        try {
			            // wait needs the monitor of the object it is called on, here the thread
			            // itself; an interrupt ends the wait early, and the dialog still closes.
			            synchronized(this){
			                // Wait given period of time
			                wait(SPLASH_TIME);
			            }
			        } catch(InterruptedException ex){                    
			        }
	
			        dismiss();
			    }
			};
			
			splashThread.start();
		}
		
		super.show();
	}	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
}
