package com.example.myjourney.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradalin.myjourney.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One checkable row per spot. The checked state of each row is kept by position in a static map,
 * so the filter screens read and toggle it through getIsSelected().
 */
public class SpotFilterAdapter extends BaseAdapter {
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private ArrayList<String> spots;
	private LayoutInflater inflater;

	/**
	 * A spot starts checked when its text is in selected.
	 */
	public SpotFilterAdapter(ArrayList<String> spots, Context context, ArrayList<String> selected) {
		this.spots = spots;
		inflater = LayoutInflater.from(context);

		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < spots.size(); i++) {
			isSelected.put(i, selected.contains(spots.get(i)));
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return spots.size();
	}

	@Override
	public Object getItem(int position) {
		return spots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_entry_filter_spots, parent, false);
			holder = new FilterViewHolder();
			holder.txtFilterSpot = (TextView) convertView.findViewById(R.id.txtFilterSpot);
			holder.cbFilterSelected = (CheckBox) convertView.findViewById(R.id.cbFilterSelected);
			convertView.setTag(holder);
		} else {
			holder = (FilterViewHolder) convertView.getTag();
		}

		holder.txtFilterSpot.setText(spots.get(position));
		holder.cbFilterSelected.setChecked(isSelected.get(position));
		return convertView;
	}
}
