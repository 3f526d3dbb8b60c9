/*
 * Tests of a journey's spots: the list on the Spots tab, map mode, new spots, the context menu,
 * marker dragging, deletion and spot notes. setUp stores Rome and a mapped Colosseum through
 * addMappedSpot, which also creates the spot's map file. openSpots loads Rome and opens its Spots
 * page, and it returns once the list shows the expected number of rows. showMap switches to map
 * mode from the menu and returns once the Spot fragment's camera has zoomed past 2. The assertions
 * read list rows, markers, the title bar and stored routes, expenses and photos.
 */
package com.example.myjourney.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.AppTestSupport;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.DbHelper;
import com.example.myjourney.helpers.OrderType;
import com.example.myjourney.journey.JourneyTabHostActivity;
import com.example.myjourney.models.JourneyRoute;
import com.example.myjourney.routes.RouteTabHostActivity;
import com.example.myjourney.routes.RoutesMapFragment;
import com.google.android.gms.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The spots of a journey.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private DbHelper db;
	/**
	 * Ids from setUp; ids are handed out one after another, so a new spot added later is colosseum
	 * + 1.
	 */
	private long rome, colosseum;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.newProcess();
		db = MyJourneyApp.getDbHelper();
		rome = db.addJourney("Rome", "", "", "", 0, 0, 9, "");
		colosseum = addMappedSpot("Colosseum", 41.8902, 12.4922);
	}

	private long addMappedSpot(String description, double latitude, double longitude) throws Exception {
		// Every mapped spot is dated 2024-05-02 at 10:00 with zoom 15; the empty file named by
		// getRouteMapFile marks it as having a map.
		long id = db.addItemForJourney(rome, description, "2024-05-02", "10:00", "", "", latitude, longitude, 15, "", "");
		new File(context.getFilesDir(), MyJourneyApp.getRouteMapFile(id)).createNewFile();
		return id;
	}

	/**
	 * The journey opened on its Spots tab, with the list loaded.
	 */
	private JourneyTabHostActivity openSpots(int spots) throws Exception {
		MyJourneyApp.loadJourney(rome);
		JourneyTabHostActivity journey = Robolectric.buildActivity(JourneyTabHostActivity.class,
				new Intent().putExtra("tab", JourneyTabHostActivity.SPOTS_PAGE)).setup().get();
		// Waits until the list has the given number of rows, so callers can read rows by position
		// at once.
		AppTestSupport.waitFor(() -> spotList(journey).getChildCount() == spots);
		return journey;
	}

	private static ListView spotList(Activity journey) {
		// Looks up the list inside the spotsFragment container rather than across the whole
		// activity.
		return journey.findViewById(R.id.spotsFragment).findViewById(android.R.id.list);
	}

	private static RoutesMapFragment showMap(JourneyTabHostActivity journey) throws Exception {
		shadowOf(journey).clickMenuItem(R.id.action_map_mode);
		AppTestSupport.waitFor(() -> {
			RoutesMapFragment map = mapOf(journey);
			// A zoom above 2 is taken as the sign that the camera has moved to the spots.
			return map != null && map.map != null && map.map.getCameraPosition().zoom > 2f;
		});
		return mapOf(journey);
	}

	private static RoutesMapFragment mapOf(JourneyTabHostActivity journey) {
		// The map-mode fragment is registered under the "Spot" tag.
		return (RoutesMapFragment) journey.getSupportFragmentManager().findFragmentByTag("Spot");
	}

	@Test
	public void theSpotsShowAsAListAndOnAMap() throws Exception {
		addMappedSpot("Pantheon", 41.8986, 12.4769);
		JourneyTabHostActivity journey = openSpots(2);
		assertEquals("Pantheon",
				((TextView) spotList(journey).getChildAt(1).findViewById(R.id.lblRouteRowDescription)).getText());

		RoutesMapFragment map = showMap(journey);

		assertEquals(2, map.userMarkerList.size());
		assertTrue(map.userMarkerList.get(0).marker.isVisible());
		assertTrue(map.userMarkerList.get(1).marker.isVisible());
		// The camera centres between the two spots: (41.8902 + 41.8986) / 2 = 41.8944.
		assertEquals(41.8944, map.map.getCameraPosition().target.latitude, 0.001);
	}

	@Test
	public void aTurnedJourneyShowsItsSpotListOnce() throws Exception {
		MyJourneyApp.loadJourney(rome);
		ActivityController<JourneyTabHostActivity> screen = Robolectric.buildActivity(JourneyTabHostActivity.class,
				new Intent().putExtra("tab", JourneyTabHostActivity.SPOTS_PAGE)).setup();

		// Recreation acts like a screen turn; afterwards the container must hold one view and one
		// list.
		screen.recreate();

		AppTestSupport.waitFor(() -> spotList(screen.get()) != null && spotList(screen.get()).getChildCount() == 1);
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.spotsFragment)).getChildCount());
		StringWriter state = new StringWriter();
		screen.get().getSupportFragmentManager().dump("", null, new PrintWriter(state), null);
		// Takes the dump text between the "Added Fragments:" and "Fragments Created Menus:"
		// headings and counts "RouteListFragment{" in it; split gives one more piece than there
		// are matches.
		String added = state.toString().split("Added Fragments:")[1].split("Fragments Created Menus:")[0];
		assertEquals(1, added.split("RouteListFragment\\{").length - 1);
	}

	@Test
	public void aNewSpotIsStoredOnBackAndListed() throws Exception {
		JourneyTabHostActivity journey = openSpots(1);
		shadowOf(journey).clickMenuItem(R.id.action_new);
		RouteTabHostActivity spot = AppTestSupport.startedForResult(journey, RouteTabHostActivity.class);
		((EditText) spot.findViewById(R.id.edtRouteDescription)).setText("Trevi Fountain");
		AppTestSupport.pickDate(spot.findViewById(R.id.txtRouteStartDate), 2024, 5, 3);
		AppTestSupport.pickTime(spot.findViewById(R.id.txtRouteStartTime), 9, 5);
		AppTestSupport.pickDate(spot.findViewById(R.id.txtRouteEndDate), 2024, 5, 3);
		AppTestSupport.pickTime(spot.findViewById(R.id.txtRouteEndTime), 11, 30);
		// While editing, the title bar shows the typed description and the subtitle shows the
		// journey's name.
		assertEquals("Trevi Fountain", ((TextView) spot.findViewById(R.id.action_bar_title)).getText());
		assertEquals("Rome", ((TextView) spot.findViewById(R.id.action_bar_subtitle)).getText());

		spot.onBackPressed();
		AppTestSupport.returnResult(journey, spot);

		AppTestSupport.waitFor(() -> spotList(journey).getChildCount() == 2);
		JourneyRoute stored = db.getItem(colosseum + 1);
		assertEquals(rome, stored.journey_id);
		assertEquals("Trevi Fountain", stored.description);
		// Hours and minutes are stored zero-padded, so the pick 9, 5 becomes "09:05".
		assertEquals("2024-05-03 09:05", stored.startDate + " " + stored.startTime);
		assertEquals("2024-05-03 11:30", stored.endDate + " " + stored.endTime);
	}

	@Test
	public void aSpotWithoutDescriptionShowsTheDefaultTitle() throws Exception {
		JourneyTabHostActivity journey = openSpots(1);
		shadowOf(journey).clickMenuItem(R.id.action_new);
		RouteTabHostActivity spot = AppTestSupport.startedForResult(journey, RouteTabHostActivity.class);

		spot.onBackPressed();

		// With no description, Back still stores the spot with an empty description, and the title
		// shows the "(New Spot)" default.
		assertEquals("(New Spot)", ((TextView) spot.findViewById(R.id.action_bar_title)).getText());
		assertEquals("", db.getItem(colosseum + 1).description);
	}

	@Test
	public void theContextMenuOpensASpotOnTheChosenTab() throws Exception {
		JourneyTabHostActivity journey = openSpots(1);

		// The context menu header is the spot's description, and Notes opens the spot on its Note
		// tab with currRoute set to it.
		String header = AppTestSupport.pickFromContextMenu(spotList(journey).getChildAt(0), R.id.action_notes);

		assertEquals("Colosseum", header);
		RouteTabHostActivity spot = AppTestSupport.startedForResult(journey, RouteTabHostActivity.class);
		assertEquals(RouteTabHostActivity.NOTE_PAGE, spot.getTabHost().getCurrentTab());
		assertEquals(colosseum, MyJourneyApp.currRoute.id);
	}

	@Test
	public void draggingASpotsMarkerStoresItsNewPosition() throws Exception {
		JourneyTabHostActivity journey = openSpots(1);
		RoutesMapFragment map = showMap(journey);
		MapView view = AppTestSupport.findByClass(map.getView(), MapView.class);
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;

		// The drag starts at the map centre, where the test expects the only marker; moving right
		// and down raises the longitude and lowers the latitude.
		AppTestSupport.longDrag(view, x, y, x + 60, y + 40);

		// Waits on the stored latitude, since the drag's result reaches the database after the
		// gesture.
		AppTestSupport.waitFor(() -> db.getItem(colosseum).latitude != 41.8902);
		JourneyRoute moved = db.getItem(colosseum);
		assertTrue(moved.latitude < 41.8902);
		assertTrue(moved.longitude > 12.4922);
		assertEquals(moved.latitude, map.userMarkerList.get(0).marker.getPosition().latitude, 1e-9);
	}

	@Test
	public void aSpotIsDeletedWithItsExpensesAndPhotosFromTheListAndFromItsInfoTab() throws Exception {
		long pantheon = addMappedSpot("Pantheon", 41.8986, 12.4769);
		// One expense and one photo belong to Colosseum, while the Hotel expense is journey-level
		// (-1) and must survive the deletion.
		db.addExpense(rome, colosseum, "Ticket", "Others", "EUR", 16, "", "", "");
		db.addExpense(rome, -1, "Hotel", "Others", "EUR", 300, "", "", "");
		db.addPhoto(rome, colosseum, "", "", "", "", -1, "");
		JourneyTabHostActivity journey = openSpots(2);

		AppTestSupport.pickFromContextMenu(spotList(journey).getChildAt(0), R.id.action_delete);
		assertEquals("The spot \"Colosseum\" will be deleted with its expenses and photos.",
				AppTestSupport.answerAlert(true));

		AppTestSupport.waitFor(() -> spotList(journey).getChildCount() == 1);
		assertEquals(0, db.getPhotos(rome).getCount());
		assertEquals(1, db.getExpenses(rome, -1, OrderType.byPlace).getCount());
		// Deleting the spot also removes its map file.
		assertFalse(new File(context.getFilesDir(), MyJourneyApp.getRouteMapFile(colosseum)).exists());

		spotList(journey).getChildAt(0).performClick();
		RouteTabHostActivity spot = AppTestSupport.startedForResult(journey, RouteTabHostActivity.class);
		// Pantheon is then deleted from its own screen through the menu, which ends with
		// RESULT_OK.
		shadowOf(spot).clickMenuItem(R.id.action_delete);
		AppTestSupport.answerAlert(true);
		AppTestSupport.waitFor(() -> spot.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(spot).getResultCode());
		assertEquals(0, db.getItemsForJourney(rome).getCount());
		// A lookup of the deleted id yields an item with journey_id -1.
		assertEquals(-1, db.getItem(pantheon).journey_id);
	}

	@Test
	public void theSpotNoteIsStored() throws Exception {
		JourneyTabHostActivity journey = openSpots(1);
		AppTestSupport.pickFromContextMenu(spotList(journey).getChildAt(0), R.id.action_notes);
		RouteTabHostActivity spot = AppTestSupport.startedForResult(journey, RouteTabHostActivity.class);
		((EditText) spot.findViewById(R.id.edtNote)).setText("Go early");

		spot.onBackPressed();

		assertEquals("Go early", db.getRouteNote(colosseum));
		// The spot's note is stored on the spot only; the journey's note stays null.
		assertNull(db.getJourney(rome).note);
	}
}
