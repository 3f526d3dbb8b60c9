/*
 * Static Android helpers shared by the screens: alert, confirm and single-choice dialogs, date and
 * time pickers that write their answer back into a TextView, map markers whose icon is a label
 * drawn on a nine-patch, camera updates, reading a LatLngZoom from a Bundle, turning cursor rows
 * into KeyValue arrays or PhotoItems, spinner setup, and small file and format utilities. A
 * labelled marker is built along one path: getUserMarker wraps its input in a CommonMapInfo,
 * createMarkerBitmap draws the label, and getMarker adds the marker to the map. The only shared
 * state is the two static TextView fields that the picker dialogs write into.
 */
package com.example.myjourney.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dradalin.myjourney.R;
import com.example.myjourney.models.PhotoItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AppHelper {
	/**
	 * Set by each selectTime call and read only when a time is picked, so a second selectTime
	 * before the first dialog is answered sends the first dialog's time to the newer view.
	 */
	private static TextView currTimeTextView = null;
	/**
	 * Same as the time field but for selectDate: the view is read when the date is set, not when
	 * the dialog opens.
	 */
	private static TextView currDateTextView = null;
	private static String LOG_TAG = "AppHelper";
	
	/**
	 * The marker is fixed in place, uses the default icon with hue 0, and is returned as null
	 * while the fragment has no map; a zero coordinate is replaced, so (0, 10) is placed at
	 * (DEFAULT_LATITUDE, 10). If setting the icon fails, the error is logged and the marker is
	 * still added.
	 */
	public static Marker getMarker(SupportMapFragment mapFragment,
			double latitude, double longitude, String title, String snippet) {
		GoogleMap map = mapFragment.getMap();
		if (latitude == 0)
			latitude = AppConst.DEFAULT_LATITUDE;
		if (longitude == 0)
			longitude = AppConst.DEFAULT_LONGITUDE;
		LatLng location = new LatLng(latitude, longitude);

		MarkerOptions options = new MarkerOptions().position(location)
				.title(title).snippet(snippet).draggable(false);
		try {
			options.icon(BitmapDescriptorFactory.defaultMarker(0.0f));
		} catch (Exception ex) {
			Log.v(LOG_TAG, ex.toString());
		}

		return (map != null) ? map.addMarker(options) : null;
	}

	public static void selectTime(Context context, View v) {
		currTimeTextView = (TextView) v;
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		
		// Non-empty text must be "H:M" with numbers, e.g. "07:45" opens the picker at 7 and 45;
		// other text makes the split index or parseInt throw.
		if (!currTimeTextView.getText().toString().equals("")) {
			String[] segs = currTimeTextView.getText().toString().split(":");
			hour = Integer.parseInt(segs[0]);
			minute = Integer.parseInt(segs[1]);
		}

		// The last argument, true, gives a 24-hour picker; the answer is written as zero-padded
		// "HH:mm", e.g. 9 and 5 become "09:05", which the parse above reads back.
		TimePickerDialog dialog = new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						currTimeTextView.setText(String.format("%02d:%02d",
								hourOfDay, minute));
					}
				}, hour, minute, true);
		dialog.show();
	}
	
	/**
	 * Resolves the message from a string resource, then uses the String overload, which shows one
	 * OK button; a null listener lets OK only close the dialog.
	 */
	public static void alert(Context context, int id_message, DialogInterface.OnClickListener listener) {
		Resources res = context.getResources();
		String msg = res.getString(id_message);
		alert(context, msg, listener);
	}

	public static void alert(Context context, int id_message) {
		Resources res = context.getResources();
		String msg = res.getString(id_message);
		alert(context, msg, null);
	}

	public static void alert(Context context, String msg) {
		alert(context, msg, null);
	}

	public static void alert(Context context, String msg, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		ab.setMessage(msg).setPositiveButton("OK", listener).show();
	}
	
	/**
	 * Both buttons share dialogClickListener, so it must tell them apart by the which argument it
	 * gets. The chosen id is kept as a boxed Long in the list view's tag, where the listener can
	 * read it with getListView().getTag().
	 */
	public static AlertDialog selectionDialog(Context context, String title, DialogInterface.OnClickListener dialogClickListener,
			final ArrayList<IdValue> idValues, long default_id) {
		Resources res = context.getResources();
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setPositiveButton(res.getString(R.string.ok), dialogClickListener);
		dialog.setNegativeButton(res.getString(R.string.cancel), dialogClickListener);
		int position = -1;
		ArrayList<String> values = new ArrayList<String>();
		// No break, so if several entries share default_id the last one is checked; if none
		// matches, position stays -1, no row is checked, and the tag stays null until a row is
		// tapped.
		for(int i=0; i<idValues.size(); i++) {
			IdValue idValue = idValues.get(i);
			if (idValue.id == default_id) position = i;
			values.add(idValue.value);
		}
		
		CharSequence[] items = values.toArray(new CharSequence[values.size()]);

		dialog.setSingleChoiceItems(items, position, new DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface dialog, int pos) {
				// remember the selected id on the list view
				final IdValue idValue = idValues.get(pos);
				((android.app.AlertDialog)dialog).getListView().setTag(idValue.id);
			}
		});			
		AlertDialog alert = dialog.create();
		alert.show();
		// the preselected id is the answer until another row is tapped
		if (position != -1) alert.getListView().setTag(default_id);
		
		return alert;
	}

	/**
	 * Cuts at the last period, so "a.b.png" gives "a.b"; a name with no period, or one whose only
	 * period is its first character like ".hidden", comes back unchanged.
	 */
	public static String removeExt(String filename) {
    	int iLastPeriodPos = filename.lastIndexOf('.'); 
    	return (iLastPeriodPos > 0) ? filename.substring(0, iLastPeriodPos) : filename;
	}

	/**
	 * Uses the captions "Yes" and "No"; both buttons call the same listener, which sees
	 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public static AlertDialog confirm(Context context, String title, String msg,
			DialogInterface.OnClickListener dialogClickListener) {	
		return confirm(context, title, msg, dialogClickListener, "Yes", "No");
	}

	public static AlertDialog confirm(Context context, String title, String msg,
			DialogInterface.OnClickListener dialogClickListener, String yes_caption, String no_caption) {	
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		
        ab.setTitle(title);
        ab.setMessage(msg).setPositiveButton(yes_caption, dialogClickListener)
				.setNegativeButton(no_caption, dialogClickListener);
		AlertDialog alert = ab.create();

		alert.show();
		
		return alert;
	}

	public static void selectDate(Context context, View v) {
		currDateTextView = (TextView) v;
		final Calendar c = Calendar.getInstance();
		int year, month, day;
		try {
			// Expects "yyyy-MM-dd"; the month is lowered by one because Calendar and DatePicker
			// count months from 0. Empty text or any parse failure opens the picker on today.
			String[] segs = currDateTextView.getText().toString().split("-");
			year = Integer.parseInt(segs[0]);
			month = Integer.parseInt(segs[1])-1;
			day = Integer.parseInt(segs[2]);
		} catch (Exception e) {
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);			
		}

		DatePickerDialog dialog = new DatePickerDialog(context,
			new DatePickerDialog.OnDateSetListener() { 
			   @Override
			   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) { 
				   // Adds the month offset back and zero-pads, so month index 0 and day 7 are
				   // written as "01" and "07", in the same format getTodayStr produces and the
				   // parse above accepts.
				   currDateTextView.setText(String.format("%04d-%02d-%02d", year, monthOfYear+1, dayOfMonth));
			   }
			 }, year, month, day);
	    dialog.show();
	}
	
	/**
	 * Multiplies by the screen density, e.g. 5dp at density 2.0 gives 10px; callers cast the
	 * result to int, which drops any fraction.
	 */
	public static float dp2px(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float pixels = dp * displayMetrics.density;
		return pixels;
	}
	
	/**
	 * Same dp-to-pixel conversion done by TypedValue; createMarkerBitmap uses it for the 12dp
	 * label text size.
	 */
	public static float text_dp2px(Context context, float x) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, x, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Width is the text bounds plus padding on both sides, and height is the nine-patch's own
	 * height plus vertical padding. At density 2.0 a label 80px wide gives 80 + 2×10 = 100px, and
	 * the height grows by 2×6 = 12px. An empty description still gives a bitmap 2×x_padding wide.
	 * R.drawable.marker must be a nine-patch, or the cast throws.
	 */
	public static Bitmap createMarkerBitmap(Context context, String description) {
		Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintText.setColor(Color.BLACK);
		float text_size = text_dp2px(context, 12);
		paintText.setTextSize(text_size);
		paintText.setStyle(Paint.Style.STROKE);
		paintText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		Rect rectText = new Rect();
		paintText.getTextBounds(description, 0, description.length(), rectText);
		int x_padding = (int) dp2px(context, 5f);
		int y_padding = (int) dp2px(context, 3f);
		int width = rectText.width() + (x_padding * 2);
		NinePatchDrawable np = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.marker);
		int height = np.getIntrinsicHeight() + (y_padding * 2);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		// The nine-patch stretches to fill the whole bitmap. The text is shifted by -rectText.left
		// and -rectText.top, so its left edge sits x_padding in and its top sits 2×y_padding down,
		// whatever the font's bearings.
		np.setBounds(0, 0, width, height);
		np.draw(canvas);

		// plot text
		canvas.drawText(description, -rectText.left + x_padding, -rectText.top + y_padding * 2, paintText);

		return bmp;
	}

	/**
	 * Copies the id, texts, position, zoom and visible flag into a CommonMapInfo, so both
	 * overloads build the marker the same way.
	 */
	public static UserMarker getUserMarker(Context context, GoogleMap googleMap,
			IdInfo info, LatLngZoom latLngZoom) {
		
		CommonMapInfo mapInfo = new CommonMapInfo(
				info.id, info.description, info.snippet, 
				latLngZoom.latitude, latLngZoom.longitude, 
				latLngZoom.zoomLevel, latLngZoom.visible);

		return getUserMarker(context, googleMap, mapInfo);
	}
		
	/**
	 * googleMap must be non-null and the snippet non-null. The marker is shown only when
	 * mapInfo.isValid() is true and starts with its info window closed; the returned UserMarker
	 * pairs the data with the marker.
	 */
	public static UserMarker getUserMarker(Context context, GoogleMap googleMap,
			CommonMapInfo mapInfo) {
		
		Bitmap bitmap = createMarkerBitmap(context, mapInfo.description); 
		BitmapDescriptor bitmapDesc = BitmapDescriptorFactory .fromBitmap(bitmap);
		Marker marker = AppHelper.getMarker(googleMap, mapInfo.latitude, mapInfo.longitude, 
				mapInfo.description, mapInfo.snippet, bitmapDesc);
		marker.setVisible(mapInfo.isValid());
		marker.hideInfoWindow();
		return new UserMarker(mapInfo, marker);
	}

	public static UserMarker createUserMarker(Context context,
			GoogleMap googleMap, long id, String description, String snippet,
			double latitude, double longitude, float zoomLevel) {
		// The six-argument CommonMapInfo constructor is used here, without a visible flag.
		CommonMapInfo mapInfo = new CommonMapInfo(id, description, snippet, latitude,
				longitude, zoomLevel);
		return getUserMarker(context, googleMap, mapInfo);
	}

	/**
	 * Unlike the fragment overload, this marker can be dragged, coordinates are used as given, and
	 * googleMap must be non-null. An empty snippet is left off the marker, and a null snippet
	 * throws at equals.
	 */
	public static Marker getMarker(GoogleMap googleMap, double latitude,
			double longitude, String title, String snippet,
			BitmapDescriptor bitmapDesc) {
		LatLng location = new LatLng(latitude, longitude);

		MarkerOptions options = new MarkerOptions().position(location)
				.title(title).draggable(true);
		if (!snippet.equals(""))
			options.snippet(snippet);
		try {
			options.icon(bitmapDesc);
		} catch (Exception ex) {
			Log.v(LOG_TAG, ex.toString());
		}

		Marker marker = googleMap.addMarker(options);
		return marker;
	}

	/**
	 * Uses showMap and ignores whether the image was found.
	 */
	public static void showDestinationMap(Context context, String filename, ImageView destination) 
			throws FileNotFoundException {
		showMap(context, filename, destination);
	}
    /**
     * Reads from the app's private files directory. openFileInput takes a bare name, so filename
     * must contain no path separator. A missing file is logged, leaves the ImageView unchanged and
     * returns false. A file that exists but does not decode sets a null bitmap and still returns
     * true.
     */
    public static boolean showMap(Context context, String filename, ImageView destination) {
    	try {
    		boolean success = false;
			File file = new File(context.getFilesDir(), filename);
			
			if (file.exists()) {
				FileInputStream is = context.openFileInput(filename);
				destination.setImageBitmap(
					    BitmapFactory.decodeStream(is));
				is.close();
				success = true;
			} else {
				Log.v("CommonMapFragment", "Filename: " + filename );
				Log.v("CommonMapFragment", "File not exists: " + file.getAbsolutePath());
				Log.v("CommonMapFragment", "File exists = " + (file.exists()?"true":"false"));
			}
				return success;
			}
    	    catch (IOException e) {
    	        Log.v("CommonMapFragment", "Error: IOException e=" + e.toString());
    	        e.printStackTrace();
    	    	return false;
    	    }
    }

	/**
	 * A non-empty item_all must have at least two entries: its key and label become a leading
	 * entry such as ("0","All"). Each row then adds (fields[0] read as a long, turned to a String;
	 * fields[1] as a String), e.g. a row (5,"Home") gives ("5","Home"). The loop moves the cursor
	 * to its end, and an empty cursor yields only the leading entry.
	 */
	public static KeyValue[] getKeyValueArray(Cursor cursor, String[] fields, String[] item_all) {
		ArrayList<KeyValue> keyValueList = new ArrayList<KeyValue>();
		if (item_all.length > 0)
			keyValueList.add(new KeyValue(item_all[0], item_all[1]));
		for(cursor.moveToFirst(); cursor.isAfterLast()==false; cursor.moveToNext()) {
			keyValueList.add(
				new KeyValue(
					String.valueOf(cursor.getLong(cursor.getColumnIndex(fields[0]))),
					cursor.getString(cursor.getColumnIndex(fields[1]))));
		}
		KeyValue[] keyValues = new KeyValue[keyValueList.size()];
		keyValueList.toArray(keyValues);
		return keyValues;
	}

	/**
	 * Linear search for the first key equal to value, or -1 if none. Keys built by
	 * getKeyValueArray are decimal strings, so an id must be passed as String.valueOf(id).
	 */
	public static int getPositionByKey(KeyValue[] keyValues, String value) {
		int position=-1;
		for(int i=0; i<keyValues.length; i++) {
			KeyValue keyValue = keyValues[i];
			if (keyValue.getKey().equals(value)) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * File.renameTo reports failure by returning false rather than throwing, and it may fail when
	 * the two paths are on different filesystems.
	 */
	public static boolean moveFile(File srcFile, File destFile) {
		return srcFile.renameTo(destFile);
	}

	/**
	 * Both names resolve inside the same directory, so this only renames the file.
	 */
	public static boolean moveFile(File path, String  srcFilename, String destFilename) {
		File srcFile = new File(path, srcFilename);
		File destFile = new File(path, destFilename);
		return moveFile(srcFile, destFile);
	}
	
	public static boolean hasImageCaptureBug() {

	    // list of known devices that have the bug
	    ArrayList<String> devices = new ArrayList<String>();
	    devices.add("android-devphone1/dream_devphone/dream");
	    devices.add("generic/sdk/generic"); 
	    devices.add("vodafone/vfpioneer/sapphire");
	    devices.add("tmobile/kila/dream");
	    devices.add("verizon/voles/sholes");
	    devices.add("google_ion/google_ion/sapphire");   

	    // Matches the exact string BRAND/PRODUCT/DEVICE against the fixed list, with case and
	    // order significant.
	    return devices.contains(android.os.Build.BRAND + "/" + android.os.Build.PRODUCT + "/"
	            + android.os.Build.DEVICE);

	}
	
	/**
	 * Same "yyyy-MM-dd" form that selectDate reads and writes, formatted in the device's default
	 * time zone.
	 */
	public static String getTodayStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	/**
	 * Uses hyphens instead of colons in the time part, e.g. "…-14-05-09", so the result can be
	 * used in a file name.
	 */
	public static String getNowStr() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		return sdf.format(new Date());
	}

	/**
	 * The activity's title follows the text of the field; empty text shows the default title in
	 * parentheses.
	 */
	public static void setTitleFollowing(final Activity activity, EditText edtText, final int defaultTitleId) {
		edtText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so the title always matches the current text; clearing the
				// field shows the resource string in parentheses.
				activity.setTitle(s.length() == 0 ? "(" + activity.getResources().getString(defaultTitleId) + ")" : s);
			}
		});
	}

	public static void hideStartingKeyboard(final EditText edtText) {
		// hidden the soft keyboard at first click.
        edtText.setInputType(InputType.TYPE_NULL);

        // Each touch restores text input and passes the event to the EditText itself; returning
        // true stops the same event from being handled a second time. The listener stays attached,
        // so this runs on every later touch too.
        edtText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtText.setInputType(InputType.TYPE_CLASS_TEXT);
                edtText.onTouchEvent(event); 
                return true;
            }
        });
	}

	/**
	 * Looks for the same prefix + id + ".png" name that showMap can load, e.g. id 12 gives
	 * "journey_12.png" in getFilesDir().
	 */
	public static boolean isJourneyMapFileAvailable(Context context, long journey_id) {
        final File mapFile = new File(context.getFilesDir(),
        		AppConst.JOURNEY_MAP_PREFIX + String.valueOf(journey_id) + ".png");
        return mapFile.exists();
	}

	/**
	 * Route maps are looked up with the spot prefix, not a route prefix.
	 */
	public static boolean isRouteMapFileAvailable(Context context, long route_id) {
        final File mapFile = new File(context.getFilesDir(),
        		AppConst.SPOT_MAP_PREFIX + String.valueOf(route_id) + ".png");
        return mapFile.exists();
	}

	public static LatLng getMyLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// With empty Criteria and enabledOnly false, the chosen provider may be turned off. The
		// last known fix may be old and is null when there is none, so this returns null. Location
		// permission is needed, or the manager throws SecurityException.
		String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);

		return (location!=null) ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
	}

	public static Drawable LoadImageFromWeb(String url) {
		// Try-with-resources closes the stream, and any failure, whether a bad URL, a network
		// error or a failed cast of the content, returns null.
		try (InputStream is = (InputStream) new URL(url).getContent()) {
			Drawable d = Drawable.createFromStream(is, "");
			return d;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static PhotoItem getPhotoItem(Cursor cursor, int photo_position) {
		// Returns null when the position is out of range and otherwise leaves the cursor on that
		// row. Every named column must exist, because getColumnIndex returns -1 for a missing one
		// and the getter then throws.
		return (cursor.moveToPosition(photo_position)) ? 
				new PhotoItem(
				cursor.getLong(cursor.getColumnIndex("_id")), 
				cursor.getLong(cursor.getColumnIndex("journey_id")), 
				cursor.getLong(cursor.getColumnIndex("item_id")), 
				cursor.getString(cursor.getColumnIndex("photo_date")),
				cursor.getString(cursor.getColumnIndex("description")),
				cursor.getString(cursor.getColumnIndex("path")),
				cursor.getString(cursor.getColumnIndex("image_file")),
				cursor.getInt(cursor.getColumnIndex("resource_id")),
				cursor.getString(cursor.getColumnIndex("remark"))) : null;
	}

	public static String getPath(Context context, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// context must be an Activity for the cast. The query must return at least one row,
		// because getString is called after moveToFirst without checking its result.
		Cursor cursor = ((Activity)context).managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		else
			return null;
	}
	
	public static String size(long size) {
		String hrSize = null;

  	  	// b is size in KiB and k in MiB. Zero or negative input takes the KB branch, e.g. 0 gives
  	  	// "0.00 KB"; the decimal separator follows the default locale.
  	  	double b = size/1024.0;
  	  	double k = b/1024.0;

  	      DecimalFormat dec = new DecimalFormat("0.00");

  	      // The input is read as bytes: 2 MiB gives "2.00 MB", 32563 gives "31.80 KB", and
  	      // exactly 1 MiB gives "1024.00 KB" because k must exceed 1.
  	      if ( k > 1 )
  	      {
  	          hrSize = dec.format(k).concat(" MB");
  	      }
  	      else
  	      {
  	          hrSize = dec.format(b).concat(" KB");
  	      }

  	      return hrSize;
	}
	
	public static boolean isValidLatLng(double latitude, double longitude) {
		// A zero in either coordinate counts as no position, the same rule getMarker and
		// getLatLngZoom use.
		return (latitude != 0 && longitude != 0);
	}
	
	public static boolean isValidLatLng(LatLngZoom latLngZoom) {
		return isValidLatLng(latLngZoom.latitude, latLngZoom.longitude);
	}
	
	public static double getNonZeroDouble(Bundle bundle, String key, double default_value) {
		// A missing key and a stored 0 both give default_value.
		double value = bundle.getDouble(key, default_value);
		return (value != 0) ? value : default_value; 
	}
	
	public static float getNonZeroFloat(Bundle bundle, String key, float default_value) {
		float value = bundle.getFloat(key, default_value);
		return (value != 0) ? value : default_value; 
	}
	
	/**
	 * Missing coordinates read as 0. A zoom stored in the bundle is used as is, even 0. Without
	 * one, the zoom is 9 when both coordinates are nonzero and 3 otherwise, e.g. only a latitude
	 * set gives zoom 3.
	 */
	public static LatLngZoom getLatLngZoom(Bundle bundle) {
		double latitude = bundle.getDouble("latitude", 0);
		double longitude = bundle.getDouble("longitude", 0);
		float zoomLevel = bundle.getFloat("zoomLevel", 
			(latitude != 0 && longitude != 0) ? AppConst.DEFAULT_DATA_ZOOM_LEVEL : AppConst.DEFAULT_ZOOM_LEVEL);
		return new LatLngZoom(latitude, longitude, zoomLevel); 
	}

	public static CameraUpdate getCameraUpdate(GoogleMap googleMap, LatLngZoom latLngZoom) {
		// Bearing 0 keeps north up; the map itself is not read, only the target and zoom are taken
		// from latLngZoom.
		CameraPosition cameraPosition = new CameraPosition.Builder().bearing(0)
				.target(latLngZoom.getPosition()).zoom(latLngZoom.zoomLevel)
				.build();
		return CameraUpdateFactory.newCameraPosition(cameraPosition);
	}

	public static CameraUpdate getCameraUpdate(GoogleMap googleMap, CommonMapInfo mapInfo) {
		CameraPosition cameraPosition = new CameraPosition.Builder().bearing(0)
				.target(mapInfo.getPosition()).zoom(mapInfo.zoomLevel)
				.build();
		return CameraUpdateFactory.newCameraPosition(cameraPosition);
	}
	
	public static void setSelectionList(Context context, Spinner spinner,
			ArrayList<String> list) {
		// Uses the platform's standard spinner row and drop-down layouts; the strings appear in
		// list order.
		ArrayAdapter<String> placeAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item,
				list);
		placeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(placeAdapter);
	}

	public static void setSelectionList(Context context, Spinner spinner,
			KeyValue[] keyvalue, AdapterView.OnItemSelectedListener listener) {
		// Spinner row i shows keyvalue[i].getValue(), so positions given to the listener and the
		// index from getPositionByKey both index the same keyvalue array.
		ArrayList<String> list = new ArrayList<String>(); 
		for(int i=0; i<keyvalue.length; i++) {
			list.add(keyvalue[i].getValue());
		}
		ArrayAdapter<String> placeAdapter = new ArrayAdapter<String>(context, 
				android.R.layout.simple_spinner_item, 
				list);
		placeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(placeAdapter);
		spinner.setOnItemSelectedListener(listener);
	}
}
