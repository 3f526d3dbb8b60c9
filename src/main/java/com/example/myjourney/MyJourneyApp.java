/*
 * Holds the app's shared state and the operations on it: one database helper, the app-wide data
 * row, and the journey, route, expense and photo currently being edited, all in static fields that
 * activities read and write. tabHostMode picks which of app, journey or route the note, map, title
 * and id methods act on, so callers set it and load the matching record before calling them. Save
 * methods insert when an id marks a new item and update otherwise, renaming the map PNG in the
 * files directory once the real id is known. Remove methods delete photo files, thumbnails and map
 * files before the database rows, and the rest wraps default SharedPreferences for filters, temp
 * photo paths and typed settings.
 */
package com.example.myjourney;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.CommonMapInfo;
import com.example.myjourney.helpers.DbHelper;
import com.example.myjourney.helpers.ExternalStorage;
import com.example.myjourney.helpers.KeyValue;
import com.example.myjourney.helpers.LatLngZoom;
import com.example.myjourney.helpers.PhotoFilter;
import com.example.myjourney.models.AppData;
import com.example.myjourney.models.Expense;
import com.example.myjourney.models.Journey;
import com.example.myjourney.models.JourneyRoute;
import com.example.myjourney.models.PhotoItem;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyJourneyApp extends Application { 
	private static final boolean DEBUG = true;
	private static final String LOG_TAG = "MyJourneyApp";

    private static final String MY_DB = "my_db";
    /**
     * Created in onCreate and set to null in onTerminate; every static method that goes through
     * getDbHelper relies on onCreate having run first.
     */
    private static DbHelper dbHelper;
	/**
	 * Loaded once at startup; updateNote in App mode changes this object and writes it back, so
	 * getAppNote and getCurrNote read the in-memory copy.
	 */
	private static AppData appData;
	
	/**
	 * Decides which record getCurrNote, updateNote, updateCurrentMap, getMapFile, getCurrentId and
	 * the title methods use; App has no map, so getMapFile returns an empty name and
	 * updateCurrentMap does nothing in that mode.
	 */
	public static TabHostMode tabHostMode = TabHostMode.App;
	public static long current_item_id = AppConst.NEW_ITEM;
	
	/**
	 * Records under edit; they stay null until a load method or a caller sets them, and the save,
	 * remove and title methods dereference them without checks.
	 */
	public static Journey currJourney = null;
	public static JourneyRoute currRoute = null;
	public static Expense currExpense = null;
	public static PhotoItem currPhoto = null;

	/**
	 * Returns false only while the "hasVisited" flag is absent or false and sets it in the same
	 * call, so the first call on a fresh install returns false and every later call returns true.
	 */
	public static boolean getVisited(Context context) { 
        boolean result = false; 
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        result = sp.getBoolean("hasVisited", false);
        if (!result) { 
                SharedPreferences.Editor editor = sp.edit(); 
                editor.putBoolean("hasVisited", true); 
                editor.commit();
        } 
        return result;
	} 
	
	@Override
    public void onCreate() {
        super.onCreate();
        
        // The application context outlives any activity, so the helper it builds can stay open for
        // the whole process.
        dbHelper = new DbHelper(getApplicationContext());

        // Must come after the helper is assigned, since getDbHelper returns the field set just
        // above.
        appData = getDbHelper().getAppData();
       
        initImageLoader(this);
    }
	
	/**
	 * Thread priority becomes NORM_PRIORITY - 2 (that is 3), each image is held in memory at one
	 * size only, disk cache files are named by MD5 of the image key, and LIFO order loads the
	 * newest request first; ImageLoader must be initialised like this before any image is
	 * displayed, which onCreate ensures.
	 */
	public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .writeDebugLogs()
            .build();
        
        ImageLoader.getInstance().init(config);
    }
	
	public static String getAppNote() {
		return appData.note;
	}
	
	/**
	 * App mode also stamps lastUpdate before writing appData; Journey and Spot modes need
	 * currJourney or currRoute loaded, and their write methods take the whole record after its
	 * note field has been set.
	 */
	public static void updateNote(String note) {
		switch (tabHostMode) {
			case App:
				appData.lastUpdate = AppHelper.getNowStr();
				appData.note = note;
				getDbHelper().updateAppData(appData);
				break;
			case Journey:
				currJourney.note = note;
				getDbHelper().updateJourneyNote(currJourney);
				break;
			case Spot:
				currRoute.note = note;
				getDbHelper().updateRouteNote(currRoute);
				break;
		}
	}
	
	@Override
    public void onTerminate() {
        super.onTerminate();

        // After this, getDbHelper returns null, so no static method may touch the database once
        // the application has terminated.
        dbHelper.close();
        dbHelper = null;
    }

	public static DbHelper getDbHelper() {
		return dbHelper;
	}
	
	/**
	 * The route is inserted when its id equals NEW_ITEM and updated otherwise; the caller must be
	 * in Spot mode, since getMapFile builds the map name from tabHostMode. The old name is read
	 * before the insert because it is derived from the id: a new route's map saved as "spot_" +
	 * NEW_ITEM + ".png" becomes "spot_42.png" once the database hands back id 42.
	 */
	public static void saveCurrentRoute(Context context) {
		if (currRoute.id == AppConst.NEW_ITEM) {
			String oldMapFileName = getMapFile();

			currRoute.id = dbHelper.addItemForJourney(
				currJourney.id, 
				currRoute.description,
				currRoute.startDate,
				currRoute.startTime,
				currRoute.endDate,
				currRoute.endTime,
				currRoute.latitude,
				currRoute.longitude,
				currRoute.zoomLevel ,
				currRoute.remark,
				currRoute.note);

			// Runs after currRoute.id is replaced, so the second getMapFile call yields the name
			// for the new id.
			AppHelper.moveFile(
					context.getFilesDir(), 
					oldMapFileName, 
					getMapFile());
		}
		else {
			dbHelper.updateSpot(
				currRoute.id, 
				currRoute.description,
				currRoute.startDate,
				currRoute.startTime,
				currRoute.endDate,
				currRoute.endTime,
				currRoute.latitude,
				currRoute.longitude,
				currRoute.zoomLevel ,
				currRoute.remark,
				currRoute.note);
		}
	}

	/**
	 * Uses the journey's stored position only if isValidLatLng accepts it and that journey's map
	 * PNG exists in the files directory; if either check fails, all three values fall back to the
	 * AppConst defaults together.
	 */
	public static LatLngZoom getDefaultLatLngZoom(Activity activity) {
		double latitude = currJourney.latitude;
		double longitude = currJourney.longitude;
		float zoomLevel = currJourney.zoomLevel;
		
		boolean isDataValid = AppHelper.isValidLatLng(latitude, longitude);
		if (isDataValid) {
			String filename = getJourneyMapFile(currJourney.id);
			File file = new File(activity.getFilesDir(), filename);
			isDataValid = file.exists();
		}
		if (!isDataValid) {
			// populate the Pacific Ocean area
		    	latitude = AppConst.DEFAULT_LATITUDE;
		    	longitude = AppConst.DEFAULT_LONGITUDE;
		    	zoomLevel = AppConst.DEFAULT_ZOOM_LEVEL;
		}
		return new LatLngZoom(latitude, longitude, zoomLevel);
	}
	
	/**
	 * Same insert-or-update rule as saveCurrentRoute, with the caller in Journey mode. addJourney
	 * takes no note, so the note is written in a second call once currJourney.id holds the new id;
	 * the update branch leaves the note to updateNote.
	 */
	public static void saveCurrentJourney(Context context) {
		if (currJourney.id == AppConst.NEW_ITEM) {
			String oldMapFileName = getMapFile();
			currJourney.id = dbHelper.addJourney(
				currJourney.description,
				currJourney.destination,
				currJourney.startDate,
				currJourney.endDate,
				currJourney.latitude,
				currJourney.longitude,
				currJourney.zoomLevel,
				currJourney.remark);
			dbHelper.updateJourneyNote(currJourney);

			AppHelper.moveFile(
					context.getFilesDir(), 
					oldMapFileName, 
					getMapFile());
		}
		else {
			dbHelper.updateJourney(
				currJourney.id,
				currJourney.description,
				currJourney.destination,
				currJourney.startDate,
				currJourney.endDate,
				currJourney.latitude,
				currJourney.longitude,
				currJourney.zoomLevel,
				currJourney.remark);
		}
	}

	public static void loadJourney(long journey_id) {
		currJourney = getDbHelper().getJourney(journey_id);
	}

	public static void loadRoute(long route_id) {
		currRoute = getDbHelper().getItem(route_id);
	}
	
	/**
	 * Spot is the mode for a route; App covers the app-wide note and has no map or id.
	 */
	public static enum TabHostMode { 
		App, Journey, Spot
	}

	/**
	 * Requests a 400x400 roadmap centred on the point, with a red marker at the same point ("%7C"
	 * is the URL-encoded "|" separator); the zoom is rounded, so 12.6 becomes 13, and labels use
	 * the device language. The download runs on a new thread, so this returns at once; if the URL
	 * cannot be built the stack trace is printed and nothing is fetched. It is an instance method
	 * because the runnable is a non-static inner class.
	 */
	public void saveMap(Context context, double latitude, double longitude, float zoomLevel, String fileName, ImageView imageView) {
		String size = "400x400";
		String mapType = "roadmap";
		String markerColor = "red";

		URL url = null;
		try {
			url = new URL("http://maps.googleapis.com/maps/api/staticmap?" 
				+ "center=" + String.valueOf(latitude) + "," + String.valueOf(longitude)
				+ "&" + "zoom=" + String.valueOf(java.lang.Math.round(zoomLevel))
				+ "&" + "size=" + size
				+ "&" + "maptype=" + mapType
				+ "&" + "markers=color:" + markerColor + "%7C" + String.valueOf(latitude) + "," + String.valueOf(longitude)
				+ "&" + "sensor=false"
				+ "&" + "language=" + Locale.getDefault().getLanguage()
			);
		    GrabWebImageRunnable myRunnable = new GrabWebImageRunnable(context, url, fileName, imageView);
		   
		    new Thread(myRunnable).start();

		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
/** 
 * This is the runnable which starts the download in the background. 
 */ 
private class GrabWebImageRunnable implements Runnable { 

    /**
     * Target name inside the app's private files directory, plus the view that shows the result
     * once the download ends.
     */
    private URL url; 
    private String outputFile;
    private ImageView imageView;
    private final Context context;

    GrabWebImageRunnable(Context context, URL url, String outputFile, ImageView imageView) { 
        this.context = context;
        this.url = url; 
        this.outputFile = outputFile;
        this.imageView = imageView;
    } 

    @Override
    public void run() { 
        InputStream input = null; 
        FileOutputStream output = null; 

        try { 
        	// The old file is removed first so a finished download never appends to or mixes with
        	// an earlier map.
        	File file = new File(context.getFilesDir(), outputFile);
        	if (file.exists())
        		file.delete();
        	
        	input = url.openConnection().getInputStream(); 
        	output = context.openFileOutput(outputFile, Context.MODE_PRIVATE);
        
            byte[] data = new byte[1024]; 
            int count; 

            // read returns -1 at end of stream and may fill fewer than 1024 bytes, so only count
            // bytes are written each pass.
            while ((count = input.read(data)) != -1) { 
                output.write(data, 0, count); 
            } 
        } 
        catch (IOException e) { 
            e.printStackTrace();
        } 
        finally {
			if (output != null) { 
			    try { 
			        output.close(); 
			    } 
			    catch (IOException e) { 
			       e.printStackTrace(); 
			    } 
			} 
			if (input != null) { 
			    try { 
			        input.close(); 
			    } 
			    catch (IOException e) { 
			        e.printStackTrace();
			    } 
			}
	        
	        // Views may only be touched on the UI thread, and post queues showMap there from this
	        // background thread.
	        imageView.post(new Runnable() {
	   		 
			    @Override
			    public void run() {
					AppHelper.showMap(context, outputFile, imageView);
			    }
			 });
        } 
    } 
} 	
	
	public static void loadExpense(long expense_id) {
		currExpense = getDbHelper().getExpense(expense_id);
	}

	/**
	 * Inserts when id equals NEW_ITEM, using the expense's own journeyId; unlike updateExpense,
	 * the id returned by addExpense is not stored back into currExpense.
	 */
	public static void saveExpense() {
		if (currExpense.id == AppConst.NEW_ITEM) {
			getDbHelper().addExpense(
				currExpense.journeyId, 
				currExpense.routeId,
				currExpense.description,
				currExpense.category,
				currExpense.currency,
				currExpense.amount,
				currExpense.expenseDate,
				currExpense.expenseTime,
				currExpense.remark);
		}
		else {
			getDbHelper().updateExpense(
				currExpense.id, 
				currExpense.journeyId, 
				currExpense.routeId,
				currExpense.description,
				currExpense.category,
				currExpense.currency,
				currExpense.amount,
				currExpense.expenseDate,
				currExpense.expenseTime,
				currExpense.remark);
		}
	}

	public static boolean deleteCurrExpense() {
		// True when at least one row was deleted.
		return (getDbHelper().deleteExpense(currExpense.id) > 0);
	}

	public static void updateCurrentMap(LatLngZoom latLngZoom) {
		updateCurrentMap(latLngZoom.latitude, latLngZoom.longitude, latLngZoom.zoomLevel);
	}
	
	/**
	 * Copies the position into the record for the current mode, and writes it to the database only
	 * when that record's id is non-zero; otherwise only the in-memory fields change and the save
	 * methods store them with the rest of the record. App mode changes nothing.
	 */
	public static void updateCurrentMap(double latitude, double longitude, float zoomLevel) {
		switch (tabHostMode) {
			case Journey:
				currJourney.latitude = latitude;
				currJourney.longitude = longitude;
				currJourney.zoomLevel = zoomLevel;
				if (currJourney.id != 0)
					updateJourneyMap();
				break;
			case Spot:
				currRoute.latitude = latitude;
				currRoute.longitude = longitude;
				currRoute.zoomLevel = zoomLevel;
				if (currRoute.id != 0)
					updateRouteMap();
				break;
		}
	}
	
	/**
	 * Each updateJourneyMap overload ends in the four-argument form, which writes only the
	 * position columns through DbHelper.
	 */
	public static void updateJourneyMap() {
		updateJourneyMap(
				currJourney.id, 
				currJourney.latitude, 
				currJourney.longitude, 
				currJourney.zoomLevel);
	}
	
	public static void updateJourneyMap(long id, LatLngZoom latLngZoom) {
		 updateJourneyMap(id, latLngZoom.latitude, latLngZoom.longitude, latLngZoom.zoomLevel);
	}
	
	public static void updateJourneyMap(long id, double latitude, double longitude, float zoomLevel) {
		getDbHelper().updateJourneyMap(id, latitude, longitude, zoomLevel);
	}	

	/**
	 * The updateRouteMap overloads mirror the journey ones and end in DbHelper.updateRouteMap.
	 */
	public static void updateRouteMap() {
		updateRouteMap(currRoute.id, currRoute.latitude, currRoute.longitude, currRoute.zoomLevel);
	}
	
	public static void updateRouteMap(long id, LatLngZoom latLngZoom) {
		updateRouteMap(id, latLngZoom.latitude, latLngZoom.longitude, latLngZoom.zoomLevel);
	}
	
	public static void updateRouteMap(long id, double latitude, double longitude, float zoomLevel) {
		getDbHelper().updateRouteMap(id, latitude, longitude, zoomLevel);
	}	
	
	public static boolean removeCurrJourney(Context context) {
		return removeJourney(context, currJourney.id);
	}
	
	/**
	 * Removes every route first (photos, map file, row), then the journey's photos and map file,
	 * then the journey row. If any route row fails to delete, it stops there and returns false,
	 * and the journey and its remaining data stay in place. The only caller passes currJourney.id,
	 * so the journey_id argument and currJourney.id agree.
	 */
	private static boolean removeJourney(Context context, long journey_id) {
		boolean result = removeAllRoutes(context, currJourney.id);
		
		if (result) {
			// remove photos
			removeJourneyPhotos(context, journey_id);
			
			// remove map PNG file, if exist
			removeJourneyMapFile(context, journey_id);
			
			// then, remove the current journey
			result = (getDbHelper().deleteJourney(currJourney.id) > 0);
		}
		return result;
	}
	
	private static boolean removeJourneyMapFile(Context context, long journey_id) {
		String mapFilename = getJourneyMapFile(journey_id);
		File mapFile = new File(context.getFilesDir(), mapFilename);
		// Returns true when there is no file to delete; callers here ignore the result.
		return (mapFile.exists()) ? mapFile.delete() : true;
	}
	
	/**
	 * Returns true for a journey with no routes; otherwise it stops at the first route whose
	 * removal returns false.
	 */
	private static boolean removeAllRoutes(Context context, long journey_id) {
		// remove all routes belong to the specified journey
		Long[] routeIds = getDbHelper().getJourneyRouteIds(journey_id);

		boolean result = true;
		for (int i = 0; i < routeIds.length; i++) {
			long routeId = routeIds[i];
			result = removeRoute(context, routeId);
			if (!result) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	public static boolean removeCurrRoute(Context context) {
		return removeRoute(context, currRoute.id);
	}
	
	/**
	 * Files go first while their rows still exist, because removePhotoFiles finds the photo files
	 * through the photo rows; the result reflects only whether the route row was deleted.
	 */
	private static boolean removeRoute(Context context, long routeId) {

		// remove photos
		removeRoutePhotos(context, routeId);
		
		// remove map PNG file, if exist
		removeRouteMapFile(context, routeId);
		
		return (getDbHelper().deleteRoute(routeId) > 0);
	}
	
	private static boolean removeRouteMapFile(Context context, long routeId) {
		String mapFilename = getRouteMapFile(routeId);
		File mapFile = new File(context.getFilesDir(), mapFilename);
		return (mapFile.exists()) ? mapFile.delete() : true;
	}
	
	private static void removeAllRoutePhotos(Context context, long journey_id) {
		// remove photo files for all routes belong to the specified journey
		Long[] routeIds = getDbHelper().getJourneyRouteIds(journey_id);
		for (int i = 0; i < routeIds.length; i++) {
			long routeId = routeIds[i];
			removeRoutePhotos(context, routeId);
		}
	}
	
	/**
	 * Files are removed with route id -1, then the journey's photo rows are deleted by journey id.
	 */
	private static void removeJourneyPhotos(Context context, long journey_id) {
		removePhotoFiles(context, -1);
		getDbHelper().deleteJourneyPhotos(journey_id);
	}

	/**
	 * Walks the photos of currJourney for the given route and deletes the thumbnail and photo file
	 * only for rows with an empty path, which updatePhotoImage and addPhoto store for photos the
	 * app keeps in its own folder; rows with a path point to linked photos, whose files are left
	 * alone.
	 */
	private static void removePhotoFiles(Context context, long route_id) {
		File filesDir = context.getFilesDir();
		Cursor cursor = getDbHelper().getPhotos(currJourney.id, route_id);

		// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String path = cursor.getString(cursor.getColumnIndex("path"));
			if (path.equals("")) {
				String image_file = cursor.getString(cursor.getColumnIndex("image_file"));
				if (!image_file.equals("")) {
						// remove thumbnail file, if exist
						File thumbnailFile = new File(getThumbnailDir(filesDir, route_id, image_file), image_file);
						if (thumbnailFile.exists())
							thumbnailFile.delete();		
						// remove photo file, if exist
						File photoFile = new File(getPhotoDir(context), image_file);
						if (photoFile.exists())
							photoFile.delete();
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
	}
	
	private static void removeRoutePhotos(Context context, long route_id) {
		removePhotoFiles(context, route_id);
		getDbHelper().deleteRoutePhotos(currJourney.id, route_id);
	}
	
	public static boolean deleteCurrPhoto() {
		// True only when exactly one row was deleted.
		return getDbHelper().deletePhoto(currPhoto.id) == 1;
	}
	
	/**
	 * Counts the ids whose delete removed exactly one row: three ids with one already gone gives
	 * 2.
	 */
	public static int deletePhotos(Long[] photoIds) {
		int result = 0;
		
		for (int i = 0; i < photoIds.length; i++) {
			if (getDbHelper().deletePhoto(photoIds[i]) == 1)
				result++;
		}
		return result;
	}
	
	/**
	 * Descriptions come back in the order the cursor returns the current journey's routes.
	 */
	public static ArrayList<String> getCurrJourneySpotDescriptions() {
		long journey_id = currJourney.id;
		Cursor cursor = getDbHelper().getItemDescriptionsForJourney(journey_id);
		
		ArrayList<String> result = new ArrayList<String>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result.add(cursor.getString(cursor.getColumnIndex("description")));
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Resets to no date range, every item selected and an empty selection list, matching the
	 * defaults getPhotoFilter uses when the keys are absent.
	 */
	public static void resetPhotoFilter(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("photofilter_startDate", "");
		editor.putString("photofilter_endDate", "");
		editor.putBoolean("photofilter_all_selected", true);
		editor.putString("photofilter_selected_string", "");
		editor.commit();
	}
	
	/**
	 * The selection is stored as one "|"-joined string, so "a|b" becomes the list [a, b]; items
	 * must not contain "|". The length check is needed because "".split would yield one empty
	 * item, and split also drops trailing empties, so "a|" gives [a].
	 */
	public static PhotoFilter getPhotoFilter(Context context) {
		PhotoFilter filter = new PhotoFilter();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		
		filter.startDate = pref.getString("photofilter_startDate", "");
		filter.endDate = pref.getString("photofilter_endDate", "");
		filter.isAllSelected = pref.getBoolean("photofilter_all_selected", true);
		filter.selectedList.clear();
		String selected = pref.getString("photofilter_selected_string", "");
		if (selected.length() > 0) {
			String[] split = selected.split("\\|");
			
			for (int i = 0; i < split.length; i++) {
				filter.selectedList.add(split[i]);
			}
		}
		return filter;
	}
	
	/**
	 * Each item is prefixed with "|" and the first character then dropped: [a, b] builds "|a|b"
	 * and stores "a|b"; an empty list stores "", which getPhotoFilter reads back as an empty list.
	 */
	public static void updatePhotoFilter(Context context, PhotoFilter filter) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("photofilter_startDate", filter.startDate);
		editor.putString("photofilter_endDate", filter.endDate);
		editor.putBoolean("photofilter_all_selected", filter.isAllSelected);
		StringBuffer sb = new StringBuffer();
		
		for (String s : filter.selectedList) {	
			sb.append("|");
			sb.append(s);
		}
		if (sb.length() != 0)
			sb.deleteCharAt(0);
		editor.putString("photofilter_selected_string", sb.toString());
		editor.commit();
	}
	
	public static String getPhotoPathStr(Context context, String image_file) {
		File file = new File(getPhotoDir(context), image_file);
		return file.getAbsolutePath();
	}
	
	/**
	 * storage_location is stored as a string and parsed, so a missing value means 0 and a
	 * non-numeric one throws NumberFormatException. LOCAL_STORAGE selects the public DCIM folder;
	 * any other value selects a photos folder under the package name on the SD card path. mkdirs
	 * runs on every call so the returned folder exists whenever it can be created.
	 */
	public static File getPhotoDir(Context context) {
		int storageLocation = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("storage_location", "0"));
		File result;
		if (storageLocation == AppConst.LOCAL_STORAGE)
			// public DCIM directory
			result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
		else
			// External SD card (public)
			result = new File(ExternalStorage.getSdCardPath() + "/" + context.getPackageName() + "/photos");
		result.mkdirs();
		return result;
	}
	
	public static File getTempPhotoFile(Context context) throws IOException {
		// Created in the JVM's default temporary directory with a random middle part, for example
		// temp123.jpg.
		return File.createTempFile("temp", ".jpg");
	}
	
	/**
	 * Gives "IMG_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg", so two photos taken in the same
	 * second get the same name.
	 */
	public static String generateTargetPhotoFileName() {
		String dateTimeStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return  "IMG_" + dateTimeStr + ".jpg";
	}
	
	public static File createTargetPhotoFile(Context context, long route_id) {
		return new File(getPhotoDir(context), generateTargetPhotoFileName());
	}
	
	public static boolean isLargeLayout(Context context) {
		return context.getResources().getBoolean(R.bool.large_layout);
	}
	
	public static long addPhoto(Context context, long route_id, String description, String remark, File photoFile) {
		// The empty path marks the new photo as held in the app's own photo folder, and the date
		// is today's.
		return getDbHelper().addPhoto(currJourney.id, route_id, AppHelper.getTodayStr(), description, "", photoFile.getName(), -1, remark);
	}
	
	public static void updatePhotoImage(long photo_id, File photoFile, boolean isLinkingPhoto) {
		// A linked photo keeps its folder as the path; any other photo gets an empty path, which
		// removePhotoFiles treats as a file it may delete.
		String path = (isLinkingPhoto) ? photoFile.getParent() : "";
		getDbHelper().updatePhotoImage(photo_id, photoFile.getName(), path);
	}
	
	public static void deletePhoto(long photo_id) {
		getDbHelper().deletePhoto(photo_id);
	}

	public static File restore_tempPhotoFile(Context context) {
		String  tempPhotoFileName;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				
		tempPhotoFileName = pref.getString("tempPhotoFile","");
		// Returns a File built from the path saved by save_tempPhotoFile; because preferences
		// persist, the path can be recovered after the activity or process is recreated.
		return new File(tempPhotoFileName);
	}

	public static void save_tempPhotoFile(Context context, File tempPhotoFile) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString("tempPhotoFile", tempPhotoFile.getAbsolutePath());
		editor.commit();
	}
	
	/**
	 * These helpers use commit, which writes synchronously and blocks until the preference is
	 * stored.
	 */
	public static void savePref(Context context, String key, String value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(key, value);
		editor.commit();
	}
	
	public static boolean restorePref(Context context, String key, boolean defaultValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean(key, defaultValue);
	}

	public static String restorePref(Context context, String key, String defaultValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getString(key, defaultValue);
	}
	
	public static void savePrefInt(Context context, String key, int value) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(key, value);
		editor.commit();
	}
	
	public static int restorePrefInt(Context context, String key, int defaultValue) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt(key, defaultValue);
	}
	
	/**
	 * The subfolder is the last character of the name without its extension: "IMG_x_5.jpg" gives
	 * "IMG_x_5", then "5", then thumbnails/5. Route id -1 puts the file directly in thumbnails.
	 * The name left after removeExt must be non-empty, since substring(-1, 0) throws.
	 */
	private static File getThumbnailDir(File filesDir, long route_id, String filename) {
		String withoutExt = AppHelper.removeExt(filename);
		String subDir = withoutExt.substring(withoutExt.length() - 1, withoutExt.length());
		File dir = new File(filesDir, "thumbnails" + ((route_id != -1) ? ("/" + subDir) : ""));
	    dir.mkdirs();
		return dir;
	}

	public static void createThumbnail(File filesDir, long route_id, File targetPhotoFile) {
		File thumbnailFile = new File(getThumbnailDir(filesDir, route_id, targetPhotoFile.getName()), targetPhotoFile.getName());

		// extractThumbnail scales and centre-crops the decoded photo to 512x384; PNG is lossless,
		// so the quality argument of 100 has no effect.
		Bitmap b = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(targetPhotoFile.getPath()), 512, 384);

	    // Any failure, including the NullPointerException raised when decodeFile returns null, is
	    // caught here, and then no thumbnail file is written.
	    try (FileOutputStream out = new FileOutputStream(thumbnailFile)) {
	        b.compress(Bitmap.CompressFormat.PNG, 100, out);
	        out.flush();
	    } catch (Exception e) {
	    }
	}
	
	/**
	 * Uses the same folder rule as createThumbnail, so the path matches the one that was written.
	 */
	public static File getThumbnailFile(Context context, long journey_id, long route_id, String filename) {
		File filesDir = context.getFilesDir();
		File thumbnailDir = getThumbnailDir(filesDir, route_id, filename);
		return new File(thumbnailDir, filename);
	}

	/**
	 * Each entry's visible flag is true only when that journey's map PNG exists in the files
	 * directory.
	 */
	public static CommonMapInfo[] getAllJourneysMapInfos(Context context) {
		CommonMapInfo[] mapInfos = getDbHelper().getAllJourneysMapInfos();
		
		for (CommonMapInfo mapInfo : mapInfos) {
			mapInfo.visible = doesJourneyMapExist(context, mapInfo.id, mapInfo.latitude, mapInfo.longitude);
		}
		return mapInfos;
	}
	
	public static boolean doesJourneyMapExist(Context context, long id, double latitude, double longitude) {
		String mapFileName = getJourneyMapFile(id);
		File mapFile = new File(context.getFilesDir(), mapFileName);
		return mapFile.exists();
	}

	/**
	 * Same rule for the routes of one journey, checking their spot_ PNG files.
	 */
	public static CommonMapInfo[] getRoutesMapInfosForJourney(Context context, long journey_id) {
		CommonMapInfo[] mapInfos = getDbHelper().getRoutesMapInfosForJourney(journey_id);
		
		for (CommonMapInfo mapInfo : mapInfos) {
			mapInfo.visible = doesRouteMapExist(context, mapInfo.id, mapInfo.latitude, mapInfo.longitude);
		}
		return mapInfos;
	}

	public static boolean doesRouteMapExist(Context context, long id, double latitude, double longitude) {
		String mapFileName = getRouteMapFile(id);
		File mapFile = new File(context.getFilesDir(), mapFileName);
		return mapFile.exists();
	}
	
	public static void setTabHostMode(TabHostMode mode) {
		tabHostMode = mode;
	}

	public static String getCurrNote() {
		String result = "";
		switch (tabHostMode) {
			case App:
				result = appData.note;
				break;
			case Journey:
				result = MyJourneyApp.currJourney.note;
				break;
			case Spot:
				result = MyJourneyApp.currRoute.note;
				break;
		}
		return result;
	}
	
	/**
	 * Journey 7 gives "journey_7.png" and route 7 gives "spot_7.png"; App mode gives an empty
	 * name.
	 */
	public static String getMapFile() { 
		String result = "";

		switch (tabHostMode) {
			case Journey:
				result = getJourneyMapFile(MyJourneyApp.currJourney.id);
				break;
			case Spot:
				result = getRouteMapFile(MyJourneyApp.currRoute.id);
				break;
		}
		return result;
	}
	
	public static String getJourneyMapFile(long journey_id) {
		return "journey_" + String.valueOf(journey_id) + ".png";
	}

	public static String getRouteMapFile(long route_id) {
		return "spot_" + String.valueOf(route_id) + ".png";
	}

	/**
	 * Here an id of 0 marks a new expense, and the returned id is stored back, so a second call
	 * updates the row it inserted. The journey always comes from currJourney.
	 */
	public static void updateExpense(Context context) {
		if (currExpense.id == 0) {
			currExpense.id = dbHelper.addExpense(
				currJourney.id, 
				currExpense.routeId,
				currExpense.description,
				currExpense.category,
				currExpense.currency,
				currExpense.amount,
				currExpense.expenseDate,
				currExpense.expenseTime,
				currExpense.remark);
		}
		else {
			dbHelper.updateExpense(
				currExpense.id, 
				currJourney.id, 
				currExpense.routeId,
				currExpense.description,
				currExpense.category,
				currExpense.currency,
				currExpense.amount,
				currExpense.expenseDate,
				currExpense.expenseTime,
				currExpense.remark);
		}
	}
	
	public static String getNavigationTitle(Boolean isRouteMode) {
    	// Route mode joins both names, for example "Italy > Rome"; otherwise only the journey
    	// description is returned.
    	return (isRouteMode) ? (currJourney.description + " > " + currRoute.description) : currJourney.description;
	}
	
	/**
	 * An id of -1 means "none"; a route id takes precedence over the journey id, and defaultTitle
	 * is returned only when both are -1.
	 */
	public static CharSequence getPageTitle(long journey_id, long route_id, String defaultTitle) {
    	StringBuffer bf = new StringBuffer();

    	if (route_id != -1) {
			defaultTitle = currRoute.description;
   	    }
    	else if (journey_id != -1) {
			defaultTitle = currJourney.description;
    	}
    	return defaultTitle;
	}

	public static CharSequence getNavigationTitle(long journey_id, long route_id) {
    	StringBuffer bf = new StringBuffer();
    	
    	if (journey_id != -1) {
			bf.append(currJourney.description);
		
    		if (route_id != -1) {
    			bf.append(currRoute.description);
    		}
    	}
    	return null;
	}

	public static void loadPhoto(long photo_id) {
		currPhoto = getDbHelper().getPhoto(photo_id);
	}
	
	/**
	 * The journey id is taken from currJourney, not from the photo record.
	 */
	public static void updatePhoto() {
		
		dbHelper.updatePhoto(
				currPhoto.id, 
				currJourney.id,
				currPhoto.route_id,
				currPhoto.description,
				currPhoto.remark);
	}
	
	/**
	 * The thumbnail moves along, since getThumbnailDir files it by route.
	 */
	public static void updatePhotoSpot(Context context, long photoId, long routeId) {
		// The photo is read before its route changes so the old route_id still gives the source
		// thumbnail path.
		PhotoItem photo = getDbHelper().getPhoto(photoId);
		getDbHelper().updatePhotoSpot(photoId, routeId);	
		AppHelper.moveFile(getThumbnailFile(context, photo.journey_id, photo.route_id, photo.image_file),
				getThumbnailFile(context, photo.journey_id, routeId, photo.image_file));
	}
	
	public static boolean pref_getBool(String string, boolean b) {
		return false;
	}

	public static void setPageTitle(Context context) {
		// The context must be an Activity or this cast throws. Spot mode swaps in a custom
		// action-bar layout showing the route name on the first line and the journey name on the
		// second.
		Activity activity = (Activity) context;
		switch (MyJourneyApp.tabHostMode) {
			case App:
				activity.setTitle(context.getResources().getString(R.string.app_name));
				break;
			case Journey:
				activity.setTitle(MyJourneyApp.currJourney.description);
				break;
			case Spot: {
				String line1 = MyJourneyApp.currRoute.description;
				String line2 = MyJourneyApp.currJourney.description;
				ActionBar actionBar = activity.getActionBar();
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setCustomView(R.layout.actionbar_title);
				TextView title = (TextView) activity.findViewById(R.id.action_bar_title);
				title.setText(line1);
				TextView subTitle = (TextView) activity.findViewById(R.id.action_bar_subtitle);
				subTitle.setText(line2);
				break;
			}
		}
	}

	/**
	 * In Spot mode only the first line is changed, so setPageTitle must already have installed the
	 * custom title view, or findViewById finds no such view.
	 */
	public static void updatePageTitle(Activity activity, String title) {
		switch (MyJourneyApp.tabHostMode) {
			case App:
				activity.setTitle(activity.getResources().getString(R.string.app_name));
				break;
			case Journey:
				activity.setTitle(title);
				break;
			case Spot: {
				setPageTitleLine1(activity, title);
				break;
			}
		}
	}
	
	public static void setPageTitleLine1(Activity activity, String title) {
		TextView textView = (TextView) activity.findViewById(R.id.action_bar_title);
		textView.setText(title);
	}

	public static void removeMap(Context context) {
		// The file for the current mode is deleted first; the position then resets to 0,0 at the
		// default zoom and is written to the database if the record already has a non-zero id.
		File mapFile = new File(context.getFilesDir(), getMapFile());
		mapFile.delete();
		updateCurrentMap(0, 0, AppConst.DEFAULT_ZOOM_LEVEL);
	}

	/**
	 * A journey map counts as usable only when its coordinates pass isValidLatLng and its map file
	 * is present.
	 */
	public static boolean isCurrentJourneyMapValid(Context context) {
		// check latitude and longitude values
		boolean result = AppHelper.isValidLatLng(currJourney.latitude, currJourney.longitude);
		
		if (result) {
			// check if shown map is available
			result = AppHelper.isJourneyMapFileAvailable(context, currJourney.id);
		}
		return result;
	}

	public static LatLngZoom getCurrentJourneyLatLngZoom() {
		return new LatLngZoom(currJourney.latitude, currJourney.longitude, currJourney.zoomLevel);
	}

	/**
	 * Same two checks for the current route.
	 */
	public static boolean isCurrentRouteMapValid(Context context) {
		// check latitude and longitude values
		boolean result = AppHelper.isValidLatLng(currRoute.latitude, currRoute.longitude);
		
		if (result) {
			// check if shown map is available
			result = AppHelper.isRouteMapFileAvailable(context, currRoute.id);
		}
		return result;
	}

	public static LatLngZoom getCurrentRouteLatLngZoom() {
		return new LatLngZoom(currRoute.latitude, currRoute.longitude, currRoute.zoomLevel);
	}
	
	/**
	 * App mode yields an empty string instead of null.
	 */
	public static String getCurrDescription() {
		String description = null;
		
		switch(tabHostMode) {
			case Journey:
				description = currJourney.description;
				break;
			case Spot:
				description = currRoute.description;
				break;
			default:
				description = "";
				break;
		}
		return description;
	}
	
	/**
	 * One entry per category description, in cursor order.
	 */
	public static ArrayList<String> getExpenseCategoryList(KeyValue[] extras) {

		ArrayList<String> result = new ArrayList<String>();
		Cursor c = getDbHelper().getExpenseCategories();
		c.moveToFirst();
		int descriptionIndex = c.getColumnIndex("description");
		while (!c.isAfterLast())
		{
			result.add(c.getString(descriptionIndex));
			c.moveToNext();
		}
		c.close();
		return result;
	}
	
	/**
	 * The result is the prefix entries, then each category with its description as both key and
	 * value, then the suffix entries, in that order.
	 */
	public static KeyValue[] getExpenseCategoryKeyValueList(Context context, KeyValue[] extrasPrefix, KeyValue[] extrasSuffix) {

		ArrayList<KeyValue> keyValueList = new ArrayList<KeyValue>();
		for (KeyValue keyValue : extrasPrefix) {
			keyValueList.add(keyValue);
		}
		Cursor c = getDbHelper().getExpenseCategories();
		c.moveToFirst();
		int descriptionIndex = c.getColumnIndex("description");
		while (!c.isAfterLast())
		{
			keyValueList.add(new KeyValue(c.getString(descriptionIndex), c.getString(descriptionIndex)));
			c.moveToNext();
		}
		c.close();
		
		for (KeyValue keyValue : extrasSuffix) {
			keyValueList.add(keyValue);
		}
		
		KeyValue[] result = new KeyValue[keyValueList.size()];
		keyValueList.toArray(result);
		return result;
	}
	
	/**
	 * The first entry has key "-1" and the localised generic label, followed by each route of the
	 * current journey keyed by its _id as a string.
	 */
	public static KeyValue[] getPlaceKeyValueList(Context context) {

		ArrayList<KeyValue> keyValueList = new ArrayList<KeyValue>();
		Cursor c = getDbHelper().getItemDescriptionsForJourney(currJourney.id);
		
		String[] prefixValues = {"-1", context.getResources().getString(R.string.generic)};
		
		if (prefixValues.length > 0) {
			keyValueList.add(new KeyValue(prefixValues[0], prefixValues[1]));
		}
		c.moveToFirst();
		int idIndex = c.getColumnIndex("_id");
		int descriptionIndex = c.getColumnIndex("description");
		while (!c.isAfterLast())
		{
			keyValueList.add(new KeyValue(String.valueOf(c.getLong(idIndex)), c.getString(descriptionIndex)));
			c.moveToNext();
		}
		c.close();

		KeyValue[] result = new KeyValue[keyValueList.size()];
		keyValueList.toArray(result);
		return result;
	}
	
	public static long getCurrentId() {
		// -1 is returned in App mode, which has no record id.
		long result = -1;
		switch(tabHostMode) {
			case Journey:
				result = currJourney.id;
		    	break;
			case Spot:
		    	result = currRoute.id;
		    	break;
		}
		return result;
	}

	public static boolean journeyExists() {
		return getDbHelper().anyJourneyExists();
	}

	public static void deleteCurrJourney(Thread thread, Handler deleteHandler) {
		
	}

	public static void updateExpenseCategory(long id, String category) {
		// NEW_ITEM inserts the category; any other id updates that row's name.
		if (id == AppConst.NEW_ITEM) {
			getDbHelper().addExpenseCategory(category);
		}
		else {
			getDbHelper().updateExpenseCategory(id, category);
		}		
	}
	
	public static void deleteExpenseCategory(long id) {
		getDbHelper().deleteExpenseCategory(id);
	}

}
