/*
 * Inserts the bundled sample journeys, with their expenses, photos and spots, into the database on
 * a background thread and reports progress through a listener. doInBackground first counts every
 * insert step and reports that total. Then, for each journey, it inserts the journey, its expenses
 * and photos, the journey map, and each spot with its map, expenses and photos. The expense
 * categories come last. Each insert raises position and calls updateProgress. Photo and map
 * drawables are decoded from resources into files, and photo rows get the written file name and a
 * thumbnail. attach sets the directories and shared Resources the writes use; detach clears the
 * activity and listener.
 */
package com.example.myjourney.helpers;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.sample.SampleData;
import com.example.myjourney.sample.SampleDataManager;
import com.example.myjourney.sample.SampleExpense;
import com.example.myjourney.sample.SampleJourney;
import com.example.myjourney.sample.SamplePhoto;
import com.example.myjourney.sample.SampleSpot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class AsyncLoadDataSampleTask extends AsyncTask<Void, Void, Void> {
	private Activity activity = null;
	/**
	 * position counts finished inserts; maxValue is their total from getProcessCount and is the
	 * divisor for the percentage.
	 */
	private int position = 0;
	private int maxValue = 0;
	private File photoDir = null;
	private File filesDir = null;
	private SampleDataManager.OnSampleDataListener onSampleDataListener = null;
	/**
	 * Static so the static convertDrawableToFile can decode with it; each attach replaces it for
	 * every instance.
	 */
	private static Resources res = null;
	
	public AsyncLoadDataSampleTask(Activity activity) {
		attach(activity);
	}
	
	public void setCallBack(SampleDataManager.OnSampleDataListener callback) {
		this.onSampleDataListener = callback;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if (onSampleDataListener != null) {
			onSampleDataListener.onDataLoaded();
		}
	}
	
	/**
	 * Counts one step per category, journey, spot, expense and photo, matching the increments in
	 * doInBackground; map saves are not counted. Example: three categories and one journey with 2
	 * expenses, 1 photo and one spot holding 1 expense give 3+1+3+1+1 = 9.
	 */
	private int getProcessCount() {
		int count = SampleData.sampleExpenseCategories.length;
		for (SampleJourney journey : SampleData.sampleJourneys) {
			count++;
			count += journey.expenses.length + journey.photos.length;
			for (SampleSpot spot : journey.spots) {
				count++;
				count += spot.expenses.length + spot.photos.length;
			}
		}
		return count;
	}
	
	@Override
	protected Void doInBackground(Void... params) {

		DbHelper dbHelper = MyJourneyApp.getDbHelper();

		position = 0;
		maxValue = getProcessCount();
		if (onSampleDataListener != null) {
			onSampleDataListener.onTotalCountCalculated(maxValue);
		}
		
		int loop = 0;
		for (SampleJourney journey : SampleData.sampleJourneys) {

			String journeyDescription = journey.description;
			// A taken description gets a numeric suffix: if "Trip" exists it tries "Trip #0", then
			// "Trip #1", and so on until one is free.
			if (dbHelper.journeyExists(journeyDescription)) {
				loop = 0;
				journeyDescription = journey.description + " #" + String.valueOf(loop);
				while (dbHelper.journeyExists(journeyDescription)) {
					loop++;
					journeyDescription = journey.description + " #" + String.valueOf(loop);
				}
			}
			long journey_id = dbHelper.addJourney(journeyDescription, journey.destination, 
					journey.startDate, journey.endDate, 
					journey.latitude, journey.longitude, journey.zoomLevel, journey.note);	
			position++;
			updateProgress();
			
			for (SampleExpense expense : journey.expenses) {
				dbHelper.addJourneyExpense(journey_id, expense.description, expense.category, 
						expense.currency, expense.amount, 
						expense.expenseDate, expense.expenseTime, expense.remark);
				position++;
				updateProgress();
			}

			for (SamplePhoto photo : journey.photos) {
				// -1 as the spot id marks a photo that belongs to the journey itself rather than
				// to a spot.
				long photo_id = dbHelper.addPhoto(journey_id, -1L, 
						photo.photo_date, photo.description, photo.path, photo.image_file, 
						photo.resource_id, photo.remark);
				position++;
				updateProgress();
				// image process
				savePhotoFile(filesDir, photo, photo_id, -1L);
			}
			
			// map process
			saveMapFile(journey.mapResId, "journey_" + String.valueOf(journey_id) + ".png");
			
			for (SampleSpot spot : journey.spots) {
				long spot_id = dbHelper.addItemForJourney(journey_id, spot.description, 
						spot.startDate, spot.startTime, spot.endDate, spot.endTime, 
						spot.latitude, spot.longitude, spot.zoomLevel, spot.remark, spot.note);
				position++;
				updateProgress();
				
				// map process
				saveMapFile(spot.mapResId, "spot_" + String.valueOf(spot_id) + ".png");
				
				for (SampleExpense expense : spot.expenses) {
					dbHelper.addExpense(journey_id, spot_id, expense.description, expense.category, 
							expense.currency, expense.amount, 
							expense.expenseDate, expense.expenseTime, expense.remark);
					position++;
					updateProgress();
				}
				
				for (SamplePhoto photo : spot.photos) {
					long photo_id = dbHelper.addPhoto(journey_id, spot_id, 
							photo.photo_date, photo.description, 
							photo.path, photo.image_file, photo.resource_id, 
							photo.remark);
					position++;
					updateProgress();
					// image process
					savePhotoFile(filesDir, photo, photo_id, spot_id);
				}
			}
		}

		// Categories are inserted after all journeys but are still part of the count made in
		// getProcessCount.
		for (String category : SampleData.sampleExpenseCategories) {
			dbHelper.addExpenseCategory(category);
			position++;
			updateProgress();
		}

		return null;
	}
	
	public void savePhotoFile(File filesDir, SamplePhoto photo, long photo_id, long spot_id) {

		int resId = photo.resource_id;
		// Only photos with no image file name but a drawable resource get a file; all other photos
		// are left as inserted.
		if (photo.image_file.equals("") && resId != -1) {
			String targetPhotoFileName = MyJourneyApp.generateTargetPhotoFileName();
			File targetPhotoFile = new File(photoDir, targetPhotoFileName);
			int i = 0;
			while (targetPhotoFile.exists()) {
				i++;
				String ext = getFileExtension(targetPhotoFileName);
				// ext is put into a regular expression and replaced in the name. For example,
				// x.jpg becomes x_1.jpg; if that exists too, the next pass gives x_1_2.jpg.
				targetPhotoFileName = targetPhotoFileName.replaceAll("." + ext, "_" + String.valueOf(i) + "." + ext);
				targetPhotoFile = new File(photoDir, targetPhotoFileName);
			}
			String fileName = convertDrawableToFile(resId, targetPhotoFile);
			// update database
			MyJourneyApp.getDbHelper().updatePhotoImage(photo_id, fileName);
			
			// create thumbnail
			MyJourneyApp.createThumbnail(filesDir, spot_id, targetPhotoFile);
		}
	}

	public static String getFileExtension(String f) {
		String ext = "";
		int i = f.lastIndexOf('.');

		// Requires a dot that is neither the first nor the last character: "pic.JPG" gives "jpg",
		// while ".hidden" and "name." give "".
		if (i > 0 && i < f.length() - 1) {
			ext = f.substring(i + 1).toLowerCase();
		}
		return ext;
	};
	
	@Override
	protected void onProgressUpdate(Void... values) {
		if (activity == null) {
			Log.w("AsyncLoadDataSampleTask", "onProgressUpdate() skipped -- no activity");
		} else {
			updateProgress();
		}

		super.onProgressUpdate(values);
	}

	public void updateProgress() {
		if (onSampleDataListener != null) {
			// The integer division runs before Math.round, so 7 of 9 steps gives 700/9 = 77 with
			// no rounding up.
			onSampleDataListener.onDataLoading(Math.round(position*100/maxValue));
		}
	}
	
	private void saveMapFile(int resId, String fileName) {
		// Maps are stored in the activity's files directory as journey_<id>.png or spot_<id>.png.
		File targetMapFile = new File(activity.getFilesDir(), fileName);
		convertDrawableToFile(resId, targetMapFile);
	}
	
	/**
	 * Always writes JPEG at quality 100 whatever the file extension. Returns the bare name, or ""
	 * when the file cannot be written; errors are printed.
	 */
	private static String convertDrawableToFile(int resId, File targetPhotoFile) {
		
		// Decodes with the static Resources set by the most recent attach.
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
		if (targetPhotoFile.exists()) {
			targetPhotoFile.delete();
		}
		try {
			OutputStream os = new FileOutputStream(targetPhotoFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		
		return targetPhotoFile.getName();
	}

	public void detach() {
		// With the listener cleared, the null checks silence progress and completion callbacks
		// until a new listener is set.
		this.activity = null;
		this.onSampleDataListener = null;
	}
	
	/**
	 * Must run before execute, because photoDir, filesDir and res are all read during
	 * doInBackground.
	 */
	public void attach(Activity activity) {
		this.activity = activity;
		this.photoDir = MyJourneyApp.getPhotoDir(activity);
		this.filesDir = activity.getFilesDir();
		res = activity.getResources();
	}

	/**
	 * Returns the raw step count, not the percentage sent to onDataLoading.
	 */
	public int getProgress() {
		return position;
	}

	public boolean isCompleted() {
		// Both values start at 0, so this also returns true before doInBackground has set the
		// total.
		return (position >= maxValue);
	}
}
