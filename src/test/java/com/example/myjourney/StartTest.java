/*
 * Tests Splash on the first run and on later runs. On the first run Continue and the sample toggle
 * show, and Continue opens the three-tab main screen. On later runs only the image shows, and a
 * background thread opens the main screen after a timed wait. Later runs are brought about by
 * calling MyJourneyApp.getVisited before Splash is built. The thread tests read the private
 * splashThread field by reflection and check that exactly one activity is started however the wait
 * ends. Each getNextStartedActivity call takes one intent off the queue.
 */
package com.example.myjourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dradalin.myjourney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * Splash on the first run and on later runs, up to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunContinueOpensTheMainScreenWithItsTabs() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.btnToggleNeedSample).getVisibility());

		splash.findViewById(R.id.btnContinue).performClick();

		assertTrue(splash.isFinishing());
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(MyJourneyTabHostActivity.class.getName(), started.getComponent().getClassName());
		MyJourneyTabHostActivity main = Robolectric.buildActivity(MyJourneyTabHostActivity.class, started).setup().get();
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(3, tabs.getTabCount());
		assertEquals("Journeys", ((TextView) tabs.getChildTabViewAt(0).findViewById(android.R.id.title)).getText());
		assertNotNull(main.findViewById(android.R.id.list));
		// Without the sample toggle, the first run stores no journeys.
		assertEquals(0, MyJourneyApp.getDbHelper().getJourneys().getCount());
	}

	@Test
	public void laterRunShowsOnlyTheImageAndThenTheMainScreen() throws Exception {
		MyJourneyApp.getVisited(RuntimeEnvironment.getApplication());
		final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.btnContinue).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.btnToggleNeedSample).getVisibility());

		// No tap is needed: Splash finishes by itself once its thread's wait ends.
		AppTestSupport.waitFor(() -> splash.isFinishing());

		assertEquals(MyJourneyTabHostActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingTheImageOpensTheMainScreenOnce() throws Exception {
		MyJourneyApp.getVisited(RuntimeEnvironment.getApplication());
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Field field = Splash.class.getDeclaredField("splashThread");
		field.setAccessible(true);
		Thread splashThread = (Thread) field.get(splash);
		// TIMED_WAITING means the thread is inside its timed wait, so the tap lands during it.
		AppTestSupport.waitFor(() -> splashThread.getState() == Thread.State.TIMED_WAITING);

		splash.findViewById(R.id.splashImage).performClick();

		// The tap must end the thread early; a second later it has to be gone.
		splashThread.join(1000);
		assertFalse(splashThread.isAlive());
		AppTestSupport.waitFor(() -> true);
		assertNotNull(shadowOf(splash).getNextStartedActivity());
		// A second started intent would mean that both the tap and the thread opened the main
		// screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void leavingAndReturningDuringTheWaitOpensTheMainScreenOnce() throws Exception {
		MyJourneyApp.getVisited(RuntimeEnvironment.getApplication());
		ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
		Field field = Splash.class.getDeclaredField("splashThread");
		field.setAccessible(true);
		Thread left = (Thread) field.get(controller.get());

		// Pausing and resuming may put a new thread in splashThread, so the old and the new thread
		// are both joined before counting.
		controller.pause().resume();

		Thread returned = (Thread) field.get(controller.get());
		left.join(3000);
		returned.join(3000);
		AppTestSupport.waitFor(() -> true);
		assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
