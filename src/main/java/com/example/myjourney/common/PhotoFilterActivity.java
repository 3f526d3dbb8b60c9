/*
 * Edits the shared photo filter: a date range shown in two text views and a checklist of spots,
 * with the generic entry first. Checkbox state lives in the static map returned by
 * `SpotFilterAdapter.getIsSelected()`, keyed by row position. The select-all button, the
 * cancel-all button and row clicks all update that map. On back, the dates and the names of
 * checked spots are written into the filter, saved through `updatePhotoFilter`, and the activity
 * finishes with `RESULT_OK`.
 */
package com.example.myjourney.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.FilterViewHolder;
import com.example.myjourney.helpers.PhotoFilter;
import com.example.myjourney.helpers.SpotFilterAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoFilterActivity extends Activity 
implements View.OnClickListener, RadioGroup.OnCheckedChangeListener  {

	private TextView txtFilterStartDate = null;
	private TextView txtFilterEndDate = null;
	private Button btnSelectAll = null;
	private Button btnCancelAll = null;

	private ArrayList<String> spots = null;
	/**
	 * Loaded in `onCreate`, changed in place and saved in `onBackPressed`.
	 */
	PhotoFilter filter;
	/**
	 * A running count changed by clicks and buttons. It starts at the field default of 0, whatever
	 * selection is restored.
	 */
	private int checkNum;
	private ListView lvSpots = null;
	private SpotFilterAdapter adapter = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_filter);
		
		txtFilterStartDate = (TextView) findViewById(R.id.txtFilterStartDate);
		txtFilterEndDate = (TextView) findViewById(R.id.txtFilterEndDate);		
		lvSpots = (ListView) findViewById(R.id.lvSpots);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		btnCancelAll = (Button) findViewById(R.id.btnCancelAll);
		
		filter = MyJourneyApp.getPhotoFilter(this);
		txtFilterStartDate.setText(filter.startDate);
		txtFilterStartDate.setOnClickListener(this);
		txtFilterEndDate.setText(filter.endDate);
		txtFilterEndDate.setOnClickListener(this);
		
		btnSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// `spots` is assigned later in `onCreate`, but this runs only on a click, after
				// `onCreate` has finished.
				for (int i = 0; i < spots.size(); i++) {
					SpotFilterAdapter.getIsSelected().put(i, true);
				}
				checkNum = spots.size();
				adapter.notifyDataSetChanged();
			}
		});
		
		btnCancelAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < spots.size(); i++) {
					// Only rows that were checked decrement `checkNum`, so it falls by the number
					// actually cleared.
					if (SpotFilterAdapter.getIsSelected().get(i)) {
						SpotFilterAdapter.getIsSelected().put(i, false);
						checkNum--;
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		spots = MyJourneyApp.getCurrJourneySpotDescriptions();
		// The generic entry takes position 0, so spot description k from the journey sits at
		// position k + 1 in both the list and the map.
		spots.add(0,getResources().getString(R.string.generic));
		// The adapter receives the saved `selectedList` of spot names along with the spot list.
		adapter = new SpotFilterAdapter(spots, this, filter.selectedList);
		lvSpots.setAdapter(adapter);
		lvSpots.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FilterViewHolder holder = (FilterViewHolder) view.getTag();
				// The row's checkbox is toggled first, then its new state is copied into the map
				// at this position.
				holder.cbFilterSelected.toggle();
				SpotFilterAdapter.getIsSelected().put(position, holder.cbFilterSelected.isChecked());
				if (holder.cbFilterSelected.isChecked()) {
					checkNum++;
				} else {
					checkNum--;
				}
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_filter, menu);
		return true;
	}
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	      // Called when radio button is checked or radio group's selection is changed
	
	}
	
	@Override
	public void onBackPressed() {
	   filter.startDate = txtFilterStartDate.getText().toString();
	   filter.endDate = txtFilterEndDate.getText().toString();
	   // Cleared first so that only spots checked now remain in the saved filter.
	   filter.selectedList.clear();
	   HashMap<Integer, Boolean> mapSelected = SpotFilterAdapter.getIsSelected();
	   // Map keys 0 to size - 1 are read and matched to `spots` by index. For example, if keys 0
	   // and 2 are true, "generic" and the second journey spot are added.
	   for (int i = 0; i < mapSelected.size(); i++) {
		   if (mapSelected.get(i)) {
			   filter.selectedList.add(spots.get(i));
		   }
	   }
	   MyJourneyApp.updatePhotoFilter(this, filter);
	   setResult(RESULT_OK);
	   finish();
	}

	@Override
	public void onClick(View v) {
		// Only the two date views open the date picker; other views that use this listener do
		// nothing.
		if (v == txtFilterStartDate || v == txtFilterEndDate) {
			AppHelper.selectDate(this, v);
		}		
	}
	
}
