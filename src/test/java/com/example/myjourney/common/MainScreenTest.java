/*
 * Robolectric tests that drive the main tab host screen and check that its actions reach both the
 * database helper and the views. Each test resets the app in setUp and fetches the helper, then
 * builds the screen through openMainScreen, which also stores it in the main field that the other
 * helpers rely on. Journeys are added either from the New menu, which starts the journey screen
 * for a result and hands that result back, or straight through the helper. The assertions then
 * read the list rows, the Map fragment's markers or the stored records. In these tests tab 0 is
 * the list, 1 the map and 2 the app note.
 */
package com.example.myjourney.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.AppTestSupport;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.MyJourneyTabHostActivity;
import com.example.myjourney.UserPreferenceActivity;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.DbHelper;
import com.example.myjourney.journey.JourneyMapFragment;
import com.example.myjourney.journey.JourneyTabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The main screen's journey list, exit, map and note tabs, preferences, new journeys.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Fetched again in every setUp, after newProcess, so that each test reads the records through
	 * the helper the app now holds.
	 */
	private DbHelper db;
	/**
	 * Set only by openMainScreen; addJourneyFromTheMenu and the tab switches need that call to
	 * have run first.
	 */
	private MyJourneyTabHostActivity main;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.newProcess();
		db = MyJourneyApp.getDbHelper();
	}

	/**
	 * setup() takes the activity through its start-up lifecycle, so its tabs and list exist; the
	 * returned view is the journey list found by the android.R.id.list id.
	 */
	private ListView openMainScreen() {
		main = Robolectric.buildActivity(MyJourneyTabHostActivity.class).setup().get();
		return main.findViewById(android.R.id.list);
	}

	/**
	 * getChildAt counts only rows that are already laid out, so callers first wait for the list's
	 * child count before reading a row.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Runs the whole round trip: the menu starts the journey screen for a result, the fields are
	 * filled, Back saves and finishes it, and returnResult gives the result to main. With month 5
	 * the dates are stored as year-05-01 and year-05-09.
	 */
	private void addJourneyFromTheMenu(String description, int year) throws Exception {
		shadowOf(main).clickMenuItem(R.id.action_new);
		JourneyTabHostActivity journey = AppTestSupport.startedForResult(main, JourneyTabHostActivity.class);
		EditText edtDescription = journey.findViewById(R.id.edtDescription);
		// A journey opened from New must start with an empty description.
		assertEquals("", edtDescription.getText().toString());
		edtDescription.setText(description);
		AppTestSupport.pickDate(journey.findViewById(R.id.txtStartDate), year, 5, 1);
		AppTestSupport.pickDate(journey.findViewById(R.id.txtEndDate), year, 5, 9);

		// Back is what stores the journey and ends the screen; the next assertion checks that it
		// is finishing.
		journey.onBackPressed();

		assertTrue(journey.isFinishing());
		AppTestSupport.returnResult(main, journey);
	}

	@Test
	public void newJourneysAreStoredAndListed() throws Exception {
		ListView list = openMainScreen();
		addJourneyFromTheMenu("Rome", 2024);
		addJourneyFromTheMenu("Paris", 2025);

		// Waits until both rows are in the list, because text() can only read rows that exist.
		AppTestSupport.waitFor(() -> list.getChildCount() == 2);
		assertEquals("Rome", text(list, 0, R.id.lblJourneyDescription));
		// The period label joins the two picked dates with " to ".
		assertEquals("2024-05-01 to 2024-05-09", text(list, 0, R.id.lblJourneyPeriod));
		// Row numbers count from 1 and end in a dot, so the second row shows "2.".
		assertEquals("2.", text(list, 1, R.id.lblJourneyItemNo));
		assertEquals("Paris", text(list, 1, R.id.lblJourneyDescription));
		// Ids start at 1 in the fresh database, so Paris, added second, is journey 2.
		assertEquals("2025-05-01", db.getJourney(2).startDate);
	}

	@Test
	public void aNewJourneyKeepsTheNoteTypedBeforeItIsSaved() throws Exception {
		openMainScreen();
		shadowOf(main).clickMenuItem(R.id.action_new);
		JourneyTabHostActivity journey = AppTestSupport.startedForResult(main, JourneyTabHostActivity.class);
		((EditText) journey.findViewById(R.id.edtDescription)).setText("Rome");
		// The note is typed on the journey's Note tab before the journey has ever been stored;
		// after the two Back presses it is found in journey 1.
		journey.getTabHost().setCurrentTab(JourneyTabHostActivity.NOTE_PAGE);
		((EditText) journey.findViewById(R.id.edtNote)).setText("Bring passport");

		journey.onBackPressed();
		journey.onBackPressed();

		assertEquals("Bring passport", db.getJourney(1).note);
	}

	@Test
	public void backAsksBeforeLeaving() {
		openMainScreen();

		// The first Back only raises a confirmation; answering No leaves the screen open, and a
		// second Back answered Yes finishes it.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals("Are you sure?", AppTestSupport.answerAlert(false));
		assertFalse(main.isFinishing());

		main.onBackPressed();
		AppTestSupport.answerAlert(true);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theMapTabShowsEveryJourneyThatHasAMap() throws Exception {
		openMainScreen();
		// Only Rome gets coordinates, zoom 10 and, below, a map file; Paris stays at 0,0 with no
		// file.
		long mapped = db.addJourney("Rome", "", "", "", 41.9, 12.5, 10, "");
		db.addJourney("Paris", "", "", "", 0, 0, 9, "");
		// An existing file under getJourneyMapFile's name is what separates the mapped journey
		// from the other in the assertions below.
		new File(main.getFilesDir(), MyJourneyApp.getJourneyMapFile(mapped)).createNewFile();

		main.getTabHost().setCurrentTab(1);
		JourneyMapFragment map = (JourneyMapFragment) main.getSupportFragmentManager().findFragmentByTag("Map");
		// Waiting for zoom 10, Rome's stored zoom, shows that the camera has moved to the mapped
		// journey.
		AppTestSupport.waitFor(() -> map.getZoomLevel() == 10f);

		// Every journey gets a marker, but only the one with a map file is visible, and the camera
		// is centred on its latitude.
		assertEquals(2, map.userMarkerList.size());
		assertTrue(map.userMarkerList.get(0).marker.isVisible());
		assertEquals("Rome", map.userMarkerList.get(0).marker.getTitle());
		assertFalse(map.userMarkerList.get(1).marker.isVisible());
		assertEquals(41.9, map.map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void theAppNoteIsStored() {
		openMainScreen();
		// Switching away from the note tab is what stores the note; coming back to tab 2 shows the
		// stored text again.
		main.getTabHost().setCurrentTab(2);
		((EditText) main.findViewById(R.id.edtNote)).setText("Pack the camera");

		main.getTabHost().setCurrentTab(0);

		assertEquals("Pack the camera", db.getAppData().note);
		main.getTabHost().setCurrentTab(2);
		assertEquals("Pack the camera", ((EditText) main.findViewById(R.id.edtNote)).getText().toString());
	}

	@Test
	public void recordsGeneratedInThePreferencesReachTheMapAndTheList() throws Exception {
		openMainScreen();
		// The map tab is opened first so that the Map fragment exists and can be checked after the
		// preferences return.
		main.getTabHost().setCurrentTab(1);
		JourneyMapFragment map = (JourneyMapFragment) main.getSupportFragmentManager().findFragmentByTag("Map");
		shadowOf(main).clickMenuItem(R.id.action_preferences);
		assertEquals(AppConst.SHOW_PREFERENCES, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		UserPreferenceActivity preferences = AppTestSupport.startedForResult(main, UserPreferenceActivity.class);
		// The journey is added directly while the preferences are open. With
		// setSampleGenerated(true), the returned result makes the main screen reload, so the new
		// record shows as a marker and a list row.
		db.addJourney("Beijing Tour", "", "", "", 0, 0, 9, "");
		preferences.setSampleGenerated(true);
		preferences.onBackPressed();

		AppTestSupport.returnResult(main, preferences);

		assertEquals(1, map.userMarkerList.size());
		main.getTabHost().setCurrentTab(0);
		ListView list = main.findViewById(android.R.id.list);
		AppTestSupport.waitFor(() -> list.getChildCount() == 1);
		assertEquals("Beijing Tour", text(list, 0, R.id.lblJourneyDescription));
	}
}
