/*
 * Hosts a row of tabs whose content is swapped as support-library fragments rather than TabHost
 * views. A subclass passes an array of TabInfo records to onCreate(Bundle, TabInfo[]). initTabHost
 * turns each record into a tab with an empty placeholder view and a tag-keyed entry in
 * hashMapTabInfo. onTabChanged then detaches the previous tab's fragment and creates or reattaches
 * the next one. The invalidPages tag set marks tabs whose fragments must refresh when next shown,
 * and hasChange, set by fragment data-change callbacks, decides whether leaving returns RESULT_OK.
 * Expense editing and deletion run through the context menu, MyJourneyApp.currExpense and
 * ExpenseActivity.
 */
package com.example.myjourney.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.dradalin.myjourney.R;
import com.example.myjourney.ExpenseActivity;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.MyJourneyTabHostActivity;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.ExpenseViewHolder;
import com.example.myjourney.helpers.PagerAdapter;
import com.example.myjourney.helpers.UserMarker;
import com.example.myjourney.interfaces.OnAppMapListener;
import com.example.myjourney.interfaces.OnDataChangeListener;
import com.example.myjourney.interfaces.OnFragmentBackPressedListener;
import com.example.myjourney.interfaces.OnRefreshListener;
import com.example.myjourney.interfaces.OnRowClickListener;
import com.example.myjourney.journey.SpotsFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Subclasses supply the tab list and override the empty callbacks they need, such as row click,
 * dialog click, copying and moving expenses, and most map events.
 */
