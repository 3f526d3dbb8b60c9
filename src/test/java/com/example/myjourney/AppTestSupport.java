package com.example.myjourney;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

/**
 * Waiting for the app's background work, and a printable view tree.
 */
public class AppTestSupport {

	/**
	 * Runs the main looper until the condition holds, so that work posted from background
	 * threads (AsyncTask, downloads, image loads) gets done.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			Thread.sleep(10);
		}
	}

	/**
	 * One line per shown view: its class, its id name and its text.
	 */
	public static String dump(View view) {
		StringBuilder out = new StringBuilder();
		dump(view, "", out);
		return out.toString();
	}

	private static void dump(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		out.append(indent).append(view.getClass().getSimpleName());
		int id = view.getId();
		// Only the app's and the framework's ids have names.
		if (id >>> 24 == 0x7f || id >>> 24 == 0x01)
			out.append(" #").append(view.getResources().getResourceEntryName(id));
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(" \"").append(((TextView) view).getText()).append('"');
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				dump(group.getChildAt(i), indent + "  ", out);
		}
	}
}
