package com.example.myjourney;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradalin.myjourney.R;
import com.example.myjourney.common.CommonBaseFragment;
import com.example.myjourney.common.CommonListFragment;
import com.example.myjourney.common.CommonMapFragment;
import com.example.myjourney.common.CommonTabHostActivity;
import com.example.myjourney.common.NoteFragment;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.UserMarker;
import com.example.myjourney.journey.JourneyListFragment;
import com.example.myjourney.journey.JourneyMapFragment;
import com.example.myjourney.journey.JourneyTabHostActivity;
import com.google.android.gms.maps.GoogleMap;

import java.util.List;

/**
 * Main screen: the journeys as a list and on a map, and the app's note.
 */
public class MyJourneyTabHostActivity extends CommonTabHostActivity {

	private TabInfo[] tabInfos = new TabInfo[] {
			new TabInfo("Journeys", JourneyListFragment.class, R.drawable.ic_action_view_as_list, null),
			new TabInfo("Map", JourneyMapFragment.class, R.drawable.ic_action_map, null),
			new TabInfo("Note", NoteFragment.class, R.drawable.ic_action_paste, null),
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, tabInfos);
	}

	@Override
	protected void onStart() {
		MyJourneyApp.setTabHostMode(MyJourneyApp.TabHostMode.App);

		super.onStart();
	}

	/**
	 * AppConst.NEW_ITEM opens a new journey.
	 */
	public void openJourney(long journey_id) {
		MyJourneyApp.loadJourney(journey_id);
		openTabHost(JourneyTabHostActivity.class, AppConst.JOURNEY_RECORD);
	}

	@Override
	public void onRowClick(View row, long id) {
		openJourney(id);
	}

	@Override
	public void onMapReset(CommonMapFragment mapFragment, GoogleMap map, List<UserMarker> userMarkerList) {
		mapFragment.doResetMapWithBounds(MyJourneyApp.getAllJourneysMapInfos(this), AppConst.DEFAULT_LATLNGZOOM);
	}

	/**
	 * A changed journey makes every tab stale; the shown one reloads now.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AppConst.JOURNEY_RECORD && resultCode == RESULT_OK)
			refreshAllTabs();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Generated sample records reach every tab, as a changed journey does.
	 */
	@Override
	public void onSampleRecordGenerated() {
		refreshAllTabs();
	}

	private void refreshAllTabs() {
		initInvalidPages();
		if (lastTabInfo.fragment instanceof CommonListFragment)
			((CommonListFragment) lastTabInfo.fragment).refresh();
		else if (lastTabInfo.fragment instanceof CommonBaseFragment)
			((CommonBaseFragment) lastTabInfo.fragment).refresh();
	}
}
