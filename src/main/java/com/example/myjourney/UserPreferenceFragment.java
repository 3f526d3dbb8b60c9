/*
 * Shows the preference list loaded from XML and handles clicks on two entries. Sample generation
 * runs after a confirm dialog: the task is stored on the host activity so it survives recreation,
 * and it runs under a progress dialog. Expense-category editing opens a separate activity for a
 * result. onAttach re-shows the dialog and reattaches a task the host retained. The
 * storage-location list shows its chosen entry as the summary, with the photo directory added for
 * the external card choice.
 */
package com.example.myjourney;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradalin.myjourney.R;
import com.example.myjourney.dialog.SampleDataGenerationDialog;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.AsyncLoadDataSampleTask;

public class UserPreferenceFragment extends PreferenceFragment 
	implements SampleDataGenerationDialog.OnDataGenerationListener, 
		Preference.OnPreferenceClickListener {
	private static final String KEY_GENERATE_SAMPLE = "btnGenerateSampleRecord";
	private static final String KEY_EDIT_EXPENSE_CATEGORY = "btnEditExpenseCategory";
	private static final int SAMPLE_DATA_GENERATION = 200;
	private static final int EXPENSE_CATEGORY_ACTIVITY = 201;
	private ListPreference listPref;
	private Preference pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.userpreferences);// Load the preferences from an XML resource
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a UserPreferenceActivity; any other host fails this cast.
		AsyncLoadDataSampleTask task = 
				((UserPreferenceActivity)activity).asyncLoadDataSampleTask;
		if (task!=null){
            SampleDataGenerationDialog sampleDataGenerationDialog = 
            		new SampleDataGenerationDialog(getActivity(),task,this);
            sampleDataGenerationDialog.show();
	        task.attach(activity);
	        task.updateProgress();			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		v.setBackgroundColor(Color.WHITE);
		// Both keys must exist in the preferences XML, because findPreference's result is used
		// without a check.
		findPreference(KEY_GENERATE_SAMPLE).setOnPreferenceClickListener(this);
		findPreference(KEY_EDIT_EXPENSE_CATEGORY).setOnPreferenceClickListener(this);  
        listPref = (ListPreference) findPreference("storage_location");
        if (listPref!=null){
        	// getEntry is null when no stored value matches an entry, so the first entry becomes
        	// the default.
        	if (listPref.getEntry()==null) listPref.setValueIndex(0);
        	setListPreferenceSummary(listPref, listPref.getValue());
        	listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					setListPreferenceSummary(preference, newValue.toString());
					// Returning false stops the framework from storing newValue again, since
					// setListPreferenceSummary already stored it with setValue.
					return false;
				}
			});
        }
        return v;
	}	
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean result = true;
		if (preference.getKey().equals(KEY_GENERATE_SAMPLE)){
			AppHelper				
				.confirm(getActivity(), "Confirmation","It may take some time for the generation. Are you sure?", 
						 new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Any button except the positive one leaves without starting
								// anything.
								if (which != DialogInterface.BUTTON_POSITIVE) return;
					            UserPreferenceActivity activity = (UserPreferenceActivity)getActivity();
            		            // The task is stored on the activity, not locally, so
            		            // onRetainNonConfigurationInstance can hand it to a recreated
            		            // instance.
            		            activity.asyncLoadDataSampleTask = new AsyncLoadDataSampleTask(getActivity());
					            SampleDataGenerationDialog sampleDataGenerationDialog = new SampleDataGenerationDialog(getActivity(),activity.asyncLoadDataSampleTask,UserPreferenceFragment.this);
					            sampleDataGenerationDialog.show();
					            activity.asyncLoadDataSampleTask.execute();
							}
						});
		}else if (preference.getKey().equals(KEY_EDIT_EXPENSE_CATEGORY)){
			Intent intent = new Intent(getActivity(),ExpenseCategoryActivity.class);
			startActivityForResult(intent, EXPENSE_CATEGORY_ACTIVITY);
		}else result = false;
		return result;
	}	
	
	/**
	 * The value and entry always come from listPref, and pref only receives the summary. The value
	 * must parse as an int. A value equal to AppConst.EXTERNAL_SDCARD gives a summary of the
	 * entry, a newline, and then the photo directory.
	 */
	public void setListPreferenceSummary(Preference pref, String value){
		listPref.setValue(value);
		String summary = (String) listPref.getEntry();
		if (Integer.parseInt(value)==AppConst.EXTERNAL_SDCARD) summary = String.format("%s\n%s", summary,MyJourneyApp.getPhotoDir(getActivity()));
		pref.setSummary(summary);
	}
	

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen's success is copied to the host so that its caller sees RESULT_OK.
        if (resultCode==Activity.RESULT_OK){
            getActivity().setResult(Activity.RESULT_OK); 
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	
	/**
	 * Completion is recorded on the host, so its onBackPressed can report RESULT_OK.
	 */
	@Override
	public void onDataGenerated() {
		((UserPreferenceActivity)getActivity()).setSampleGenerated(true);
	}
}
