package com.example.myjourney.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.LatLngZoom;

/**
 * Info tab of a journey or a spot. The views are loaded from the current record when they are
 * created, copied back when they go away, and stored on Back. The map image opens
 * CommonMapActivity, whose new position is stored as soon as it returns.
 */
public abstract class CommonInfoFragment extends CommonBaseFragment implements View.OnClickListener {
	private static final int MAP_ACTIVITY = 1;

	protected EditText edtDescription = null;
	protected TextView txtStartDate = null;
	protected TextView txtEndDate = null;
	protected ImageView imgLocation = null;
	protected double latitude = 0;
	protected double longitude = 0;
	protected float zoomLevel = 0;

	/**
	 * Fills the views from the current record.
	 */
	protected abstract void loadDataValues();

	/**
	 * Copies the views into the current record.
	 */
	protected abstract void saveDataValues();

	/**
	 * Stores the current record as it stands.
	 */
	protected abstract void saveToDatabase();

	/**
	 * Copies the views into the current record and stores it.
	 */
	protected abstract void updateData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadDataValues();
	}

	/**
	 * Leaving the tab keeps the edits in the current record until Back stores them. A closing
	 * screen has stored them already, and the current record may be another one by then.
	 */
	@Override
	public void onDestroyView() {
		if (!getActivity().isFinishing())
			saveDataValues();
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_info, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Shows the stored map image of the current record, if there is one.
	 */
	protected void setupMapImage(ViewGroup root) {
		imgLocation = (ImageView) root.findViewById(R.id.imgMapLocation);
		imgLocation.setOnClickListener(this);
		AppHelper.showMap(getActivity(), MyJourneyApp.getMapFile(), imgLocation);
	}

	/**
	 * The page title follows the description; an empty one shows defaultTitle.
	 */
	protected void initDescriptionEvent(final String defaultTitle) {
		edtDescription.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				MyJourneyApp.updatePageTitle(getActivity(), s.length() == 0 ? defaultTitle : s.toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == txtStartDate || v == txtEndDate) {
			AppHelper.selectDate(getActivity(), v);
		}
	}

	/**
	 * The default position is where the map starts when the record has none: the journey's
	 * shown map, or else the wide default view.
	 */
	protected void doOpenMapActivity(String title, String snippet, boolean hasFile) {
		doOpenMapActivity(title, snippet, hasFile, MyJourneyApp.getDefaultLatLngZoom(getActivity()));
	}

	protected void doOpenMapActivity(String title, String snippet, boolean hasFile, LatLngZoom defaultLatLngZoom) {
		Intent intent = new Intent(getActivity(), CommonMapActivity.class);
		intent.putExtra("id", MyJourneyApp.getCurrentId());
		intent.putExtra("title", title);
		intent.putExtra("snippet", snippet);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("zoomLevel", zoomLevel);
		intent.putExtra("hasFile", hasFile);
		intent.putExtra("default_latitude", defaultLatLngZoom.latitude);
		intent.putExtra("default_longitude", defaultLatLngZoom.longitude);
		intent.putExtra("default_zoom_level", defaultLatLngZoom.zoomLevel);
		startActivityForResult(intent, MAP_ACTIVITY);
	}

	/**
	 * CommonMapActivity has already written the map image under MyJourneyApp.getMapFile(); the
	 * position is stored with the record, which gives a new record its id and the image its name.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == MAP_ACTIVITY && resultCode == Activity.RESULT_OK) {
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			zoomLevel = data.getFloatExtra("zoomLevel", zoomLevel);
			updateData();
			AppHelper.showMap(getActivity(), MyJourneyApp.getMapFile(), imgLocation);
			notifyDataChange();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores the record and leaves the tab host.
	 */
	@Override
	public void onBackPressed() {
		saveDataValues();
		saveToDatabase();
		notifyDataChange();
		((CommonTabHostActivity) getActivity()).doBack();
	}
}
