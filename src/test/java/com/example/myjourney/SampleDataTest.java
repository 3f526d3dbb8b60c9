/*
 * Tests sample data started three ways: from the first-run Splash with its sample toggle, from
 * preference row 2 with its confirmation, and from the generation activity on its own; it also
 * tests the storage location choice at preference row 0. Generation runs in the background. Each
 * generating test therefore waits in awaitGeneration, which runs the main looper until the
 * completion alert shows and confirms it. It then checks the stored records and files with
 * assertSampleStored.
 */
package com.example.myjourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.helpers.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The sample data of the first run, and the sample generation and storage location preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleDataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Waits for the completion alert and answers it.
	 */
	private static void awaitGeneration() throws Exception {
		// ProgressDialog is itself an AlertDialog, so the progress shown during generation is
		// passed over. Only a showing non-progress alert ends the wait, within the 15 seconds that
		// waitFor allows.
		AppTestSupport.waitFor(() -> {
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			return alert != null && !(alert instanceof ProgressDialog) && alert.isShowing();
		});
		assertEquals("Sample records are generated.", AppTestSupport.answerAlert(true));
	}

	private void assertSampleStored(int journeys) {
		DbHelper db = MyJourneyApp.getDbHelper();
		assertEquals(journeys, db.getJourneys().getCount());
		// Both sides carry the factor journeys, so for any count above zero this checks that
		// journey 1 has 4 spots.
		assertEquals(4 * journeys, db.getItemsForJourney(1).getCount() * journeys);
		assertEquals(9, db.getExpenses(1, -1, com.example.myjourney.helpers.OrderType.byDate).getCount());
		assertEquals(13, db.getPhotos(1).getCount());
		// Photos of all journeys share one directory, 13 files per generated journey.
		assertEquals(13 * journeys, MyJourneyApp.getPhotoDir(context).list().length);
		// Static map images of the journey and of spots 1 and 4 must have been saved as files.
		for (String map : new String[] { "journey_1.png", "spot_1.png", "spot_4.png" })
			assertTrue(map, new File(context.getFilesDir(), map).exists());
	}

	@Test
	public void firstRunWithSampleDataEndsOnTheMainScreenListingIt() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Turning the sample toggle on before Continue makes the first run generate data.
		splash.findViewById(R.id.btnToggleNeedSample).performClick();
		splash.findViewById(R.id.btnContinue).performClick();

		awaitGeneration();

		assertTrue(splash.isFinishing());
		assertSampleStored(1);
		// The main screen is built from the intent that the finished Splash started.
		MyJourneyTabHostActivity main = Robolectric
				.buildActivity(MyJourneyTabHostActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		ListView journeys = main.findViewById(android.R.id.list);
		// The list fills from a loader, so the row appears only after the looper has run.
		AppTestSupport.waitFor(() -> journeys.getChildCount() == 1);
		assertEquals("Beijing Tour", ((TextView) journeys.getChildAt(0).findViewById(R.id.lblJourneyDescription)).getText());
	}

	@Test
	public void generationFromThePreferencesAddsASecondSampleAndReturnsOk() throws Exception {
		UserPreferenceActivity preferences = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
		// Row 2 asks for confirmation, and yes starts a generation. Doing it twice leaves two
		// journeys, one of them named with the #0 suffix.
		AppTestSupport.clickPreference(preferences, 2);
		AppTestSupport.answerAlert(true);
		awaitGeneration();
		AppTestSupport.clickPreference(preferences, 2);
		AppTestSupport.answerAlert(true);
		awaitGeneration();

		preferences.onBackPressed();

		// After a generation, leaving the preferences reports RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(preferences).getResultCode());
		assertEquals(2, MyJourneyApp.getDbHelper().getJourneys().getCount());
		assertTrue(MyJourneyApp.getDbHelper().journeyExists("Beijing Tour #0"));
	}

	@Test
	public void decliningTheConfirmationGeneratesNothing() throws Exception {
		UserPreferenceActivity preferences = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
		AppTestSupport.clickPreference(preferences, 2);

		// Saying no leaves the result canceled and no journey stored.
		AppTestSupport.answerAlert(false);
		preferences.onBackPressed();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(preferences).getResultCode());
		assertFalse(MyJourneyApp.journeyExists());
	}

	@Test
	public void theOtherStorageLocationChangesThePhotoDirectory() throws Exception {
		File dcim = MyJourneyApp.getPhotoDir(context);
		UserPreferenceActivity preferences = Robolectric.buildActivity(UserPreferenceActivity.class).setup().get();
		AppTestSupport.clickPreference(preferences, 0);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the storage choices is the SD card, as the summary checked below shows.
		shadowOf(choices.getListView()).performItemClick(1);
		// The choice posts the dialog's dismissal to its window, which is not attached here.
		choices.dismiss();
		// An always-true condition just runs the main looper once, so posted work gets done.
		AppTestSupport.waitFor(() -> true);

		File sdCard = MyJourneyApp.getPhotoDir(context);

		assertNotEquals(dcim, sdCard);
		assertTrue(sdCard.getPath().endsWith("/com.dradalin.myjourney/photos"));
		PreferenceFragment fragment = (PreferenceFragment) preferences.getFragmentManager().findFragmentById(android.R.id.content);
		// The summary is the chosen label, a newline, then the resulting directory.
		assertEquals("SD card\n" + sdCard, fragment.findPreference("storage_location").getSummary());
	}

	@Test
	public void theGenerationScreenGeneratesWhenStarted() throws Exception {
		SampleDataGenerationActivity generation = Robolectric.buildActivity(SampleDataGenerationActivity.class).setup().get();

		// Built with no input, the activity generates on its own and closes with RESULT_OK.
		awaitGeneration();

		assertTrue(generation.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(generation).getResultCode());
		assertSampleStored(1);
	}
}