public class CommonTabHostActivity extends CommonFragmentActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, OnRowClickListener,
		OnAppMapListener, DialogInterface.OnClickListener, OnRefreshListener,
		OnDataChangeListener {
	protected TabHost mTabHost;
	private ViewPager myViewPager;
	private PagerAdapter myPagerAdapter;
	private final String LOG_TAG = "TabHostFragmentActivity";
	protected final int EXPENSE_ACTIVITY = 10;

	/**
	 * Maps each tag to its TabInfo and is filled by addTab; a repeated tag would replace the
	 * earlier entry.
	 */
	protected HashMap hashMapTabInfo = new HashMap();
	protected TabInfo[] tabInfos;
	/**
	 * Tab whose fragment is currently attached; it stays null until the first onTabChanged, which
	 * initTabHost triggers, so methods that read its tag rely on initTabHost having run.
	 */
	protected TabInfo lastTabInfo = null;
	protected long journey_id;

	private Drawable savedTabBackground = null;

	public static final int INFO_PAGE = 0;

	protected AlertDialog deleteExpenseDialog = null;
	private OnFragmentBackPressedListener onFragmentBackPressedListener = null;
	/**
	 * Tags of tabs whose existing fragment must refresh the next time it is attached;
	 * initInvalidPages adds every tag, while onTabChanged and onRefresh remove them.
	 */
	protected HashSet<String> invalidPages = new HashSet<String>();
	/**
	 * Set by onDataChange and never cleared here; doBack reports RESULT_OK only when it is true.
	 */
	private boolean hasChange = false;

	/**
	 * Placeholder content for each tab: a bare View with zero minimum size, since the visible
	 * content lives in fragments placed in R.id.realtabcontent.
	 */
	class TabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * Per-tab record of tag, fragment class, icon and fragment arguments; fragment stays null
	 * until the tab is first shown, unless addTab finds one under the tag in the fragment manager.
	 */
	public class TabInfo {
		public String tag;
		private Class clss;
		private Bundle args;
		public Fragment fragment;
		private int icon_id;

		public TabInfo(String tag, Class clazz, int icon_id, Bundle args) {
			this.tag = tag;
			this.clss = clazz;
			this.args = args;
			this.icon_id = icon_id;
		}
	}

	public TabHost getTabHost() {
		return mTabHost;
	}

	@Override
	public void onRowClick(View v, long id) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	protected void onStart() {
		MyJourneyApp.setPageTitle(this);
		super.onStart();
	}

	/**
	 * Subclasses call this from their own onCreate with the tab list; tabInfos must be assigned
	 * before initTabHost, which iterates it. Without saved state the starting tab comes from the
	 * intent's "tab" extra, defaulting to INFO_PAGE, so an extra of 2 opens the third tab.
	 */
	protected void onCreate(Bundle savedInstanceState, TabInfo[] tabInfos) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tabhost);

		this.tabInfos = tabInfos;

		initTabHost(savedInstanceState);
		if (savedInstanceState != null) {
			mTabHost.setCurrentTab(savedInstanceState.getInt("currentTab"));
		} else {
			int tab = INFO_PAGE;
			Bundle args = getIntent().getExtras();
			if (args != null) {
				if (args.containsKey("tab"))
					tab = args.getInt("tab");
				else
					tab = INFO_PAGE;
			}
			mTabHost.setCurrentTab(tab);
		}
	}

	/**
	 * The expense id comes from MyJourneyApp.currExpense, which onCreateContextMenu loaded for the
	 * long-pressed row. Any other item returns false so the caller can handle it, and the delete
	 * dialog is kept in deleteExpenseDialog.
	 */
	protected boolean onContextItemSelected_expenses(MenuItem item) {
		boolean ret = true;

		long expense_id = MyJourneyApp.currExpense.id;
		switch (item.getItemId()) {
		case R.id.action_edit:
			editExpense(expense_id);
			break;
		case R.id.action_delete:
			deleteExpenseDialog = showDeleteDialog(
					MyJourneyApp.currExpense.description, getResources()
							.getString(R.string.expense_deletion_message));
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Marks every tab stale so each existing fragment refreshes on its next display; a tab without
	 * a fragment yet gets a fresh one in onTabChanged and loses the mark there.
	 */
	protected void initInvalidPages() {
		invalidPages.clear();
		for (TabInfo tabInfo : tabInfos) {
			invalidPages.add(tabInfo.tag);
		}
	}

	/**
	 * This activity is the click listener, so the user's choice arrives in
	 * onClick(DialogInterface, int).
	 */
	protected AlertDialog showResetDialog(String prompt) {
		return AppHelper.confirm(this, "Reset", prompt, this, "Reset",
				"Abandon");
	}

	protected AlertDialog showDeleteDialog(String description, String prompt) {
		// prompt is a format string filled with the description; the title embeds the description
		// too.
		String msg = String.format(prompt, description);
		String title = "Delete " + description + "?";
		AlertDialog alertDialog = AppHelper.confirm(this, title, msg, this);
		return alertDialog;
	}

	public void copyExpense(long expense_id) {
	}

	public void moveExpense(long expense_id) {

	}

	/**
	 * Linear search; returns INFO_PAGE when no tag matches.
	 */
	private int getTabIndex(String tag) {

		for (int i = 0; i < tabInfos.length; i++) {
			TabInfo tabInfo = tabInfos[i];
			if (tabInfo.tag.equals(tag)) {
				return i;
			}
		}

		return INFO_PAGE;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);

	}

	/**
	 * Adds one tab per TabInfo in array order, so tab indices match tabInfos indices. onTabChanged
	 * is called directly for the info tab before this activity is registered as listener, so the
	 * first fragment is attached even though no listener saw the tabs being added.
	 */
	protected void initTabHost(Bundle args) {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		for (int i = 0; i < tabInfos.length; i++) {
			TabInfo tabInfo = tabInfos[i];
			addTab(tabInfo.clss, tabInfo.tag, tabInfo.icon_id, tabInfo.args);
		}

		setTabEnabled(INFO_PAGE, true);
		onTabChanged(tabInfos[INFO_PAGE].tag);

		mTabHost.setOnTabChangedListener(this);
		mTabHost.setCurrentTab(INFO_PAGE);
	}

	@Override
	public void onTabChanged(String tag) {

		Log.v(LOG_TAG, "onTabChanged tag = " + tag);
		TabInfo nextTabInfo = (TabInfo) this.hashMapTabInfo.get(tag);
		// Leaving the Spots tab calls its detachFragment before the regular detach below; the cast
		// requires the tab tagged "Spots" to hold a SpotsFragment.
		if (lastTabInfo != nextTabInfo && lastTabInfo != null
				&& "Spots".equals(lastTabInfo.tag)) {
			SpotsFragment spotsFragment = (SpotsFragment) lastTabInfo.fragment;
			spotsFragment.detachFragment();
		}

		// Reselecting the tab that is already current does nothing.
		if (lastTabInfo != nextTabInfo) {
			// Check to see if we already have a fragment for this tab, probably
			// from a previously instantiated tab

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			if (lastTabInfo != null && lastTabInfo.fragment != null) {

				ft.detach(lastTabInfo.fragment);
			}
			// An unknown tag gives a null nextTabInfo: the old fragment is still detached and
			// lastTabInfo becomes null.
			if (nextTabInfo != null) {
				if (nextTabInfo.fragment == null) {
					// If not, instantiate and add it to the activity
					nextTabInfo.fragment = Fragment.instantiate(this,
							nextTabInfo.clss.getName(), nextTabInfo.args);
					ft.add(R.id.realtabcontent, nextTabInfo.fragment,
							nextTabInfo.tag);
					// A new fragment of either common base type reports refreshes and data changes
					// back to this activity; because it loads fresh, its stale mark is dropped.
					if (nextTabInfo.fragment instanceof CommonBaseFragment) {
						((CommonBaseFragment) nextTabInfo.fragment)
								.setOnRefreshListener(this);
						((CommonBaseFragment) nextTabInfo.fragment)
								.setOnDataChangeListener(this);
					} else if (nextTabInfo.fragment instanceof CommonListFragment) {
						((CommonListFragment) nextTabInfo.fragment)
								.setOnRefreshListener(this);
						((CommonListFragment) nextTabInfo.fragment)
								.setOnDataChangeListener(this);
					}
					invalidPages.remove(nextTabInfo.tag);
				} else {
					// If it exists, simply attach it in order to show it
					ft.attach(nextTabInfo.fragment);
					// A reattached fragment refreshes only if its tag is marked stale; fragments
					// of other types keep the mark.
					if (invalidPages.contains(nextTabInfo.tag)) {
						if (nextTabInfo.fragment instanceof CommonBaseFragment) {
							((CommonBaseFragment) nextTabInfo.fragment)
									.refresh();
							invalidPages.remove(nextTabInfo.tag);
						} else if (nextTabInfo.fragment instanceof CommonListFragment) {
							((CommonListFragment) nextTabInfo.fragment)
									.refresh();
							invalidPages.remove(nextTabInfo.tag);
						}
					}
				}
			}
			lastTabInfo = nextTabInfo;
			ft.commit();
			// Runs the transaction immediately, so code after this call sees the new fragment
			// attached rather than pending.
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	/**
	 * If the fragment manager already holds a fragment under this tag, for instance one recreated
	 * from saved state, it is reused and detached so onTabChanged reattaches it instead of
	 * creating a second one.
	 */
	private void addTab(Class<?> cls, String tagName, int icon_id, Bundle args) {
		Drawable icon = getResources().getDrawable(icon_id);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tagName)
				.setIndicator(tagName, icon);
		TabInfo tabInfo = new TabInfo(tagName, cls, icon_id, args);
		tabSpec.setContent(new TabFactory(this));
		String tag = tabSpec.getTag();
		// The tab content is only a dummy view; the real content is a
		// fragment managed in onTabChanged.
		tabInfo.fragment = getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
			// If there exists an instance and it is not detached, closing it.
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.detach(tabInfo.fragment);
			ft.commit();
			getSupportFragmentManager().executePendingTransactions();
		}

		/**
		 * Now we are associating the tabInfo for the tab so as we can
		 * initialize or instantiate it on selection
		 */

		hashMapTabInfo.put(tabInfo.tag, tabInfo);

		mTabHost.addTab(tabSpec);
	}

	/**
	 * The view changes only when the requested state differs. A disabled tab is dimmed to 20%
	 * opacity and an enabled one restored to full; tabIdx follows tabInfos order.
	 */
	public void setTabEnabled(int tabIdx, boolean enabled) {
		View view = mTabHost.getTabWidget().getChildTabViewAt(tabIdx);
		if (enabled != view.isEnabled()) {
			if (!enabled) {
				savedTabBackground = view.getBackground();
				view.setAlpha(0.2f);
			} else {
				view.setAlpha(1.0f);

			}
			view.setEnabled(enabled);
		}
	}

	/**
	 * Leaves through the default back handling, setting RESULT_OK first only if a fragment
	 * reported a data change.
	 */
	public void doBack() {
		if (hasChange) {
			this.setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back from any other tab returns to the info tab instead of leaving. On the info tab it
		// goes to a CommonInfoFragment's own handler, otherwise asks for confirmation in
		// MyJourneyTabHostActivity, otherwise leaves. getTabIndex maps an unknown tag to INFO_PAGE
		// as well.
		if (getTabIndex(lastTabInfo.tag) != INFO_PAGE) {
			mTabHost.setCurrentTab(INFO_PAGE);
			// When the listener has already switched tabs, this call does nothing, because the
			// info tab is then already lastTabInfo.
			onTabChanged(tabInfos[INFO_PAGE].tag);
		} else if (lastTabInfo.fragment instanceof CommonInfoFragment) {
			((CommonInfoFragment) lastTabInfo.fragment).onBackPressed();
		} else if (this instanceof MyJourneyTabHostActivity) {
			AppHelper.confirm(this, "Exit", "Are you sure?",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button leaves; any other button just closes the
							// dialog.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								doBack();
							}
						}
					});
		} else {
			doBack();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab selection in step with a swiped page.
		mTabHost.setCurrentTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Loads the expense into MyJourneyApp before launching the editor. is_route_mode is true only
	 * in Spot tab-host mode, and the result returns to onActivityResult under EXPENSE_ACTIVITY.
	 */
	public void editExpense(long expense_id) {
		MyJourneyApp.loadExpense(expense_id);

		Intent intent = new Intent(this, ExpenseActivity.class);
		Bundle param = new Bundle();
		param.putBoolean("is_route_mode",
				MyJourneyApp.tabHostMode == MyJourneyApp.TabHostMode.Spot);
		intent.putExtras(param);

		this.startActivityForResult(intent, EXPENSE_ACTIVITY);

	}

	protected void onSaveInstanceState(Bundle outState) {
		Log.v(LOG_TAG,
				"onSaveInstanceState: tab="
						+ String.valueOf(mTabHost.getCurrentTab()));
		// Saved under "currTab"; onRestoreInstanceState reads it back with INFO_PAGE as default.
		outState.putInt("currTab", mTabHost.getCurrentTab());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mTabHost.setCurrentTab(savedInstanceState.getInt("currTab", INFO_PAGE));
		Log.v(LOG_TAG,
				"onRestoreInstanceState: tab="
						+ String.valueOf(mTabHost.getCurrentTab()));
	}

	@Override
	public void onMapClick(GoogleMap map, LatLng latLng,
			List<UserMarker> mapMarkerList) {
		// Pans the camera to the clicked point without changing zoom.
		map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
	}

	@Override
	public void onMapReset(CommonMapFragment mapFragment, GoogleMap map,
			List<UserMarker> markerList) {
	}

	@Override
	public void onFirstCameraChange(GoogleMap map,
			CameraPosition cameraPosition, List<UserMarker> markerList) {

	}

	@Override
	public boolean onMapMarkerClicked(View v, GoogleMap map, UserMarker marker) {
		return false;
	}

	@Override
	public void onMapInfoWindowClicked(GoogleMap map, UserMarker marker) {
	}

	@Override
	public void onMapClose(GoogleMap map, List<UserMarker> markerList) {

	}

	@Override
	public void onZoomLevelChanged(CameraPosition cameraPosition) {

	}

	@Override
	public String getMapTitle() {
		return null;
	}

	@Override
	public void onRefresh(Fragment fragment) {
		// Clears the stale mark of the tab owning this fragment, so onTabChanged won't refresh it
		// again on reattach.
		for (int i = 0; i < tabInfos.length; i++) {
			TabInfo tabInfo = tabInfos[i];
			if (tabInfo.fragment != null && tabInfo.fragment == fragment) {
				invalidPages.remove(tabInfo.tag);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case EXPENSE_ACTIVITY:
			if (resultCode == RESULT_OK) {
				// Requires the expense editor to have been started from a tab whose fragment is a
				// CommonExpensesFragment; a saved expense refreshes that list.
				CommonExpensesFragment commonFragment = (CommonExpensesFragment) lastTabInfo.fragment;
				commonFragment.refresh();
			}
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDataChange(Fragment fragment) {
		hasChange = true;
	}

	@Override
	public void onMarkerDragEnd(GoogleMap map, LatLng latLng,
			UserMarker userMarker) {
	}

	public void refreshList() {
		// Refreshes the current tab's fragment by its type; any other fragment type is left as is.
		if (lastTabInfo.fragment instanceof CommonListFragment) {
			((CommonListFragment) lastTabInfo.fragment).refreshList();
		} else if (lastTabInfo.fragment instanceof SpotsFragment) {
			((SpotsFragment) lastTabInfo.fragment).refresh();
		}
	}

	@Override
	public void onSampleRecordGenerated() {
		refreshList();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		switch (v.getId()) {
		// Expense rows carry an ExpenseViewHolder tag. Loading the expense here sets
		// MyJourneyApp.currExpense, which onContextItemSelected_expenses reads later. An empty
		// description shows the not_specified string as the menu header.
		case R.id.rowExpense:
			ExpenseViewHolder expenseViewHolder = (ExpenseViewHolder) v
					.getTag();
			long expense_id = expenseViewHolder.id;
			MyJourneyApp.loadExpense(expense_id);
			String expenseTitle = MyJourneyApp.currExpense.description;
			if (expenseTitle.equals("")) {
				menu.setHeaderTitle(getResources().getString(
						R.string.not_specified));
			} else {
				menu.setHeaderTitle(expenseTitle);
			}
			this.getMenuInflater().inflate(R.menu.context_expense, menu);
			break;
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
}
