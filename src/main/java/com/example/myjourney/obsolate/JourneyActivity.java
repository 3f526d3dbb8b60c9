/*
 * Edits the journey whose id arrives in the journey_id intent extra. It loads that journey into
 * the shared MyJourneyApp.currJourney, fills the fields from it and shows the stored map image
 * journey_<id>.png. Tapping the image opens CommonMapActivity. A RESULT_OK reply carries a picked
 * position; saveMap turns it into a static map URL, and a background GrabWebImageRunnable
 * downloads the PNG and posts a redraw to the UI thread. onPause copies the field text back into
 * currJourney.
 */
package com.example.myjourney.obsolate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.CommonMapActivity;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.DbHelper;
import com.example.myjourney.models.Journey;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class JourneyActivity extends Activity implements View.OnClickListener {
	DbHelper dbHelper;
	private final String LOG_TAG = "JourneyActivity";

	long journey_id;
	EditText edtDescription, edtDestination;
	TextView txtStartDate, txtEndDate;
	EditText edtRemark;
	private ImageView imgDestination;
	/**
	 * Last position returned by the map screen; both stay 0.0 until a pick arrives, and the next
	 * map launch starts from them.
	 */
	double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journey);

		// Get data from intent and bind them to UI control
		journey_id = getIntent().getLongExtra("journey_id", 0);

		// journey_id falls back to 0 when the extra is missing. The journey is stored in the
		// app-wide field, so onPause later writes into this same object.
		MyJourneyApp.currJourney = MyJourneyApp.getDbHelper().getJourney(
				journey_id);

		edtDescription = (EditText) findViewById(R.id.edtDescription);
		edtDestination = (EditText) findViewById(R.id.edtDestination);
		txtStartDate = (TextView) findViewById(R.id.txtStartDate);
		txtStartDate.setOnClickListener(this);

		txtEndDate = (TextView) findViewById(R.id.txtEndDate);
		txtEndDate.setOnClickListener(this);

		edtRemark = (EditText) findViewById(R.id.edtRemark);
		imgDestination = (ImageView) findViewById(R.id.imgDestination);
		imgDestination.setOnClickListener(this);

		Journey currJourney = MyJourneyApp.currJourney;
		edtDescription.setText(currJourney.description);
		edtDestination.setText(currJourney.destination);
		txtStartDate.setText(currJourney.startDate);
		txtEndDate.setText(currJourney.endDate);
		edtRemark.setText(currJourney.remark);
		// showDestinationMap declares FileNotFoundException; here it is only printed and the
		// screen stays open.
		try {
			showDestinationMap();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void showDestinationMap() throws FileNotFoundException {
		// The name journey_<id>.png, e.g. journey_7.png, must match the names built in onClick and
		// saveMap, so that display, map picker and download all use one file.
		String mapFilename = "journey_" + String.valueOf(journey_id) + ".png";
		// A missing file leaves the image view as it is.
		AppHelper.showMap(this, mapFilename, imgDestination);
	}

	@Override
	public void onClick(View view) {

		if (view == txtStartDate || view == txtEndDate) {
			AppHelper.selectDate(this, view);
		} else {
			if (view == imgDestination) {
				Intent intent = new Intent(JourneyActivity.this,
						CommonMapActivity.class);
				String mapFilename = "journey_" + String.valueOf(journey_id)
						+ ".png";
				intent.putExtra("title", edtDescription.getText().toString());
				intent.putExtra("map_filename", mapFilename);
				
				// Pass current latitude and longitude to the map activity
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				// Request code 2 is the one onActivityResult matches to handle the returned
				// position.
				startActivityForResult(intent, 2);
			}
		}
	}

	@Override
	protected void onPause() {
		Journey currJourney = MyJourneyApp.currJourney;
		// Writes the on-screen values back into the shared journey object only; nothing here
		// stores them in the database.
		currJourney.description = edtDescription.getText().toString();
		currJourney.destination = edtDestination.getText().toString();
		currJourney.startDate = txtStartDate.getText().toString();
		currJourney.endDate = txtEndDate.getText().toString();
		currJourney.remark = edtRemark.getText().toString();

		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case 2:
			// Only a saved pick (RESULT_OK, with the position as extras) refreshes the map; Back
			// without a change returns no intent.
			if (resultCode != RESULT_OK)
				break;
			// Kept in the fields so the next map launch starts here; missing extras fall back to
			// 0.0.
			latitude = intent.getDoubleExtra("latitude", 0);
			longitude = intent.getDoubleExtra("longitude", 0);
			saveMap(latitude, longitude);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_save:
			// RESULT_OK tells the caller to keep the edits; the values reach
			// MyJourneyApp.currJourney through onPause as the activity finishes.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_action_delete, menu);
		return true;
	}
	

	private void saveMap(double mLatitude, double mLongitude) {
		Log.v(LOG_TAG, "savemap");

		String size = "400x400";
		String mapType = "roadmap";
		String markerColor = "red";
		int zoom = 13;

		try {
			// With latitude 1.5 and longitude 2.5, the query reads
			// center=1.5,2.5&zoom=13&size=400x400&maptype=roadmap&markers=color:red%7C1.5,2.5&sensor=false,
			// where %7C is the percent-encoded | between marker style and position.
			URL url = new URL("http://maps.googleapis.com/maps/api/staticmap"
					+ "?center=" + String.valueOf(mLatitude) + ","
					+ String.valueOf(mLongitude) + "&zoom="
					+ String.valueOf(zoom) + "&size=" + size + "&maptype="
					+ mapType + "&markers=color:" + markerColor + "%7C"
					+ String.valueOf(mLatitude) + ","
					+ String.valueOf(mLongitude) + "&sensor=false");

			String mapFilename = "journey_" + String.valueOf(journey_id) + ".png";

			GrabWebImageRunnable myRunnable = new GrabWebImageRunnable(this,
					url, mapFilename);
			// Network access is not allowed on Android's main thread, so the download runs on its
			// own thread.
			new Thread(myRunnable).start();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Downloads one URL into a file under getFilesDir, then redraws the outer activity's
	 * imgDestination.
	 */
	private class GrabWebImageRunnable implements Runnable {
		private URL url;
		private String outputFile;
		private final Context context;

		GrabWebImageRunnable(Context context, URL urlStr, String outputfile) {
			this.context = context;
			this.url = urlStr;
			this.outputFile = outputfile;
		}

		@Override
		public void run() {
			Log.v(LOG_TAG, "GrabWebImageRunnable.Run : internal path = "
					+ this.context.getFilesDir()+"\nurl="+url);
			
			InputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				/*
				 * Repeatly save new download file, so we need to delete old
				 * file first
				 */
				File filePath = new File(this.context.getFilesDir(), outputFile);
				// The old map is removed before the request, so a failed download leaves no
				// earlier image behind.
				if (filePath.exists()) {
					filePath.delete();
				}
				inputStream = url.openConnection().getInputStream();

				outputStream = this.context.openFileOutput(outputFile,
						Context.MODE_PRIVATE);

				int bytesRead = -1;
				byte[] buffer = new byte[1024];
				// Copies in 1024-byte chunks until read returns -1 at end of stream, writing only
				// the bytesRead bytes of each chunk.
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}

			} catch (IOException e) {
				e.printStackTrace();

			} finally {

				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Update the bitmap
				imgDestination.post(new Runnable() {

					@Override
					public void run() {
						AppHelper.showMap(JourneyActivity.this, outputFile, imgDestination);
					}

				});
			}

		}

	}
}
