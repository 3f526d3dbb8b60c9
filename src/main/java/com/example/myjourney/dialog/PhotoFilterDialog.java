/*
 * Lets the user narrow photos by a start date, an end date and a set of the current journey's
 * spots, editing the PhotoFilter passed in. Spot check states live in the static map from
 * SpotFilterAdapter.getIsSelected, keyed by list position, which the select-all, clear-all and
 * row-click handlers all write. OK only forwards to the accept listener, which can then call
 * getPhotoFilter; OK does not close the dialog itself, while Cancel does.
 */
package com.example.myjourney.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.FilterViewHolder;
import com.example.myjourney.helpers.PhotoFilter;
import com.example.myjourney.helpers.SpotFilterAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoFilterDialog extends Dialog implements View.OnClickListener {
	public interface OnAcceptClickListener {
		public void onClick(Dialog dialog, View v);
	}

	private OnAcceptClickListener onAcceptClickListener = null;
	
	private TextView txtFilterStartDate = null;
	private TextView txtFilterEndDate = null;
	private Button btnSelectAll = null;
	private Button btnCancelAll = null;
	private Button btnOk  = null;
	private Button btnCancel = null;
	private ImageButton btnClearStartDate = null;
	private ImageButton btnClearEndDate = null;
	
	private ListView lvSpots = null;
	private SpotFilterAdapter adapter = null;
	private ArrayList<String> spots;
	
	private PhotoFilter filter;
	
	private Context context;
	private Resources res;
	
	public PhotoFilterDialog(Context context, PhotoFilter filter) {
		super(context);

		this.filter = filter;
		this.context = context;
		
		res = context.getResources();

		setContentView(R.layout.activity_photo_filter);

		setTitle(res.getString(R.string.filter_criteria));

		txtFilterStartDate = (TextView)findViewById(R.id.txtFilterStartDate);
		txtFilterEndDate = (TextView)findViewById(R.id.txtFilterEndDate);
		lvSpots = (ListView)(findViewById(R.id.lvSpots));
		btnClearStartDate = (ImageButton)(findViewById(R.id.btnClearStartDate));
		btnClearEndDate = (ImageButton)(findViewById(R.id.btnClearEndDate));
		btnSelectAll = (Button)(findViewById(R.id.btnSelectAll));
		btnCancelAll = (Button)(findViewById(R.id.btnCancelAll));
		btnOk     = (Button)(findViewById(R.id.btnFilterOk));
		btnCancel = (Button)(findViewById(R.id.btnFilterCancel));

		txtFilterStartDate.setText(filter.startDate.equals("") ? res.getString(R.string.option_all) : filter.startDate);
		txtFilterStartDate.setOnClickListener(this);
		
		txtFilterEndDate.setText(filter.endDate.equals("") ? res.getString(R.string.option_all) : filter.endDate);
		txtFilterEndDate.setOnClickListener(this);
		
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		btnClearStartDate.setOnClickListener(this);
		btnClearEndDate.setOnClickListener(this);

		// The handler reads spots and adapter when clicked, after the constructor has assigned
		// both below.
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i=0;i<spots.size();i++) {
					SpotFilterAdapter.getIsSelected().put(i, true);
				}
				
				// checkNum is set to the full count since every row is now checked.
				checkNum = spots.size();
				adapter.notifyDataSetChanged();
			}
		});
		
		btnCancelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i=0;i<spots.size();i++) {
					// Only rows that are currently checked are cleared and counted down, so
					// checkNum stays in step with the map.
					if (SpotFilterAdapter.getIsSelected().get(i)) {
						SpotFilterAdapter.getIsSelected().put(i, false);
						checkNum--;
					}
				}
				
				adapter.notifyDataSetChanged();

			}
		});
		
		spots = MyJourneyApp.getCurrJourneySpotDescriptions();
		// Inserting the generic entry at index 0 shifts the journey spots by one, so map position
		// i matches spots.get(i), including this entry.
		spots.add(0, context.getResources().getString(R.string.generic));
		
		ArrayList<String> selectedList = new ArrayList<String>();
		// When the filter says all spots are selected, every entry including the generic one is
		// preselected; otherwise only the names stored in the filter's selectedList are.
		if (filter.isAllSelected) {
			for (String spot : spots) {
				selectedList.add(spot);
			}
		}
		else {
			for (String spot : filter.selectedList) {
				selectedList.add(spot);
			}
		}
		
		adapter = new SpotFilterAdapter(spots, context, selectedList);
		lvSpots.setAdapter(adapter);
		lvSpots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> arg0, 
					View view, 
					int position,
					long arg3) {
				
				// The row's view holder gives direct access to its checkbox; toggling it and
				// writing the new state to the shared map under the row's position keeps the
				// display and the map in agreement.
				FilterViewHolder holder =(FilterViewHolder) view.getTag();

				holder.cbFilterSelected.toggle();
				SpotFilterAdapter.getIsSelected().put(position, holder.cbFilterSelected.isChecked());
				
				if (holder.cbFilterSelected.isChecked()) {
					checkNum++;
				}
				else {
					checkNum--;
				}
			}
		});
	}
	
	private int checkNum;
	
	public void setOnAcceptClickListener(OnAcceptClickListener listener) {
		onAcceptClickListener = listener;
	}
	
	/**
	 * Writes the dialog's current values into the same PhotoFilter object given to the constructor
	 * and returns it, so the caller's filter changes in place.
	 */
	public PhotoFilter getPhotoFilter() {
		String startDate = txtFilterStartDate.getText().toString();
		String endDate = txtFilterEndDate.getText().toString();
		
		filter.startDate = (startDate.equals(res.getString(R.string.option_all)) ? "" : startDate);
		filter.endDate = (endDate.equals(res.getString(R.string.option_all)) ? "" : endDate);
		
		filter.selectedList.clear();
		
		int count = 0;
		
		HashMap<Integer, Boolean> mapSelected = SpotFilterAdapter.getIsSelected();
		// Reads keys 0 to size-1, assuming the map holds exactly one entry per list position.
		for (int i=0;i<mapSelected.size();i++) {
			if (mapSelected.get(i)) {
				filter.selectedList.add(spots.get(i));
				count++;
			}
		}
		
		// With the generic entry plus three spots all checked, count reaches 4, equal to
		// spots.size(), and isAllSelected becomes true; unchecking one leaves 3 and false.
		filter.isAllSelected = (count == spots.size());

		return filter;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtFilterStartDate:
		case R.id.txtFilterEndDate:
			// Both date fields share one helper, which receives the clicked view.
			AppHelper.selectDate(context, v);				
			break;
		case R.id.btnClearStartDate:
			// Clearing sets the option_all label, which getPhotoFilter later turns into an empty
			// date.
			txtFilterStartDate.setText(res.getString(R.string.option_all));
			break;
		case R.id.btnClearEndDate:
			txtFilterEndDate.setText(res.getString(R.string.option_all));
			break;
		case R.id.btnFilterOk:
			if (onAcceptClickListener != null) {
				onAcceptClickListener.onClick(this, v);
			}
			break;
		case R.id.btnFilterCancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
