package com.example.myjourney.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;

/**
 * Note of the app, the current journey or the current spot, as MyJourneyApp.tabHostMode says. The
 * text is shown whenever the view is created and stored when the fragment pauses.
 */
public class NoteFragment extends CommonBaseFragment {
	private EditText edtNote = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_note, container, false);
		edtNote = (EditText) v.findViewById(R.id.edtNote);
		edtNote.setText(MyJourneyApp.getCurrNote());
		return v;
	}

	@Override
	public void onPause() {
		String note = edtNote.getText().toString();
		// Only an edited note is written, so App mode does not stamp lastUpdate for nothing.
		if (!note.equals(MyJourneyApp.getCurrNote())) {
			MyJourneyApp.updateNote(note);
			notifyDataChange();
		}
		super.onPause();
	}
}
