/*
 * Shows a journey's photos in a grid filled from a cursor and lets the user add, filter, move,
 * delete and open them. The fragment is the listener for its four buttons, the grid, the context
 * menu, its dialogs and the loader, so most flows start in a callback here and end by restarting
 * the GALLERY_ACTIVITY loader, whose cursor onLoadFinished swaps into the adapter. In BasicMode
 * the buttons act on the whole grid. In SelectionMode they act on the set of checked grid
 * positions in checkStates. Adding a photo goes from a camera or picker result, through
 * PhotoDetailsDialog, to onDialogPositiveClick. Subclasses decide how showPhoto opens a photo.
 */
package com.example.myjourney.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.dialog.PhotoDetailsDialog;
import com.example.myjourney.dialog.PhotoFileInfoDialog;
import com.example.myjourney.dialog.PhotoFilterDialog;
import com.example.myjourney.helpers.AppConst;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.GalleryCursorAdapter;
import com.example.myjourney.helpers.IdValue;
import com.example.myjourney.helpers.PhotoFilter;
import com.example.myjourney.models.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The dialog callbacks share one onClick(DialogInterface, int) and tell dialogs apart by comparing
 * the dialog with the stored fields, so each dialog must be kept in its field when it is shown.
 */
public abstract class ImageGridFragment extends AbsListViewBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, PhotoFilterDialog.OnAcceptClickListener, PhotoDetailsDialog.PhotoDetailsDialogListener  {

	/* constants */
	private static final int PHOTO_DETAILS_ACTIVITY = 3;	

	/**
	 * Request codes for startActivityForResult. GALLERY_ACTIVITY is also the loader id, and it is
	 * the request code doShowPhoto uses; onActivityResult has no case for it.
	 */
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_IMAGE = 2;
	private static final int GALLERY_ACTIVITY = 4;

	/**
	 * Each pair names the basic-mode and the selection-mode role of one physical button, e.g.
	 * btnGalleryButton1 is the camera in BasicMode and move in SelectionMode; onClick picks the
	 * role from operationMode.
	 */
	private static final int BTN_SELECTION_MODE = R.id.btnGalleryButton0;
	private static final int BTN_FILTER = R.id.btnGalleryButton0;
	private static final int BTN_CAMERA = R.id.btnGalleryButton1;
	private static final int BTN_MOVE = R.id.btnGalleryButton1;
	private static final int BTN_ADD_PHOTO = R.id.btnGalleryButton2;
	private static final int BTN_DELETE = R.id.btnGalleryButton2;
	private static final int BTN_DONE = R.id.btnGalleryButton3;
	private static final int BTN_EDIT = R.id.btnGalleryButton3;  

	/**
	 * BasicMode shows filter, camera, add and edit buttons; SelectionMode shows select-all, move,
	 * delete and done, and enables per-photo check buttons.
	 */
	public static enum OperationMode {
		BasicMode,
		SelectionMode
	};

	private GalleryCursorAdapter adapter;
	/**
	 * Image loading options built in onCreate: stub, empty-uri and error drawables, memory and
	 * disc caching, and RGB_565 bitmaps.
	 */
	DisplayImageOptions options;
	
	/* members */
	private OperationMode operationMode = OperationMode.BasicMode;
	private ImageButton btn0 = null;
	private ImageButton btn1 = null;
	private ImageButton btn2 = null;
	private ImageButton btn3 = null;
	/**
	 * Holds Integer grid positions (cursor row indexes), not photo ids; getSelectedPhotoIds maps
	 * them to ids through the adapter. Positions only match the current cursor, so the set is
	 * cleared after deletes, moves and leaving selection mode.
	 */
	private HashSet checkStates = new HashSet();

	/**
	 * Kept so onClick(DialogInterface, int) can tell whether a click came from the route picker or
	 * the delete confirmation.
	 */
	private AlertDialog dialogSelectRoute = null;
	private AlertDialog confirmDeleteDialog = null;
	private AlertDialog dialogPhotoDetails = null;

