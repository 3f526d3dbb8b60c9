/*
 * Robolectric tests of the journey screen: opening it from the main list, editing and saving its
 * info, the default title, storing its note, and deleting it with everything attached. Before each
 * test, setUp adds a journey "Rome" through the app's DbHelper and keeps its id. The open helper
 * loads that id into MyJourneyApp first and only then builds the activity. setup() takes the
 * activity through create, start and resume, so each test works on a screen that is already
 * showing.
 */
package com.example.myjourney.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.AppTestSupport;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.MyJourneyTabHostActivity;
import com.example.myjourney.helpers.DbHelper;
import com.example.myjourney.models.Journey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A journey's tabs, its info, its note and its deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private DbHelper db;
	private long rome;

	@Before
	public void setUp() {
		db = MyJourneyApp.getDbHelper();
		// The first two arguments become the title and destination ("Rome" and "Italy" in the
		// first test), followed by the start and end dates.
		rome = db.addJourney("Rome", "Italy", "2024-05-01", "2024-05-09", 0, 0, 9, "");
	}

	/**
	 * As the main screen opens a journey.
	 */
	private JourneyTabHostActivity open(long journey_id) {
		MyJourneyApp.loadJourney(journey_id);
		return Robolectric.buildActivity(JourneyTabHostActivity.class).setup().get();
	}

	@Test
	public void aListedJourneyOpensOnItsFiveTabs() throws Exception {
		MyJourneyTabHostActivity main = Robolectric.buildActivity(MyJourneyTabHostActivity.class).setup().get();
		ListView list = main.findViewById(android.R.id.list);
		// Polls until the list shows one row, the only journey that setUp added.
		AppTestSupport.waitFor(() -> list.getChildCount() == 1);

		list.getChildAt(0).performClick();

		// The row click starts JourneyTabHostActivity for a result, and this fetches the activity
		// that was started.
		JourneyTabHostActivity journey = AppTestSupport.startedForResult(main, JourneyTabHostActivity.class);
		assertEquals("Rome", journey.getTitle());
		assertEquals("Italy", ((EditText) journey.findViewById(R.id.edtDestination)).getText().toString());
		TabWidget tabs = journey.getTabHost().getTabWidget();
		String[] labels = { "Info", "Spots", "Expenses", "Photos", "Note" };
		// Tab index 4 is "Note", which the later tests select by number.
		assertEquals(labels.length, tabs.getTabCount());
		for (int i = 0; i < labels.length; i++)
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
	}

	@Test
	public void editedInfoIsStoredOnBack() {
		JourneyTabHostActivity journey = open(rome);
		((EditText) journey.findViewById(R.id.edtDescription)).setText("Rome and Florence");
		// Month 5 gives "2024-05-12" in the asserts below, so months here count from 1.
		AppTestSupport.pickDate(journey.findViewById(R.id.txtEndDate), 2024, 5, 12);
		// The title follows the description as it is typed, before anything is stored.
		assertEquals("Rome and Florence", journey.getTitle());
		// the edits stay while another tab is shown
		journey.getTabHost().setCurrentTab(4);
		// With tab 4 showing, the first back press leaves the activity open; only the second one
		// finishes it.
		journey.onBackPressed();
		assertFalse(journey.isFinishing());

		journey.onBackPressed();

		assertTrue(journey.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(journey).getResultCode());
		Journey stored = db.getJourney(rome);
		assertEquals("Rome and Florence", stored.description);
		// The start date is still the one from setUp, so only the picked end date changed.
		assertEquals("2024-05-01", stored.startDate);
		assertEquals("2024-05-12", stored.endDate);
	}

	@Test
	public void anEmptyDescriptionShowsTheDefaultTitle() {
		JourneyTabHostActivity journey = open(rome);

		((EditText) journey.findViewById(R.id.edtDescription)).setText("");

		assertEquals("(New Journey)", journey.getTitle());
	}

	@Test
	public void theJourneyNoteIsStored() {
		JourneyTabHostActivity journey = open(rome);
		journey.getTabHost().setCurrentTab(4);
		((EditText) journey.findViewById(R.id.edtNote)).setText("Book the museum");

		// Leaving the Note tab is what stores the note.
		journey.getTabHost().setCurrentTab(0);

		assertEquals("Book the museum", db.getJourney(rome).note);
		// The app-wide note stays empty, so the text went to the journey and not to the app data.
		assertEquals("", db.getAppData().note);
	}

	@Test
	public void deletingAJourneyRemovesItsSpotsExpensesPhotosAndMaps() throws Exception {
		// A second journey, which must survive the deletion.
		long paris = db.addJourney("Paris", "", "", "", 0, 0, 9, "");
		long colosseum = db.addItemForJourney(rome, "Colosseum", "", "", "", "", 41.89, 12.49, 15, "", "");
		db.addExpense(rome, colosseum, "Ticket", "Others", "EUR", 16, "", "", "");
		// One expense is tied to the Colosseum spot and the other passes -1 instead of a spot id,
		// so both kinds are covered.
		db.addExpense(rome, -1, "Hotel", "Others", "EUR", 300, "", "", "");
		File spotPhoto = new File(MyJourneyApp.getPhotoDir(context), "IMG_1.jpg");
		File journeyPhoto = new File(MyJourneyApp.getPhotoDir(context), "IMG_2.jpg");
		db.addPhoto(rome, colosseum, "", "", "", spotPhoto.getName(), -1, "");
		db.addPhoto(rome, -1, "", "", "", journeyPhoto.getName(), -1, "");
		// Two photo files plus the map images, named after the journey id and the spot id.
		// createNewFile returning true proves that none of them existed beforehand.
		File[] files = { spotPhoto, journeyPhoto, new File(context.getFilesDir(), "journey_" + rome + ".png"),
				new File(context.getFilesDir(), "spot_" + colosseum + ".png") };
		for (File file : files)
			assertTrue(file.createNewFile());
		JourneyTabHostActivity journey = open(rome);

		shadowOf(journey).clickMenuItem(R.id.action_delete);
		// answerAlert(true) confirms the dialog and returns its message.
		assertEquals("The journey \"Rome\" will be deleted with its spots, expenses and photos.",
				AppTestSupport.answerAlert(true));
		// Deletion finishes the activity asynchronously, so the test waits for that.
		AppTestSupport.waitFor(() -> journey.isFinishing());

		assertEquals(Activity.RESULT_OK, shadowOf(journey).getResultCode());
		// A deleted id still yields a Journey, with an empty description.
		assertEquals("", db.getJourney(rome).description);
		assertEquals(0, db.getItemsForJourney(rome).getCount());
		assertEquals(0, db.getExpenses(rome, -1, com.example.myjourney.helpers.OrderType.byPlace).getCount());
		assertEquals(0, db.getPhotos(rome).getCount());
		for (File file : files)
			assertFalse(file.getName(), file.exists());
		assertEquals("Paris", db.getJourney(paris).description);
	}
}
