/*
 * Tests of CommonMapActivity, the map that journey and spot Info tabs open from their map image to
 * pick a position. openMap clicks the image, takes the map started for a result and waits for its
 * MapView to be laid out. tapAndLeave then taps 50 px left of the centre, presses Back, checks
 * RESULT_OK and passes the result back to the Info tab. The tests check the stored coordinates and
 * zoom, the png image named after the item's id, the map's restart after recreation, Reset,
 * leaving without a pick, and the centre-coordinates preference.
 */
package com.example.myjourney.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradalin.myjourney.R;
import com.example.myjourney.AppTestSupport;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.MyJourneyTabHostActivity;
import com.example.myjourney.UserPreferenceActivity;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.DbHelper;
import com.example.myjourney.journey.JourneyTabHostActivity;
import com.example.myjourney.models.Journey;
import com.example.myjourney.models.JourneyRoute;
import com.example.myjourney.routes.RouteTabHostActivity;
import com.google.android.gms.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Picking a position on the map and storing its static map image.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {
	/**
	 * The application context; its files directory holds the map images the tests look for.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private DbHelper db;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.newProcess();
		db = MyJourneyApp.getDbHelper();
	}

	/**
	 * Opens the map from the Info tab's map image and waits for it to show.
	 */
	private static CommonMapActivity openMap(Activity info) throws Exception {
		info.findViewById(R.id.imgMapLocation).performClick();
		CommonMapActivity map = AppTestSupport.startedForResult(info, CommonMapActivity.class);
		// A width above zero means the MapView is laid out, so taps based on its size land inside
		// it.
		AppTestSupport.waitFor(() -> mapView(map).getWidth() > 0);
		return map;
	}

	/**
	 * Searches the mapContainer view for the MapView by class instead of by id.
	 */
	private static MapView mapView(CommonMapActivity map) {
		return AppTestSupport.findByClass(map.findViewById(R.id.mapContainer), MapView.class);
	}

	/**
	 * Taps the map left of its centre and leaves; returns when the info tab has the result.
	 */
	private static void tapAndLeave(Activity info, CommonMapActivity map) throws Exception {
		MapView view = mapView(map);
		// Moving left along the centre row keeps the latitude at the centre's and lowers the
		// longitude, which is what the tests assert afterwards.
		AppTestSupport.tap(view, view.getWidth() / 2f - 50, view.getHeight() / 2f);
		map.onBackPressed();
		// Back may end the map a little later, so the result code is read only once it is
		// finishing.
		AppTestSupport.waitFor(() -> map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		AppTestSupport.returnResult(info, map);
	}

	@Test
	public void aTapSetsANewJourneysPositionAndItsMapImage() throws Exception {
		// Prepares a new, not yet stored journey for the Info tab to edit.
		MyJourneyApp.loadJourney(AppConst.NEW_ITEM);
		JourneyTabHostActivity journey = Robolectric.buildActivity(JourneyTabHostActivity.class).setup().get();
		((EditText) journey.findViewById(R.id.edtDescription)).setText("Hawaii");
		CommonMapActivity map = openMap(journey);
		// The map's title comes from the description typed on the Info tab.
		assertEquals("Hawaii", map.getMapTitle());

		tapAndLeave(journey, map);

		// The pick is what stores the new journey, as id 1 in the fresh database; leaving without
		// a tap stores nothing.
		Journey stored = db.getJourney(1);
		assertEquals("Hawaii", stored.description);
		// the tap lies west of the default centre, at the default zoom
		assertEquals(AppConst.DEFAULT_LATITUDE, stored.latitude, 0.01);
		assertTrue(stored.longitude < AppConst.DEFAULT_LONGITUDE);
		assertEquals(AppConst.DEFAULT_ZOOM_LEVEL, stored.zoomLevel, 0);
		// The image is named journey_<id>.png after the stored id, and no file is left under the
		// -1 name.
		assertTrue(new File(context.getFilesDir(), "journey_1.png").exists());
		assertFalse(new File(context.getFilesDir(), "journey_-1.png").exists());
		assertNotNull(((ImageView) journey.findViewById(R.id.imgMapLocation)).getDrawable());

		journey.onBackPressed();
		MyJourneyTabHostActivity main = Robolectric.buildActivity(MyJourneyTabHostActivity.class).setup().get();
		ListView list = main.findViewById(android.R.id.list);
		AppTestSupport.waitFor(() -> list.getChildCount() == 1);
		// In the main list, a journey with a map image hides its not-mapped label.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.txtNotMapped).getVisibility());
	}

	@Test
	public void aTapSetsASpotsPositionAndItsMapImage() throws Exception {
		// Rome has a position at zoom 11 and a map file, while Colosseum is at 0,0 with zoom 9 and
		// no file of its own; the stored pick ends up near Rome's centre with Rome's zoom.
		long rome = db.addJourney("Rome", "", "", "", 41.9, 12.5, 11, "");
		long colosseum = db.addItemForJourney(rome, "Colosseum", "", "", "", "", 0, 0, 9, "", "");
		new File(context.getFilesDir(), MyJourneyApp.getJourneyMapFile(rome)).createNewFile();
		MyJourneyApp.loadJourney(rome);
		MyJourneyApp.loadRoute(colosseum);
		RouteTabHostActivity spot = Robolectric.buildActivity(RouteTabHostActivity.class).setup().get();
		CommonMapActivity map = openMap(spot);

		tapAndLeave(spot, map);

		JourneyRoute stored = db.getItem(colosseum);
		// the map starts on the journey
		assertEquals(41.9, stored.latitude, 0.01);
		assertTrue(stored.longitude < 12.5);
		assertEquals(11, stored.zoomLevel, 0);
		// A spot's image is named spot_<id>.png.
		assertTrue(new File(context.getFilesDir(), "spot_" + colosseum + ".png").exists());
	}

	@Test
	public void aMapTurnedBeforeTheTapKeepsOneMapThatAnswersTheNewScreen() throws Exception {
		MyJourneyApp.loadJourney(AppConst.NEW_ITEM);
		JourneyTabHostActivity journey = Robolectric.buildActivity(JourneyTabHostActivity.class).setup().get();
		journey.findViewById(R.id.imgMapLocation).performClick();
		// The map is built from the intent the journey started, so that its controller can
		// recreate it like a screen rotation.
		ActivityController<CommonMapActivity> screen = Robolectric.buildActivity(CommonMapActivity.class,
				shadowOf(journey).getNextStartedActivityForResult().intent).setup();

		screen.recreate();

		CommonMapActivity map = screen.get();
		AppTestSupport.waitFor(() -> mapView(map).getWidth() > 0);
		// After recreation the container must hold a single child, and the recreated map must
		// still deliver its result to the journey screen.
		assertEquals(1, ((ViewGroup) map.findViewById(R.id.mapContainer)).getChildCount());
		tapAndLeave(journey, map);
	}

	@Test
	public void resetShowsThePickThatBackStores() throws Exception {
		long rome = db.addJourney("Rome", "", "", "", 41.9, 12.5, 11, "");
		new File(context.getFilesDir(), MyJourneyApp.getJourneyMapFile(rome)).createNewFile();
		MyJourneyApp.loadJourney(rome);
		JourneyTabHostActivity journey = Robolectric.buildActivity(JourneyTabHostActivity.class).setup().get();
		CommonMapActivity map = openMap(journey);
		MapView view = mapView(map);
		// The tap moves the marker west; Reset is pressed after it, and the marker it shows must
		// still be west of Rome's 12.5.
		AppTestSupport.tap(view, view.getWidth() / 2f - 50, view.getHeight() / 2f);

		map.findViewById(R.id.btnResetMap).performClick();

		CommonMapFragment fragment = (CommonMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapContainer);
		double shown = fragment.getFirstUserMarker().marker.getPosition().longitude;
		assertTrue(shown < 12.5);
		map.onBackPressed();
		AppTestSupport.waitFor(() -> map.isFinishing());
		// The result carries the position in a "longitude" double extra, which must equal the
		// longitude Reset showed.
		assertEquals(shown, shadowOf(map).getResultIntent().getDoubleExtra("longitude", 0), 1e-9);
	}

	@Test
	public void leavingWithoutATapStoresNothing() throws Exception {
		MyJourneyApp.loadJourney(AppConst.NEW_ITEM);
		JourneyTabHostActivity journey = Robolectric.buildActivity(JourneyTabHostActivity.class).setup().get();
		CommonMapActivity map = openMap(journey);

		// Back with no tap cancels: no image is written to the files directory and the new journey
		// is never stored.
		map.onBackPressed();

		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
		assertEquals(0, context.getFilesDir().list().length);
		assertFalse(MyJourneyApp.journeyExists());
	}

	@Test
	public void theCoordinatesPreferenceShowsAndHidesTheCentre() throws Exception {
		MyJourneyApp.loadJourney(AppConst.NEW_ITEM);
		JourneyTabHostActivity journey = Robolectric.buildActivity(JourneyTabHostActivity.class).setup().get();
		CommonMapActivity map = openMap(journey);
		View centre = map.findViewById(R.id.lblMapCenter);
		// The centre label starts hidden. Each loop turn sets the preference while the preferences
		// screen is open, and once its result comes back the label is shown for true and gone for
		// false.
		assertEquals(View.GONE, centre.getVisibility());

		for (boolean show : new boolean[] { true, false }) {
			shadowOf(map).clickMenuItem(R.id.action_preferences);
			UserPreferenceActivity preferences = AppTestSupport.startedForResult(map, UserPreferenceActivity.class);
			// commit() writes the value synchronously, so it is in place before Back returns from
			// the preferences.
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putBoolean("show_map_center_coordinates", show).commit();
			preferences.onBackPressed();
			AppTestSupport.returnResult(map, preferences);

			assertEquals(show ? View.VISIBLE : View.GONE, centre.getVisibility());
		}
	}
}
