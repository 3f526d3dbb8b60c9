package com.example.myjourney;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.myjourney.helpers.AppMapManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import staticmap.StaticMapServer;

/**
 * What the tests do as a user does it: wait for the app's background work, follow a started
 * activity and hand its result back, tap and drag, pick from context menus and dialogs.
 */
public class AppTestSupport {

	/**
	 * The map manager keeps the first activity it is given for the whole process; each test
	 * starts with none, as a new process would. Static maps come from the stand-in server.
	 */
	public static void newProcess() throws Exception {
		Field instance = AppMapManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		StaticMapServer.startAsProxy();
	}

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
	 * Builds the activity that the given one started for a result, as Android would.
	 */
	public static <T extends Activity> T startedForResult(Activity from, Class<T> expected) {
		ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		if (started == null || !started.intent.getComponent().getClassName().equals(expected.getName()))
			fail("did not start " + expected.getSimpleName());
		return Robolectric.buildActivity(expected, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
	}

	/**
	 * Hands a finished activity's result back to the one that started it.
	 */
	public static void returnResult(Activity from, Activity finished) {
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	public static <T extends View> T findByClass(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = findByClass(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * A finger down at (x, y), moved to (toX, toY) and lifted after the given time.
	 */
	public static void touch(View view, float x, float y, float toX, float toY, long millis) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (x != toX || y != toY)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	public static void tap(View view, float x, float y) {
		touch(view, x, y, x, y, 50);
	}

	public static void longDrag(View view, float x, float y, float toX, float toY) {
		touch(view, x, y, toX, toY, ViewConfiguration.getLongPressTimeout() + 100);
	}

	/**
	 * Long-presses the view and picks the item from the context menu it opens; returns the menu's
	 * header.
	 */
	public static String pickFromContextMenu(View view, int itemId) {
		view.performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		String header = shadowOf(menu).getTitle().toString();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
				shadowOf(items).performItemClick(i);
				return header;
			}
		}
		fail("no such item in the context menu");
		return null;
	}

	/**
	 * Answers the latest alert with its positive or negative button; returns its message.
	 */
	public static String answerAlert(boolean positive) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(alert).getMessage());
		alert.getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/**
	 * Clicks a preference; the rows follow userpreferences.xml.
	 */
	public static void clickPreference(UserPreferenceActivity preferences, int row) throws Exception {
		waitFor(() -> true);
		ListView list = preferences.getFragmentManager().findFragmentById(android.R.id.content).getView()
				.findViewById(android.R.id.list);
		shadowOf(list).performItemClick(row);
	}

	/**
	 * Clicks a date field and sets the date in the picker it opens (month from 1).
	 */
	public static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void pickTime(View field, int hour, int minute) {
		field.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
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