	private AlertDialog selectionDialog = null;
	/**
	 * The open filter dialog; its filter is read back when accept is pressed, and dismiss and
	 * cancel events are compared against it.
	 */
	private PhotoFilterDialog photoFilterDialog = null;
	
	/**
	 * The image being added: for the camera it is the capture target, restored after the result;
	 * for a picked image it is that image's own file path.
	 */
	private File tempPhotoFile = null;
	/**
	 * Read once in onCreate; in spot mode the filter button is hidden and new photos go to the
	 * current route.
	 */
	private boolean isSpotMode = false;
	/**
	 * True for picked images, which stay where they are; false for camera shots, which are moved
	 * to a file named by the new photo id.
	 */
	private boolean isLinkingPhoto = false;

	private Resources res = null;

	/**
	 * Runs after onCreate, so adapter already exists when setOperationMode and setAdapter use it;
	 * the buttons must be found before setOperationMode styles them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photolist, container, false);
		listView = (GridView) v.findViewById(R.id.gvGallery);
		
		btn0 = (ImageButton)v.findViewById(R.id.btnGalleryButton0);
		btn0.setOnClickListener(this);
		btn1 = (ImageButton)v.findViewById(R.id.btnGalleryButton1);
		btn1.setOnClickListener(this);
		btn2 = (ImageButton)v.findViewById(R.id.btnGalleryButton2);
		btn2.setOnClickListener(this);
		btn3 = (ImageButton)v.findViewById(R.id.btnGalleryButton3);
		btn3.setOnClickListener(this);

		// The stored photo filter is reset each time the view is built.
		MyJourneyApp.resetPhotoFilter(getActivity());

		setOperationMode(OperationMode.BasicMode);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// Only views with id imgGridPhoto get menu entries in onCreateContextMenu.
		registerForContextMenu(listView);

		this.getLoaderManager().initLoader(GALLERY_ACTIVITY, null, this);
		
		return v;
	}

	/**
	 * Builds the adapter with no cursor and the current mode, BasicMode; the cursor arrives later
	 * in onLoadFinished.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getActivity().getResources();
        
        isSpotMode = MyJourneyApp.tabHostMode == MyJourneyApp.TabHostMode.Spot;
		setHasOptionsMenu(true);
        
		options = new DisplayImageOptions.Builder()
        	.showStubImage(R.drawable.ic_stub)
        	.showImageForEmptyUri(R.drawable.ic_empty)
        	.showImageOnFail(R.drawable.ic_error)
        	.cacheInMemory(true)
        	.cacheOnDisc(true)
        	.bitmapConfig(Bitmap.Config.RGB_565)
        	.build();

		adapter = new GalleryCursorAdapter(getActivity(), this, null, 0, operationMode);
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Sets the button icon from a drawable resource and its visibility.
	 */
	private void setButton(ImageButton btn, int iconResId, int visibility) {
		btn.setImageDrawable(getActivity().getResources().getDrawable(iconResId));
		btn.setVisibility(visibility);
	}
	
