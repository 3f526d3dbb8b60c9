/*
 * Edits the photo held in the app's shared current-photo state. On every resume the form is filled
 * from that photo, and leaving with a description writes the form back and saves it. The place
 * spinner shows the journey's item descriptions. Each entry is paired with a key in `places`, and
 * the spinner selection is turned to and from a key through that array. Leaving is blocked when
 * the description is empty and the photo id is nonzero. The positive dialog button deletes the
 * photo and finishes with a delete result, and the reset menu item reloads the form.
 */
package com.example.myjourney.common;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.KeyValue;
import com.example.myjourney.helpers.SpinAdapter;
import com.example.myjourney.models.PhotoItem;

import java.util.ArrayList;

public class PhotoDetailsActivity extends FragmentActivity
implements DialogInterface.OnClickListener{
	private static final String LOG_TAG = "PhotoDetailsActivity";
	private boolean isRouteMode = false;

	private Spinner spinnerPhotoLocation = null;
	private EditText edtDescription = null;
	private EditText edtRemark = null;
	
	private KeyValue[] places;
	private SpinAdapter placeAdapter;
	private ArrayList<String> placeList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_details);

		isRouteMode = MyJourneyApp.tabHostMode == MyJourneyApp.TabHostMode.Spot;

		spinnerPhotoLocation = (Spinner) findViewById(R.id.spinnerPhotoLocation);
		edtDescription = (EditText) findViewById(R.id.edtPhotoDescription);
		edtRemark = (EditText) findViewById(R.id.edtPhotoRemark);

		preparePlaceSpinner();

		// Setup events
		// The title follows the description as it is typed. An empty description shows the new-photo
		// label in parentheses.
		AppHelper.setTitleFollowing(this, edtDescription, R.string.new_photo);
 	    
		// Hide keyboard
  	    AppHelper.hideStartingKeyboard(edtDescription);
    }

	/**
	 * Fills `places` from the journey's item descriptions, with a generic entry keyed "-1" passed
	 * as defaults. It also fills the parallel `placeList` that the spinner shows. `places` must be
	 * ready before `onResume` calls `getData`, because the selection position is looked up in it.
	 */
	private void preparePlaceSpinner() {
		
		// populate adapter
		spinnerPhotoLocation.setVisibility(View.VISIBLE);
		Cursor c = MyJourneyApp.getDbHelper().getItemDescriptionsForJourney(MyJourneyApp.currJourney.id);
		String[] defaults = {"-1", getResources().getString(R.string.generic)};
		places = AppHelper.getKeyValueArray(c, new String[] {"_id", "description"}, defaults);
		placeList = new ArrayList<String>();
		// Index i of `placeList` holds the value of `places[i]`, so spinner position i and array
		// index i refer to the same entry.
		for (int i = 0; i < places.length; i++) {
			placeList.add(places[i].getValue());
		}
		ArrayAdapter<String> placeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, placeList);
        placeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        spinnerPhotoLocation.setAdapter(placeAdapter);		
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
    	getMenuInflater().inflate(R.menu.menu_action_reset, menu);
    	return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()){
    		case R.id.action_reset:
    	    	// Reloading from `currPhoto` discards any unsaved edits in the form.
    	    	getData();
    	    	break;
    		default:    			
    	}
    	return super.onOptionsItemSelected(item);
    }   
    
	/**
	 * Matches by display text rather than by position. Every entry is scanned, so if two entries
	 * share a description the last one's key wins. When nothing matches, 0 is returned.
	 */
	private long getPlaceKey(String place) {
		long key = 0;
		for (KeyValue v : places) {
			if (v.getValue().equals(place)) {
				key = Long.parseLong(v.getKey());
			}
		}
		return key;
		
	}
	
	protected void getDataValues() {
		PhotoItem p = MyJourneyApp.currPhoto;

		p.description = edtDescription.getText().toString();
		// The selected item is the shown string, so the route id is recovered from the description
		// text.
		p.route_id = getPlaceKey((String) spinnerPhotoLocation.getSelectedItem());
		p.remark = edtRemark.getText().toString();
	}

	protected void updateData() {
		// Must run first so that `updatePhotoSpot` receives the newly chosen `route_id` rather
		// than the old one.
		getDataValues();
		MyJourneyApp.updatePhotoSpot(this, MyJourneyApp.currPhoto.id, MyJourneyApp.currPhoto.route_id);
		MyJourneyApp.updatePhoto();
	}
	
	protected boolean allowBackPressed() {
		boolean allowBack = true;
		String details = edtDescription.getText().toString();

		// A non-empty description always saves. An empty one with id 0 lets the user leave without
		// saving. An empty one with any other id shows an alert and keeps the activity open.
		if (!details.equals("")) {
			updateData();
		} else {
			if (MyJourneyApp.currPhoto.id != 0) {
				AppHelper.alert(this,"Please input description.");
				allowBack = false;
			}
		}
		
		return allowBack;
	}
	
    @Override
    public void onBackPressed() {
    	boolean allowBack = allowBackPressed();
    	if (allowBack) {
			// The result is set before `super.onBackPressed()` finishes the activity, so the
			// caller receives `RESULT_OK`.
			setResult(RESULT_OK);
			super.onBackPressed();
    	}
		Log.v(LOG_TAG, "onBackPressed::allowBack = " + (allowBack? "Yes" : "No"));
  	}

	@Override
	public void onPause() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so hiding the keyboard is
		// skipped.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		super.onPause();
	}	
	
	@Override
	protected void onResume() {
		// The form is refilled from `currPhoto` on every resume, including the first one after
		// `onCreate`.
		super.onResume();

		// populate fields with values
		getData();
	}
	
	private void getData() {
		PhotoItem p = MyJourneyApp.currPhoto;

		edtDescription.setText(p.description);
		// The numeric `route_id` is compared as a string against the keys in `places` to find the
		// spinner position.
		spinnerPhotoLocation.setSelection(AppHelper.getPositionByKey(places, String.valueOf(p.route_id)));
		edtRemark.setText(p.remark);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button acts; any other button leaves the activity open and unchanged.
		switch (which){
        case DialogInterface.BUTTON_POSITIVE:
			//Yes button clicked
        	MyJourneyApp.deleteCurrPhoto();
			setResult(AppConst.RESULT_DELETE);
			finish();
			break;
		}
	}
}
