/*
 * Tests of the photo grids on the journey and spot screens: taking and picking pictures, the
 * gallery viewer, the details screen, moving, deleting, filtering and file info. setUp stores Rome
 * with the spots Colosseum and Pantheon and four photos, writing each photo's image into the photo
 * directory: Airport at the journey level (route -1) on 05-01, Arena and Gate at Colosseum, and
 * Dome at Pantheon on 05-04. The tests expect these to be photos 1 to 4 in that order and a new
 * photo to be 5. The journey grid shows all four photos, while a spot grid shows only that spot's
 * own. PickedImages stands in for the gallery so that a picked content Uri can be resolved to a
 * file.
 */
package com.example.myjourney.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.AppTestSupport;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.DbHelper;
import com.example.myjourney.helpers.PhotoFilter;
import com.example.myjourney.journey.JourneyTabHostActivity;
import com.example.myjourney.models.PhotoItem;
import com.example.myjourney.routes.RouteTabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * The photos of journeys and spots.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
	/**
	 * The application context used for the photo directory, thumbnail paths and strings.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private DbHelper db;
	/**
	 * Ids of the journey and its two spots, set in setUp and used to load screens and check each
	 * photo's route_id.
	 */
	private long rome, colosseum, pantheon;

	/**
	 * Plays the gallery app's part for a picked image: its Uri gives the file's path.
	 */
	public static class PickedImages extends ContentProvider {
		/**
		 * Static because the provider instance is created by Robolectric; it must be set before a
		 * query runs, or picked.getPath() throws.
		 */
		static File picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns come from the caller's projection, and the row holds one value,
			// so the projection must name exactly one column or addRow rejects the row.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picked.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are not supported: insert returns null, and delete and update report no rows
		 * changed.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Creates any missing parent directories, then writes a 40 by 30 RGB PNG, which is all black
	 * because a new BufferedImage starts zeroed.
	 */
	private static void writeImage(File file) throws Exception {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	/**
	 * Every photo belongs to rome; route_id -1 makes it a journey-level photo. The image is named
	 * IMG_<date>.png, so each date gives its own file.
	 */
	private void addPhoto(long route_id, String date, String description) throws Exception {
		String name = "IMG_" + date + ".png";
		writeImage(new File(MyJourneyApp.getPhotoDir(context), name));
		db.addPhoto(rome, route_id, date, description, "", name, -1, "");
	}

	@Before
	public void setUp() throws Exception {
		db = MyJourneyApp.getDbHelper();
		rome = db.addJourney("Rome", "", "", "", 0, 0, 9, "");
		colosseum = db.addItemForJourney(rome, "Colosseum", "", "", "", "", 0, 0, 9, "", "");
		pantheon = db.addItemForJourney(rome, "Pantheon", "", "", "", "", 0, 0, 9, "", "");
		addPhoto(-1, "2024-05-01", "Airport");
		addPhoto(colosseum, "2024-05-02", "Arena");
		addPhoto(colosseum, "2024-05-03", "Gate");
		addPhoto(pantheon, "2024-05-04", "Dome");
		// Loaded last, so the screens built by the tests open on Rome.
		MyJourneyApp.loadJourney(rome);
	}

	/**
	 * The "tab" extra opens the journey directly on its Photos page; the method returns only once
	 * all four photos are in the adapter.
	 */
	private JourneyTabHostActivity journeyPhotos() throws Exception {
		JourneyTabHostActivity journey = Robolectric.buildActivity(JourneyTabHostActivity.class,
				new Intent().putExtra("tab", JourneyTabHostActivity.PHOTOS_PAGE)).setup().get();
		AppTestSupport.waitFor(() -> grid(journey).getAdapter().getCount() == 4);
		return journey;
	}

	/**
	 * The route is loaded before the screen is built so that the grid shows that spot; the caller
	 * gives the photo count to wait for.
	 */
	private RouteTabHostActivity spotPhotos(long route_id, int photos) throws Exception {
		MyJourneyApp.loadRoute(route_id);
		RouteTabHostActivity spot = Robolectric.buildActivity(RouteTabHostActivity.class,
				new Intent().putExtra("tab", RouteTabHostActivity.PHOTOS_PAGE)).setup().get();
		AppTestSupport.waitFor(() -> grid(spot).getAdapter().getCount() == photos);
		return spot;
	}

	private static GridView grid(Activity host) {
		return host.findViewById(R.id.gvGallery);
	}

	/**
	 * Returns the image view of the grid cell at that position; the cell must already be laid out.
	 */
	private static View photo(Activity host, int position) {
		return grid(host).getChildAt(position).findViewById(R.id.imgGridPhoto);
	}

	private static void waitForPhotos(Activity host, int count) throws Exception {
		AppTestSupport.waitFor(() -> grid(host).getAdapter().getCount() == count);
	}

	/**
	 * Describes the photo in the details dialog that follows a new picture.
	 */
	private static void describe(String description) {
		// The newest dialog is the details dialog raised by the new picture; OK stores the photo
		// with the typed description.
		Dialog details = ShadowDialog.getLatestDialog();
		((EditText) details.findViewById(R.id.edtPhotoDescription)).setText(description);
		details.findViewById(R.id.btnPhotoDetailsOk).performClick();
	}

	@Test
	public void theGridsShowASpotsPhotosAndAllOfTheJourneys() throws Exception {
		// The helpers' waits are the checks: Colosseum shows its 2 photos and the journey all 4.
		spotPhotos(colosseum, 2);
		journeyPhotos();
	}

	@Test
	public void aTakenPhotoBecomesAPhotoOfTheSpotWithAThumbnail() throws Exception {
		RouteTabHostActivity spot = spotPhotos(pantheon, 1);
		// Button 1 on a spot screen starts the camera with an EXTRA_OUTPUT Uri, and the test
		// writes the picture to that path as a camera app would.
		spot.findViewById(R.id.btnGalleryButton1).performClick();
		Intent camera = shadowOf(spot).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		writeImage(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));

		shadowOf(spot).receiveResult(camera, Activity.RESULT_OK, null);
		describe("Square");

		// The taken photo becomes photo 5 at Pantheon with an empty path; its image sits in the
		// photo directory and gets a thumbnail under the Rome and Pantheon location.
		waitForPhotos(spot, 2);
		PhotoItem taken = db.getPhoto(5);
		assertEquals(pantheon, taken.route_id);
		assertEquals("Square", taken.description);
		assertEquals("", taken.path);
		assertTrue(new File(MyJourneyApp.getPhotoDir(context), taken.image_file).exists());
		assertTrue(MyJourneyApp.getThumbnailFile(context, rome, pantheon, taken.image_file).exists());
	}

	@Test
	public void aPickedPictureIsLinkedWhereItIs() throws Exception {
		// The picked file lies outside the photo directory, under external files' Pictures folder.
		PickedImages.picked = new File(context.getExternalFilesDir(null), "Pictures/forum.png");
		writeImage(PickedImages.picked);
		Robolectric.setupContentProvider(PickedImages.class, "media");
		RouteTabHostActivity spot = spotPhotos(pantheon, 1);
		spot.findViewById(R.id.btnGalleryButton2).performClick();
		Intent picker = shadowOf(spot).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());

		// The Uri's authority is "media", so the app's lookup reaches PickedImages, which answers
		// with the picked file's path.
		shadowOf(spot).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		describe("Forum");

		waitForPhotos(spot, 2);
		PhotoItem linked = db.getPhoto(5);
		// A picked picture is linked, not copied: image_file keeps the file name, path keeps its
		// folder, and the file stays where it was.
		assertEquals("forum.png", linked.image_file);
		assertEquals(PickedImages.picked.getParent(), linked.path);
		assertTrue(PickedImages.picked.exists());
	}

	@Test
	public void theGalleryOpensOnTheChosenPhotoAndSteps() throws Exception {
		JourneyTabHostActivity journey = journeyPhotos();
		// Position 1 is the second of the journey's four photos, so the gallery opens at "2/4".
		photo(journey, 1).performClick();
		GalleryActivity gallery = AppTestSupport.startedForResult(journey, GalleryActivity.class);
		TextView index = gallery.findViewById(R.id.lblPhotoIndex);
		AppTestSupport.waitFor(() -> index.getText().toString().equals("2/4"));

		// Each button is paired with the index shown after it: Next and Previous stop at the ends,
		// so Next on 4/4 stays 4/4 and Previous on 1/4 stays 1/4.
		int[] buttons = { R.id.btnGalleryNext, R.id.btnGalleryLast, R.id.btnGalleryNext, R.id.btnGalleryPrevious,
				R.id.btnGalleryFirst, R.id.btnGalleryPrevious };
		String[] shown = { "3/4", "4/4", "4/4", "3/4", "1/4", "1/4" };
		for (int i = 0; i < buttons.length; i++) {
			gallery.findViewById(buttons[i]).performClick();
			assertEquals(shown[i], index.getText().toString());
		}
	}

	@Test
	public void photoDetailsAreStoredAndAnEmptyDescriptionIsRefused() throws Exception {
		RouteTabHostActivity spot = spotPhotos(colosseum, 2);
		AppTestSupport.pickFromContextMenu(photo(spot, 0), R.id.action_edit);
		// Built through a controller from the started intent so that the test can pause it later;
		// the first Colosseum cell is Arena, photo 2.
		ActivityController<PhotoDetailsActivity> screen = Robolectric.buildActivity(PhotoDetailsActivity.class,
				shadowOf(spot).getNextStartedActivityForResult().intent).setup();
		PhotoDetailsActivity details = screen.get();
		EditText description = details.findViewById(R.id.edtPhotoDescription);
		assertEquals("Arena", description.getText().toString());

		// An empty description makes Back show an alert and keeps the screen open.
		description.setText("");
		details.onBackPressed();
		assertEquals("Please input description.", AppTestSupport.answerAlert(true));
		assertFalse(details.isFinishing());

		description.setText("Arena at dusk");
		((EditText) details.findViewById(R.id.edtPhotoRemark)).setText("tripod");
		details.onBackPressed();
		// The stored fields are read only after the controller has paused the finished screen.
		screen.pause();

		assertTrue(details.isFinishing());
		PhotoItem stored = db.getPhoto(2);
		assertEquals("Arena at dusk", stored.description);
		assertEquals("tripod", stored.remark);
		assertEquals(colosseum, stored.route_id);
	}

	@Test
	public void theGridFollowsAPlaceChangedOnTheDetailsScreen() throws Exception {
		RouteTabHostActivity spot = spotPhotos(colosseum, 2);
		AppTestSupport.pickFromContextMenu(photo(spot, 0), R.id.action_edit);
		PhotoDetailsActivity details = AppTestSupport.startedForResult(spot, PhotoDetailsActivity.class);
		((Spinner) details.findViewById(R.id.spinnerPhotoLocation)).setSelection(2);

		details.onBackPressed();
		AppTestSupport.returnResult(spot, details);

		waitForPhotos(spot, 1);
		assertEquals(pantheon, db.getPhoto(2).route_id);
	}

	@Test
	public void aJourneyPhotoGivenASpotOnTheDetailsScreenTakesItsThumbnailAlong() throws Exception {
		JourneyTabHostActivity journey = journeyPhotos();
		// A thumbnail is put at the journey-level (-1) location of Airport, photo 1, so that its
		// move can be checked.
		writeImage(MyJourneyApp.getThumbnailFile(context, rome, -1, "IMG_2024-05-01.png"));
		AppTestSupport.pickFromContextMenu(photo(journey, 0), R.id.action_edit);
		PhotoDetailsActivity details = AppTestSupport.startedForResult(journey, PhotoDetailsActivity.class);
		((Spinner) details.findViewById(R.id.spinnerPhotoLocation)).setSelection(2);

		details.onBackPressed();

		assertEquals(pantheon, db.getPhoto(1).route_id);
		// Giving the photo a spot moves its thumbnail to that spot's location.
		assertTrue(MyJourneyApp.getThumbnailFile(context, rome, pantheon, "IMG_2024-05-01.png").exists());
	}

	@Test
	public void moveWithoutATapKeepsThePhotoAtItsPreselectedSpot() throws Exception {
		RouteTabHostActivity spot = spotPhotos(colosseum, 2);

		AppTestSupport.pickFromContextMenu(photo(spot, 1), R.id.action_move);
		// Accepting the move dialog without choosing a row keeps Gate, photo 3, at Colosseum,
		// where it already was.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitForPhotos(spot, 2);
		assertEquals(colosseum, db.getPhoto(3).route_id);
	}

	@Test
	public void aTickedJourneyPhotoMovedToASpotTakesItsThumbnailAlong() throws Exception {
		JourneyTabHostActivity journey = journeyPhotos();
		writeImage(MyJourneyApp.getThumbnailFile(context, rome, -1, "IMG_2024-05-01.png"));
		// Button 3 starts selection mode and btnSelectPhoto ticks Airport; in that mode button 1
		// opens the spot chooser, where row 2 is Pantheon.
		journey.findViewById(R.id.btnGalleryButton3).performClick();
		grid(journey).getChildAt(0).findViewById(R.id.btnSelectPhoto).performClick();

		journey.findViewById(R.id.btnGalleryButton1).performClick();
		AlertDialog spots = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(spots.getListView()).performItemClick(2);
		spots.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The journey grid still shows all four photos after the move, so the test waits on the
		// stored route_id instead of on the count.
		AppTestSupport.waitFor(() -> db.getPhoto(1).route_id == pantheon);
		assertTrue(MyJourneyApp.getThumbnailFile(context, rome, pantheon, "IMG_2024-05-01.png").exists());
	}

	@Test
	public void aPhotoIsMovedToAnotherSpot() throws Exception {
		RouteTabHostActivity spot = spotPhotos(colosseum, 2);

		AppTestSupport.pickFromContextMenu(photo(spot, 1), R.id.action_move);
		AlertDialog spots = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(spots.getListView()).performItemClick(2);
		spots.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitForPhotos(spot, 1);
		assertEquals(pantheon, db.getPhoto(3).route_id);
	}

	@Test
	public void photosAreDeletedOneAtATimeAndAsASelection() throws Exception {
		JourneyTabHostActivity journey = journeyPhotos();
		// A single delete asks for confirmation; the three photos left are then Arena, Gate and
		// Dome.
		AppTestSupport.pickFromContextMenu(photo(journey, 0), R.id.action_delete);
		assertEquals("Are you sure?", AppTestSupport.answerAlert(true));
		waitForPhotos(journey, 3);

		journey.findViewById(R.id.btnGalleryButton3).performClick();
		// Ticking cells 0 and 2, Arena and Dome, and pressing button 2 deletes both after a count
		// message, leaving only Gate.
		grid(journey).getChildAt(0).findViewById(R.id.btnSelectPhoto).performClick();
		grid(journey).getChildAt(2).findViewById(R.id.btnSelectPhoto).performClick();
		journey.findViewById(R.id.btnGalleryButton2).performClick();
		assertEquals("2 photo(s) will be deleted.", AppTestSupport.answerAlert(true));

		waitForPhotos(journey, 1);
		assertEquals("Gate", db.getPhoto(3).description);
		assertEquals(1, db.getPhotos(rome).getCount());
	}

	@Test
	public void doneEndsTheSelection() throws Exception {
		JourneyTabHostActivity journey = journeyPhotos();
		journey.findViewById(R.id.btnGalleryButton3).performClick();
		grid(journey).getChildAt(0).findViewById(R.id.btnSelectPhoto).performClick();
		// The second press of button 3 ends the selection, and the third starts a new, empty one,
		// so Delete reports that nothing is selected.
		journey.findViewById(R.id.btnGalleryButton3).performClick();

		journey.findViewById(R.id.btnGalleryButton3).performClick();
		journey.findViewById(R.id.btnGalleryButton2).performClick();

		assertEquals(context.getString(R.string.no_selection_made), AppTestSupport.answerAlert(true));
	}

	/**
	 * Opens the filter, lets the test set it and accepts it.
	 */
	private static void filter(Activity host, Runnable settings) {
		// Button 0 opens the filter dialog; the settings act on that dialog, and OK applies the
		// filter to the grid.
		host.findViewById(R.id.btnGalleryButton0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		settings.run();
		dialog.findViewById(R.id.btnFilterOk).performClick();
	}

	private static void clickSpotRow(int row) {
		ListView spots = ShadowDialog.getLatestDialog().findViewById(R.id.lvSpots);
		// Idling the main looper lets the dialog's spot list fill its rows before a row is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(spots).performItemClick(row);
	}

	@Test
	public void theFilterLimitsTheGridBySpotAndDateAndItsResetShowsAll() throws Exception {
		JourneyTabHostActivity journey = journeyPhotos();

		// rows: Generic, Colosseum, Pantheon
		filter(journey, () -> { clickSpotRow(0); clickSpotRow(1); });
		// The grid ends with one photo, matching only Pantheon's Dome still being selected after
		// the clicks on Generic and Colosseum.
		waitForPhotos(journey, 1);

		filter(journey, () -> {
			ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectAll).performClick();
			AppTestSupport.pickDate(ShadowDialog.getLatestDialog().findViewById(R.id.txtFilterStartDate), 2024, 5, 3);
		});
		// All spots with a start date of 2024-05-03 leave Gate (05-03) and Dome (05-04).
		waitForPhotos(journey, 2);

		filter(journey, () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelAll).performClick());
		// Accepting the filter with no spot chosen raises a notice, and the grid then shows no
		// photos.
		assertEquals(context.getString(R.string.no_spot_selected), AppTestSupport.answerAlert(true));
		waitForPhotos(journey, 0);

		filter(journey, () -> {
			ShadowDialog.getLatestDialog().findViewById(R.id.btnClearStartDate).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectAll).performClick();
		});
		// Clearing the start date and selecting all spots again brings back all four photos.
		waitForPhotos(journey, 4);
	}

	@Test
	public void aFilterWithNoSpotChosenSelectsNoPhoto() {
		PhotoFilter none = MyJourneyApp.getPhotoFilter(context);
		// A filter that is not select-all with an empty chosen list matches nothing, whatever its
		// start date.
		none.isAllSelected = false;
		none.startDate = "2024-05-01";

		assertEquals(0, db.getPhotosWithFilter(rome, -1, none, new ArrayList<String>(), false).getCount());
	}

	@Test
	public void thePhotoFilterScreenStoresTheChosenSpots() {
		PhotoFilterActivity screen = Robolectric.buildActivity(PhotoFilterActivity.class).setup().get();
		ListView spots = screen.findViewById(R.id.lvSpots);
		// The screen stores the chosen spots by description; after a click on row 2, Pantheon is
		// the only one stored.
		shadowOf(spots).performItemClick(2);

		screen.onBackPressed();

		PhotoFilter stored = MyJourneyApp.getPhotoFilter(context);
		assertEquals(1, stored.selectedList.size());
		assertEquals("Pantheon", stored.selectedList.get(0));
	}

	@Test
	public void fileInfoShowsTheFilesNameAndSize() throws Exception {
		RouteTabHostActivity spot = spotPhotos(pantheon, 1);

		File file = new File(MyJourneyApp.getPhotoDir(context), "IMG_2024-05-04.png");
		// Overwrites Dome's image with 32563 zero bytes: 32563 / 1024 = 31.799…, which is shown as
		// "31.80 KB" with two decimals.
		Files.write(file.toPath(), new byte[32563]);

		AppTestSupport.pickFromContextMenu(photo(spot, 0), R.id.action_file_info);

		Dialog info = ShadowDialog.getLatestDialog();
		assertEquals("Dome", ((TextView) info.findViewById(R.id.txtPhotoDescription)).getText());
		assertEquals(file.getName(), ((TextView) info.findViewById(R.id.txtPhotoFileName)).getText());
		assertEquals("31.80 KB", ((TextView) info.findViewById(R.id.txtPhotoFileSize)).getText());
	}
}
