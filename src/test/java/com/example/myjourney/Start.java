/*
 * Prints the app's first screens instead of asserting them. It shows Splash as built, the activity
 * that Continue starts on the first run, then the main screen's title, its tab labels and its
 * content view tree. The static map proxy is started before any activity is built.
 */
package com.example.myjourney;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;

import com.dradalin.myjourney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import staticmap.StaticMapServer;

/**
 * The start (README): Splash as Android builds it, Continue on the first run, then the main screen
 * it opens, printed. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StaticMapServer.startAsProxy();

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		System.out.println("== Splash ==\n" + AppTestSupport.dump(splash.getWindow().getDecorView()));
		splash.findViewById(R.id.btnContinue).performClick();

		Intent started = shadowOf(splash).getNextStartedActivity();
		System.out.println("Continue starts " + started.getComponent().getClassName());
		final MyJourneyTabHostActivity main = Robolectric.buildActivity(MyJourneyTabHostActivity.class, started)
				.setup().get();
		// Runs the main looper until the tab widget has no pending layout, so the printed tabs are
		// laid out.
		AppTestSupport.waitFor(() -> !main.getTabHost().getTabWidget().isLayoutRequested());

		TabWidget tabs = main.getTabHost().getTabWidget();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++)
			labels.append(i == 0 ? "" : " | ").append(AppTestSupport.dump(tabs.getChildTabViewAt(i)).trim().replaceAll("\\s+", " "));
		System.out.println("== " + main.getTitle() + " ==\ntabs: " + labels);
		View content = main.findViewById(android.R.id.content);
		System.out.println(AppTestSupport.dump(content));
	}
}