	/**
	 * Updates the adapter's mode and the four button icons but does not redraw rows; callers in
	 * onClick call notifyDataSetChanged afterwards.
	 */
	private void setOperationMode(OperationMode operationMode) {
		this.operationMode = operationMode;
		adapter.setOperationMode(operationMode);
		
		if (operationMode == OperationMode.SelectionMode) { 
			setButton(btn0, R.drawable.ic_action_selection_mode, View.VISIBLE);
			setButton(btn1, R.drawable.ic_action_move, View.VISIBLE);
			setButton(btn2, R.drawable.ic_action_discard, View.VISIBLE);
			setButton(btn3, R.drawable.ic_action_accept, View.VISIBLE);
		} else {  // operationMode == BasicMode
			// In spot mode the filter button is hidden (GONE) and the other three stay visible.
			setButton(btn0, R.drawable.ic_action_sort_by_size, (isSpotMode ? View.GONE : View.VISIBLE));
			setButton(btn1, R.drawable.ic_action_camera, View.VISIBLE);
			setButton(btn2, R.drawable.ic_action_new_picture, View.VISIBLE);
			setButton(btn3, R.drawable.ic_action_edit, View.VISIBLE);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return null;
	}

	/**
	 * Each reload puts the new cursor in the adapter and scrolls back to the first photo.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId()) {
		case GALLERY_ACTIVITY:
			adapter.swapCursor(cursor);
			listView.setSelection(0);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		// currPhoto was loaded by onCreateSingleItemContextMenu when the menu opened. The multi-item
		// menu does not load it, so in that case this is whatever photo was loaded last.
		final long photo_id = MyJourneyApp.currPhoto.id;
		
		switch (item.getItemId()) {
			// The details screen's result is handled in onActivityResult, which reloads the grid
			// on save or delete.
			case R.id.action_edit:
				Intent intentPhotoDetails = new Intent(getActivity(), PhotoDetailsActivity.class);
				this.startActivityForResult(intentPhotoDetails, PHOTO_DETAILS_ACTIVITY);
				break;

			case R.id.action_delete:
				// Reloads currPhoto by id so the basic-mode delete branch of
				// onClick(DialogInterface, int) removes this photo.
				MyJourneyApp.loadPhoto(photo_id);
				confirmDeleteDialog = AppHelper.confirm(getActivity(), "Delete Photo", "Are you sure?", this);
				break;
			
			case R.id.action_move:
				// Passing the photo id makes that photo's route the dialog's default choice.
				showSpotSelectionDialog(photo_id);
				break;
			
			case R.id.action_show:
				showPhoto(photo_id);
				break;
			
			case R.id.action_file_info:
				PhotoFileInfoDialog photoFileInfoDialog = new PhotoFileInfoDialog(getActivity(), photo_id);
				photoFileInfoDialog.show();
				break;
				
			default:
				result = super.onContextItemSelected(item);
				break;
		}
		
		return result;
	}

	/**
	 * An id not present in the cursor maps to position -1.
	 */
	private boolean isPhotoSelected(long photo_id) {
		return checkStates.contains(getPhotoPos(photo_id));
	}

	/**
	 * Scans the adapter's cursor from the start, counting rows until the _id matches, so the
	 * cursor is left moved. Example: ids 7, 9, 12 give position 2 for photo 12 and -1 for photo 5.
	 */
	private int getPhotoPos(long photo_id) {
		int result = -1;
		
		Cursor cursor = adapter.getCursor();
		int pos = 0;
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			if (photo_id == id) {
				result = pos;
				break;
			}
			++pos;
		}
		return result;
	}

