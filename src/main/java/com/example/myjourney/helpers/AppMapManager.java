/*
 * Downloads a static map image for a position and zoom level, saves it to the app's private files,
 * and then reports back through a listener. getInstance creates one shared manager from the first
 * context it is given. saveMap builds the request URL and starts a background task. The task
 * removes any earlier file of the same name and streams the response into a new file. Back on the
 * UI thread, it passes the id and position given to saveMap to the listener. The listener is
 * called after a failed download too; I/O errors are only logged.
 */
package com.example.myjourney.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myjourney.MyJourneyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class AppMapManager {

	/**
	 * Called once per started download, with the id passed to saveMap and the same LatLngZoom
	 * object that was passed in.
	 */
	public interface OnMapSavedListener {
		public void onMapSaved(long id, LatLngZoom latlngZoom);
	};

	/**
	 * Shared manager; only the context from the first getInstance call is kept, and later
	 * arguments are ignored.
	 */
	private static AppMapManager instance = null;
	/**
	 * Hand-off slots read by AsyncGrabMapTask's field initializers when saveMap creates the task.
	 */
	private long id = -1;
	private Context context = null;
	private OnMapSavedListener onMapSavedListener = null;

	private AppMapManager(Context context) {
		this.context = context;
	}

	public static AppMapManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppMapManager(context);
		}
		return instance;
	}

	/**
	 * id and listener live on the shared instance; each task takes its own copy when it is made, so
	 * a second call before the first download ends does not change what the earlier task reports.
	 */
	public void saveMap(long id, LatLngZoom currentLatLngZoom, String mapFileName, OnMapSavedListener onMapSavedListener) {
		this.id = id;
		this.onMapSavedListener = onMapSavedListener;

		String size = "400x400";
		String mapType = "roadmap";
		String markerColor = "red";
		String mapFile = MyJourneyApp.getMapFile();
		try {
			// Both the map centre and the single red marker use the given point. The zoom is
			// rounded to a whole level, so 14.6 becomes 15. %7C is the URL-encoded '|' that
			// separates the marker style from its location, and the language comes from the
			// device's default locale.
			URL url = new URL(
					"http://maps.googleapis.com/maps/api/staticmap?" +
					"center=" + String.valueOf(currentLatLngZoom.latitude) + "," + String.valueOf(currentLatLngZoom.longitude) + 
					"&zoom=" + String.valueOf(Math.round(currentLatLngZoom.zoomLevel)) + 
					"&size=" + size +
					"&maptype=" + mapType +
					"&markers=color:" + markerColor + "%7C" + 
							String.valueOf(currentLatLngZoom.latitude) + "," + 
							String.valueOf(currentLatLngZoom.longitude) +
					"&sensor=false&language=" + Locale.getDefault().getLanguage());
			
			// The stored context must be an Activity, because the task needs it for getFilesDir
			// and openFileOutput.
			AsyncGrabMapTask asyncGrabMapTask = new AsyncGrabMapTask((Activity) context, url, mapFileName,
					currentLatLngZoom);
			asyncGrabMapTask.execute();

		} catch (MalformedURLException e) {
			// With a malformed URL no task starts, so the listener is never called for this id.
			e.printStackTrace();
		}
	}


	private final class AsyncGrabMapTask extends AsyncTask<Void, Void, LatLngZoom> {
		private Activity activity = null;
		private URL url = null;
		private String outputFile = "";
		private LatLngZoom latLngZoom = null;
		/**
		 * Field initializers run before the constructor body, so these two fields capture the
		 * manager's id and listener as they were when saveMap made this task.
		 */
		private final long id = AppMapManager.this.id;
		private final OnMapSavedListener onMapSavedListener = AppMapManager.this.onMapSavedListener;

		/**
		 * GrabMapTask constructor
		 * 
		 * @param activity
		 * @param url
		 */
		public AsyncGrabMapTask(Activity activity, URL url, String outputFile, LatLngZoom latLngZoom) {
			Log.v("CommonMapFragment", "CommonMapActivity::AsyncGrabMapTask()");

			this.activity = activity;
			this.url = url;
			this.outputFile = outputFile;
			this.latLngZoom = latLngZoom;
		}

		@Override
		protected void onPostExecute(LatLngZoom latlngZoom) {
			// Runs on the UI thread whether or not the copy succeeded; the value passed on is
			// doInBackground's result, the constructor's LatLngZoom.
			if (onMapSavedListener != null) {
				onMapSavedListener.onMapSaved(id, latlngZoom);
			}
		}
		
		@Override
		protected LatLngZoom doInBackground(Void... params) {
			Log.v("CommonMapFragment", "CommonMapActivity::doInBackground : outputFile = " + this.outputFile);

			InputStream input = null;
			FileOutputStream output = null;
			try {
				File file = new File(activity.getFilesDir(), outputFile);
				Log.v("CommonMapFragment", "CommonMapActivity::doInBackground : check file exist");
				// The old file is deleted first, so if the connection fails before openFileOutput
				// runs, no stale map is left under this name.
				if (file.exists()) {
					Log.v("CommonMapFragment", "CommonMapActivity::doInBackground : file exist");
					file.delete();
				} else {
					Log.v("CommonMapFragment", "CommonMapActivity::doInBackground : file not exist");
				}

				input = url.openConnection().getInputStream();
				output = activity.openFileOutput(outputFile,
						Activity.MODE_PRIVATE);
				Log.v("CommonMapFragment",
						"CommonMapActivity::doInBackground : open output file");

				// Copies the response in 1024-byte chunks until read returns -1 at end of stream.
				byte[] data = new byte[1024];
				Log.v("CommonMapFragment", "CommonMapActivity::outputing data");

				int count;
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}

			} catch (IOException e) {
				Log.v("CommonMapFragment", "error: " + e.toString());
				e.printStackTrace();
			} finally {
				// The output is closed before the input, and each close has its own try, so a
				// failure closing one still lets the other close.
				if (output != null) {
					try {
						Log.v("CommonMapFragment",
								"CommonMapActivity::output finished");
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			return latLngZoom;
		}
	}

}