	/**
	 * The photo view's tag holds its photo id. In BasicMode the single-item menu is used. In
	 * SelectionMode, long-pressing a checked photo with others checked gives the multi-item menu;
	 * otherwise the selection becomes just that photo. Example: with {1, 3} checked, pressing
	 * position 3 gives the multi menu, and pressing position 5 leaves {5} and the single menu.
	 */
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		switch (v.getId()) {
		case R.id.imgGridPhoto:
			long photo_id = (Long)v.getTag();
			boolean useSingleItemMenu = true;
			
			if (operationMode == OperationMode.SelectionMode) {
				if (isPhotoSelected(photo_id)) {
					if (getSelection().size() == 1) {
						useSingleItemMenu = true;
					} else {
						useSingleItemMenu = false;
					}
				} else {
					setAllSelected(false);
					int pos = getPhotoPos(photo_id);
					setAllSelected(false);
					setCheckState(pos, true);
					useSingleItemMenu = true;
				}
			}

			if (useSingleItemMenu) {
				onCreateSingleItemContextMenu(menu, photo_id);
			} else {
				menu.setHeaderTitle(getResources().getString(R.string.action));
				getActivity().getMenuInflater().inflate(R.menu.context_photo_grid_multiple_items, menu);
			}
			break;
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	/**
	 * Loads the photo into currPhoto, which onContextItemSelected reads when an entry is picked.
	 * Without a route subtitle the photo description is the plain header; with one, a custom
	 * header shows both, and an empty description is replaced by the not_specified string.
	 */
	private void onCreateSingleItemContextMenu(ContextMenu menu, long photo_id) {
		MyJourneyApp.loadPhoto(photo_id);
		String title = MyJourneyApp.currPhoto.description;
		String subTitle = "";

		if (MyJourneyApp.tabHostMode == MyJourneyApp.TabHostMode.Spot) {
			subTitle = MyJourneyApp.currRoute.description;
		}

		if (subTitle.equals("")) {
			menu.setHeaderTitle(title);
		} else {
			title = title.equals("") ? getResources().getString(R.string.not_specified) : title;
			View view = getActivity().getLayoutInflater().inflate(R.layout.menu_grid_photo_title, null);
			TextView txtPhotoGridMenuTitle = (TextView) view.findViewById(R.id.txtPhotoGridMenuTitle);
			TextView txtPhotoGridMenuSubTitle = (TextView) view.findViewById(R.id.txtPhotoGridMenuSubTitle);
			txtPhotoGridMenuTitle.setText(title);
			txtPhotoGridMenuSubTitle.setText(subTitle);
			menu.setHeaderView(view);
		}
		getActivity().getMenuInflater().inflate(R.menu.context_photo_grid_single_item, menu);
	}


	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	public boolean getCheckState(int position) {
		return checkStates.contains(position);
	}
	
	/**
	 * Adding an already checked position has no effect; unchecking an absent one changes nothing.
	 * The == unboxes the Integer, so values are compared.
	 */
	public void setCheckState(int position, boolean state) {
		if (!state) {
			for (Iterator i = checkStates.iterator(); i.hasNext(); ) {
				Integer element = (Integer)i.next();
				if (element == position) {
					i.remove();
					break;
				}
			}
		} else {
			checkStates.add(position);
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	/**
	 * Passes the adapter's row id straight to showPhoto as the photo id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showPhoto(id);
	}
	
	private void showSpotSelectionDialog() {
		showSpotSelectionDialog(-1);
	}

	/**
	 * The default route comes from the given photo, or from the only checked photo when photo_id
	 * is -1 and exactly one is checked; otherwise it stays -1, the id of the generic entry listed
	 * first. Example: two checked photos give the generic entry as default. The chosen id comes
	 * back through the list view tag in onClick(DialogInterface, int).
	 */
	private void showSpotSelectionDialog(long photo_id) {
		HashSet<Integer> selected = getSelection();
		long default_route_id = -1;
		
		if (photo_id == -1) {
			if (selected.size() == 1) {
				int pos = getFirstCheckStateValue();
				long first_photo_id  = adapter.getItemId(pos);
				PhotoItem item = MyJourneyApp.getDbHelper().getPhoto(first_photo_id);
				default_route_id = item.route_id;
			}
		} else {
			default_route_id = MyJourneyApp.getDbHelper().getPhoto(photo_id).route_id;
		}

		ArrayList<IdValue> idValues = new ArrayList<IdValue>();
		idValues.add(new IdValue(-1, res.getString(R.string.generic)));

		Cursor cursor = MyJourneyApp.getDbHelper().getItemDescriptionsForJourney(MyJourneyApp.currJourney.id);
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			idValues.add(new IdValue(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("description"))));
		}
		cursor.close();

		dialogSelectRoute = AppHelper.selectionDialog(getActivity(), res.getString(R.string.select_destination), this, idValues, default_route_id);
	}

	@Override
	public void onClick(View v) {
		Resources res = getActivity().getResources();
		
		int view_id = v.getId();
		int pos;
		
		// Tapping a photo image shows it in either mode.
		if (view_id == R.id.imgGridPhoto) {
			long photo_id = (Long)v.getTag();
			showPhoto(photo_id);
		} else if (operationMode == OperationMode.SelectionMode) {
			switch (view_id) {
			case R.id.btnGalleryButton0: 
				// Example: with 3 of 5 rows checked, the press checks all 5; pressing again clears
				// them.
				setAllSelected(!getAreAllSelected());
				adapter.notifyDataSetChanged();
				break;

			case R.id.btnGalleryButton1:
				HashSet<Integer> selected = getSelection();
				if (selected.size() > 0) {
					showSpotSelectionDialog();
				} else {
					AppHelper.alert(getActivity(), R.string.no_selection_made);
				}
				break;
				
			case R.id.btnGalleryButton2: // action mode: DELETE photo
				selected = getSelection();
				if (selected.size() > 0) {
					// The prompt is filled with the number of checked photos, e.g. 4 photos.
					String prompt = String.format(res.getString(R.string.format_n_photos_will_be_deleted), selected.size());
					confirmDeleteDialog = AppHelper.confirm(getActivity(), "Delete Photo", prompt, this);
				} else {
					AppHelper.alert(getActivity(), R.string.no_selection_made);
				}
				break;

			case R.id.btnGalleryButton3: // action mode: DONE / BASIC mode
				// The selection ends here; its positions would not match a grid reloaded later.
				setAllSelected(false);
				setOperationMode(OperationMode.BasicMode);
				adapter.notifyDataSetChanged();
				break;
				
			// The tag holds the grid position. The button redraws its own icon, so the adapter
			// needs no refresh; in BasicMode this id is ignored.
			case R.id.btnSelectPhoto:
				pos = (Integer)(v.getTag());
				boolean newState = getCheckState(pos) ? false : true;
				ImageButton btn = (ImageButton)v;
				btn.setImageResource(newState ? R.drawable.btn_check_on : R.drawable.btn_check_off );
				setCheckState(pos, newState);
				break;
			}
		} else {
			switch (view_id) {
			case R.id.btnGalleryButton0: // filter button

				// The current stored filter is edited; accepting goes to onClick(Dialog, View).
				PhotoFilter filter = MyJourneyApp.getPhotoFilter(getActivity());
				photoFilterDialog = new PhotoFilterDialog(getActivity(), filter);
				photoFilterDialog.setOnAcceptClickListener(this);
				photoFilterDialog.show();
				
				break;
				
			case R.id.btnGalleryButton1: // take picture button (camera button)
				// If no temp file can be obtained, nothing is launched. An old file is deleted so
				// the camera writes a fresh one, and its path is saved so onActivityResult can
				// restore it instead of relying on this field.
				try {
					tempPhotoFile =  MyJourneyApp.getTempPhotoFile(getActivity());
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
				if (tempPhotoFile.exists()) {
					tempPhotoFile.delete();
				}
				MyJourneyApp.save_tempPhotoFile(getActivity(), tempPhotoFile);
				Uri uri = Uri.fromFile(tempPhotoFile);
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
				i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(i, TAKE_PICTURE);
				
				break;

			case R.id.btnGalleryButton2: // add button
				// If no activity can handle the pick, the exception is shown as a toast and
				// logged.
				try {
					Intent gintent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(gintent, PICK_IMAGE);
				} catch (Exception e) {
					Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
					Log.e(e.getClass().getName(), e.getMessage(), e);
				}
				break;

			case R.id.btnGalleryButton3: // switch to selection mode
				setOperationMode(OperationMode.SelectionMode);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * The ids follow the set's iteration order, not grid order. Example: positions {0, 2} over ids
	 * 7 and 12 give 7 and 12 in either order.
	 */
	private Long[] getSelectedPhotoIds(HashSet selectedPos) {
    	List<Long> ids = new ArrayList<Long>();
    	Iterator it = selectedPos.iterator();
    	while (it.hasNext()) {
    		int pos = (Integer)it.next();
    		ids.add(adapter.getItemId(pos));
    	}
    	Long[] result = new Long[ids.size()];
    	ids.toArray(result);
    	
    	return result;
	}

	/**
	 * Compares counts only, so it relies on the set holding only valid positions; an empty grid
	 * with nothing checked counts as all selected.
	 */
	private boolean getAreAllSelected() {
		Cursor cursor = adapter.getCursor();
		return checkStates.size() == cursor.getCount();
	}
	
	private void setAllSelected() {
		setAllSelected(true);
	}

	/**
	 * Checking all adds positions 0 to count-1 from the current cursor.
	 */
	private void setAllSelected(boolean state) {
		Cursor cursor = adapter.getCursor();
		if (state) {
			for (int i = 0; i < cursor.getCount(); ++i) {
				checkStates.add(i);
			}
		} else {
			checkStates.clear();
		}
	}

	/**
	 * Returns the live set, not a copy.
	 */
	private HashSet<Integer> getSelection() {
    	return checkStates;
	}

	/**
	 * Returns whichever position iteration yields first, or -1 when nothing is checked; it only
	 * picks a definite photo when one is checked.
	 */
	private int getFirstCheckStateValue() {
		int result = -1;
		for (Iterator i = checkStates.iterator(); i.hasNext(); ) {
			result = (Integer)i.next();
			break;
		}
		return result;
	}

	/**
	 * In SelectionMode the grid is cleared of its selection and reloaded only when every requested
	 * photo was deleted. In BasicMode the photo loaded into currPhoto by the context menu is
	 * deleted. A route choice moves all checked photos, or currPhoto in BasicMode, then clears the
	 * selection and reloads.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		HashSet<Integer> selected = getSelection();
		Long[] photoIds = getSelectedPhotoIds(selected);
		
		if (dialog == confirmDeleteDialog) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				if (operationMode == OperationMode.SelectionMode) {
					int deleteCount = MyJourneyApp.deletePhotos(photoIds);
					if (deleteCount == photoIds.length) {
						checkStates.clear();
						getLoaderManager().restartLoader(GALLERY_ACTIVITY, null, this);
					}
				} else {
					// operationMode == BasicMode
					if (MyJourneyApp.deleteCurrPhoto()) {
						getLoaderManager().restartLoader(GALLERY_ACTIVITY, null, this);
					}
				}
				break;
			}
		} else if (dialog == dialogSelectRoute) {
			long route_id;
			
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// The chosen route id is read from the list view's tag; with none, nothing moves.
				if (dialogSelectRoute.getListView().getTag() == null) break;
				route_id = (Long)dialogSelectRoute.getListView().getTag();
				
				if (operationMode == OperationMode.SelectionMode) {
					for (long photo_id : photoIds) {
						MyJourneyApp.updatePhotoSpot(getActivity(), photo_id, route_id);
					}
				} else {
					MyJourneyApp.updatePhotoSpot(getActivity(), MyJourneyApp.currPhoto.id, route_id);
				}
				
				setAllSelected(false);
				getLoaderManager().restartLoader(GALLERY_ACTIVITY, null, this);
				break;
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog == photoFilterDialog) {
			Toast.makeText(getActivity(), "FilterDialog dismiss", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialog == photoFilterDialog) {
			Toast.makeText(getActivity(), "FilterDialog cancel", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An empty spot list asks for confirmation. Yes adds the generic label so the filter is not
	 * empty, then stores it, closes the dialog and reloads; No leaves the filter dialog open. The
	 * inner listener needs ImageGridFragment.this because its own this is the anonymous listener.
	 */
	@Override
	public void onClick(Dialog dialog, View v) {
		PhotoFilter filter = photoFilterDialog.getPhotoFilter();
		
		if (filter.selectedList.size() == 0) {
			// no spot was selected
			Activity activity = getActivity();
			AppHelper.confirm(activity, "Confirmation", activity.getResources().getString(R.string.no_spot_selected), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which) {
						case Dialog.BUTTON_POSITIVE:
							PhotoFilter filter = photoFilterDialog.getPhotoFilter();
							filter.selectedList.add(getActivity().getResources().getString(R.string.generic));
							MyJourneyApp.updatePhotoFilter(getActivity(), filter);
							photoFilterDialog.dismiss();
							getLoaderManager().restartLoader(GALLERY_ACTIVITY, null, ImageGridFragment.this);
							break;
					}
				}
			});			
		} else {
			MyJourneyApp.updatePhotoFilter(getActivity(), filter);
			photoFilterDialog.dismiss();
			getLoaderManager().restartLoader(GALLERY_ACTIVITY, null, this);
		}
	}

	/**
	 * The camera branch shows the details dialog only if the camera actually wrote the restored
	 * file. The picker branch resolves the uri to a file path and treats it as linked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
        case TAKE_PICTURE:
        	if (resultCode == Activity.RESULT_OK) {
        		// the image is saved in the temp photo file stored by MyJourneyApp
				
				tempPhotoFile = MyJourneyApp.restore_tempPhotoFile(getActivity());
				if (tempPhotoFile.exists()) {
					isLinkingPhoto = false;
					Dialog dialog = new PhotoDetailsDialog(getActivity(), this);
					dialog.show();
				}
        	}
        	break;
        case PICK_IMAGE:
        	if (resultCode == Activity.RESULT_OK) {
        		Uri selectedImageUri = intent.getData();

               	isLinkingPhoto = true;
        		// the uri points to an image that already exists in the filesystem
               	tempPhotoFile = new File(AppHelper.getPath(getActivity(), selectedImageUri));  // for linking photo: tempPhotoFile = targetPhotoFile

               	Dialog dialog = new PhotoDetailsDialog(getActivity(), this);
               	dialog.show();
        	}
        	break;
        case PHOTO_DETAILS_ACTIVITY:
        	// Saved or deleted on the details screen.
        	if (resultCode == Activity.RESULT_OK || resultCode == AppConst.RESULT_DELETE) {
        		getLoaderManager().restartLoader(GALLERY_ACTIVITY, null, this);
        	}
        	break;
        }
	}

	private boolean isLinkingPhoto(File file) {
		// always treats the file as a linked photo
		return true;
	}

	/**
	 * New photos go to the current route in spot mode, or to -1 for the journey itself. The
	 * database row is added first to get an id; -1 stops the flow. A camera shot is moved to a
	 * file named by that id; a move failure deletes both files and the row, so no record is left
	 * without an image.
	 */
	@Override
	public void onDialogPositiveClick(PhotoDetailsDialog photoDetailsDialog, String description, String remark) {
		long route_id;

		if (isSpotMode) {
			route_id = MyJourneyApp.currRoute.id;
		} else {
			route_id = -1;
		}

		if (tempPhotoFile != null) {
			long photo_id = MyJourneyApp.addPhoto(getActivity(), route_id, description, remark, tempPhotoFile);
			if (photo_id != -1) {
				boolean success = false;

				File targetPhotoFile;
				File filesDir = getActivity().getFilesDir();

				if (isLinkingPhoto) {
					targetPhotoFile = tempPhotoFile;
					// route_id or -1 => photos belong to the journey itself
					MyJourneyApp.createThumbnail(filesDir, route_id, targetPhotoFile);
					success = true;
				} else {
					targetPhotoFile = MyJourneyApp.createTargetPhotoFile(getActivity(), photo_id);
					if (AppHelper.moveFile(tempPhotoFile, targetPhotoFile)) {
						MyJourneyApp.createThumbnail(filesDir, route_id, targetPhotoFile);
						success = true;
					} 
				}

				if (success) {
					MyJourneyApp.updatePhotoImage(photo_id, targetPhotoFile, isLinkingPhoto);
					getLoaderManager().restartLoader(GALLERY_ACTIVITY, null, this);
				} else {
					AppHelper.alert(getActivity(), "Fails to store photo.");
					if (!isLinkingPhoto) {
						if (targetPhotoFile.exists()) {
							targetPhotoFile.delete();
						}
						if (tempPhotoFile.exists()) {
							tempPhotoFile.delete();
						}
					}
					MyJourneyApp.deletePhoto(photo_id);					
				}
			}
		}
	}

	@Override
	public void onDialogNegativeClick(PhotoDetailsDialog photoDetailsDialog) {
		Toast.makeText(getActivity(), "Cancel", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called from grid item clicks, photo taps and the show action; subclasses choose how the
	 * photo is shown.
	 */
	protected abstract void showPhoto(long photo_id);

	/**
	 * Opens GalleryActivity with the journey, route and photo ids as extras; since
	 * onActivityResult ignores GALLERY_ACTIVITY, returning from it does not reload the grid.
	 */
	protected void doShowPhoto(long photo_id, long route_id) {
		Intent intent = new Intent(getActivity(), GalleryActivity.class);
		intent.putExtra("journey_id", MyJourneyApp.currJourney.id);
		intent.putExtra("route_id", route_id);
		intent.putExtra("photo_id", photo_id);
		startActivityForResult(intent, GALLERY_ACTIVITY);
	}

}
