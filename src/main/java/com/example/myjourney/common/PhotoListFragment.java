/*
 * Shows photos from a cursor loader in a grid with four buttons that change meaning between two
 * modes. In basic mode they enter selection mode, open the photo filter screen or take a camera
 * picture. In selection mode they toggle select-all, move or delete the checked photos, or go back
 * to basic mode. Checked grid positions live in one set that the adapter reads and writes through
 * getCheckState and onCheckedChanged, and they become photo ids only when an action runs. A
 * captured picture is described in a dialog, stored, moved under its new id, and the grid reloads.
 */
package com.example.myjourney.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.dialog.PhotoDetailsDialog;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.helpers.GalleryCursorAdapter2;
import com.example.myjourney.helpers.GalleryCursorLoader2;
import com.example.myjourney.helpers.IdValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own listener for buttons, checkboxes, long clicks, alert dialogs and the
 * photo details dialog, so each callback tells sources apart by view id or by dialog reference.
 */
public abstract class PhotoListFragment extends Fragment
implements LoaderManager.LoaderCallbacks<Cursor>, 
View.OnClickListener, 
CompoundButton.OnCheckedChangeListener, 
View.OnLongClickListener,
DialogInterface.OnClickListener,
PhotoDetailsDialog.PhotoDetailsDialogListener {
    
    /**
     * Each of the four buttons has one name per mode because the same id triggers a different
     * action in basic and selection mode; onClick chooses which set of names to match from
     * isSelectionMode.
     */
    private static final int BTN_DELETE = R.id.btnGalleryButton2;
    private static final int BTN_MOVE = R.id.btnGalleryButton1;
    private static final int BTN_EDIT = R.id.btnGalleryButton0;
    private static final int BTN_DONE = R.id.btnGalleryButton3;
    private static final int BTN_GRID_MODE = R.id.btnGalleryButton3;
    private static final int BTN_SELECTION_MODE = R.id.btnGalleryButton0;
    private static final int BTN_FILTER = R.id.btnGalleryButton1;
    private static final int BTN_CAMERA = R.id.btnGalleryButton2;
    
    /**
     * Values passed to setOperationMode; true turns on checkboxes and the selection toolbar icons.
     */
    private static final boolean SELECTION_MODE = true;
    private static final boolean BASIC_MODE = false;
    
    /**
     * Request codes for startActivityForResult, kept distinct so onActivityResult can route each
     * result.
     */
    private static final int GALLERY_ACTIVITY = 1;
    private static final int PHOTO_FILTER = 2;
    private static final int TAKE_PICTURE = 3;
    
    // id of the gallery cursor loader
    private static final int CONTENT_LOADER = 4;
    
    Uri tempPhotoFileUri = null;
    
    public GridView         gvGallery = null;
    public GalleryCursorAdapter2
            adapter = null;
    
    private GalleryCursorLoader2 loader = null;
    private boolean         isSelectionMode = false;
    
    private ImageButton     btn0 = null;
    private ImageButton     btn1 = null;
    private ImageButton     btn2 = null;
    private ImageButton     btn3 = null;
    
    /**
     * Holds adapter positions of checked items as Integer, not photo ids; positions only mean
     * something for the current cursor, so they are mapped to ids through the adapter just before
     * use and cleared after a successful delete and reload.
     */
    private HashSet checkStates = new HashSet();
    /**
     * These dialog references let onClick(DialogInterface) tell which alert a button press came
     * from by identity.
     */
    private AlertDialog dialogSelectRoute = null;
    private AlertDialog confirmDeleteDialog = null;
    private AlertDialog dialogPhotoDetails = null;
    /**
     * Camera output file; it is also persisted by MyJourneyApp so onActivityResult can read it
     * back instead of trusting this field.
     */
    private File        tempPhotoFile = null;
    /**
     * Route that new photos and their thumbnails are filed under; this class never assigns it, so
     * it stays -1 unless a subclass sets it.
     */
    protected long        route_id = -1;
    
    public PhotoListFragment() {
    }
    
    
    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is built here, before onCreateView, because onCreateView hands it to the
        // grid and setOperationMode calls into it; it starts with no cursor until the loader
        // delivers one.
        super.onCreate(savedInstanceState);
        Log.v("gallery", "GalleryFragment::onCreate");
        
        // read photo filter setting
        ArrayList<String> selectedList = MyJourneyApp.getPhotoFilter(this.getActivity()).selectedList;
        
        adapter = new GalleryCursorAdapter2(
                getActivity(),
                this,
                null,
                0,
                this.isSelectionMode);
    }
    
    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.v("gallery", "GalleryFragment::onCreateView");
        
        // setOperationMode below dereferences all four buttons, so it must run only after they
        // have been looked up.
        View view = inflater.inflate(R.layout.fragment_photolist, container, false);
        this.gvGallery = (GridView)view.findViewById(R.id.gvGallery);
        
        this.btn0 = (ImageButton)view.findViewById(R.id.btnGalleryButton0);
        this.btn0.setOnClickListener(this);
        this.btn1 = (ImageButton)view.findViewById(R.id.btnGalleryButton1);
        this.btn1.setOnClickListener(this);
        this.btn2 = (ImageButton)view.findViewById(R.id.btnGalleryButton2);
        this.btn2.setOnClickListener(this);
        this.btn3 = (ImageButton)view.findViewById(R.id.btnGalleryButton3);
        this.btn3.setOnClickListener(this);
        this.setOperationMode(BASIC_MODE);
        
        // Connects to an existing loader with this id or starts a new one; results arrive in
        // onLoadFinished.
        gvGallery.setAdapter(this.adapter);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        this.getLoaderManager().initLoader(
                CONTENT_LOADER,
                null,
                this);
        
        return view;
    }
    
    
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        
        Log.v("gallery", "onCreateContextMenu: " + view.getClass().toString());
        
        // Inflates the photo context menu for the view that onLongClick registered.
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.menu_photo_context, menu);
        super.onCreateContextMenu(menu, view, menuInfo);    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        Log.v("gallery", "onContextItem: "+item.toString());
        
        // Each case only shows a toast naming the chosen action; true is returned for every item,
        // so the event is always consumed here.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int item_id = item.getItemId();
        switch (item_id) {
        case R.id.action_photo_edit:
            Toast.makeText(getActivity(), "action_photo_edit", Toast.LENGTH_SHORT).show();
            break;
        case R.id.action_photo_delete:
            Toast.makeText(getActivity(), "action_photo_delete", Toast.LENGTH_SHORT).show();
            break;
        case R.id.action_photo_move:
            Toast.makeText(getActivity(), "action_photo_move", Toast.LENGTH_SHORT).show();
            break;
        case R.id.action_photo_select:
            Toast.makeText(getActivity(), "action_photo_select", Toast.LENGTH_SHORT).show();
            break;
        case R.id.action_photo_select_all:
            Toast.makeText(getActivity(), "action_photo_select_all", Toast.LENGTH_SHORT).show();
            break;
        case R.id.action_photo_select_none:
            Toast.makeText(getActivity(), "action_photo_select_none", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }

        return true;
    }

    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }  
    
    
    /**
     * Stores the mode, tells the adapter so rows can show or hide checkboxes, and swaps the icons
     * of the four buttons to match; callers then call notifyDataSetChanged so visible rows redraw.
     */
    private void setOperationMode(boolean isSelectionMode) {
        
        this.isSelectionMode = isSelectionMode;
        this.adapter.setOperationMode(isSelectionMode);
        
        if (isSelectionMode) {
            this.btn0.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_selection_mode));
            this.btn1.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_move));
            this.btn2.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_delete));
            this.btn3.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_accept));
        } else {
            this.btn0.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_edit));
            this.btn1.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_sort_by_size));
            this.btn2.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_camera));
            this.btn3.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.ic_action_view_as_grid));
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox tag carries its grid position as text, e.g. tag "3" marks position 3 as
        // checked or unchecked.
        int position = Integer.parseInt(buttonView.getTag().toString());
        this.setCheckState(position, isChecked);
    }

    public boolean getCheckState(int position) {
        // position is autoboxed, so membership is tested by Integer equality.
        return (this.checkStates.contains(position));
    }
    
    public void setCheckState(int position, boolean state) {
        
        // Unchecking walks the set and removes the first equal position; duplicates cannot exist
        // in a HashSet, so one removal is enough, and unchecking an absent position changes
        // nothing.
        if (state == false) {
            Iterator i = this.checkStates.iterator();
            for (; i.hasNext(); ) {
                Integer element = (Integer)i.next();
                if (element == position) {
                    i.remove();
                    break;
                }
            }
        } else {
            this.checkStates.add(position);
        }
    }
    
    private boolean getAreAllSelected() {

        Cursor cursor = this.adapter.getCursor();
        // All are treated as selected when the count of checked positions equals the row count,
        // e.g. 5 checked of 5 rows; this reads the adapter's cursor, so it relies on a load having
        // finished.
        return (this.checkStates.size() == cursor.getCount());
    }

    private void setAllSelected() {
        this.setAllSelected(true);
    }

    private void setAllSelected(boolean state) {

        Cursor cursor = this.adapter.getCursor();
        if (state) {
            // select all
            for (int i = 0; i < cursor.getCount(); i++) {
                this.checkStates.add(i);
            }
        } else {
            // deselect all
            this.checkStates.clear();
        }
    }
    
    private HashSet<Integer> getSelection() {
        // Returns the live set itself, so callers see and share the same selection that the
        // checkboxes update.
        return this.checkStates;
    }

    /**
     * Returns some element of the set or -1 when it is empty; HashSet order is unspecified, so the
     * result is only determined when exactly one position is checked, which is how BTN_MOVE uses
     * it.
     */
    private int getFirstCheckStateValue() {

        int result = -1; 
        for (
                Iterator i = this.checkStates.iterator();
                i.hasNext(); ) {

            result = (Integer) i.next();
            break;
        }

        return result;
    }

    @Override
    public void onClick(View v) {

        Resources res = getActivity().getResources();
        
        int view_id = v.getId();
        // A tap on a grid image is handled in either mode; its tag is parsed as the value passed
        // to showPhoto.
        if (view_id == R.id.imgGridPhoto) {
            int photo_id = Integer.parseInt(v.getTag().toString());
            showPhoto(photo_id);
        } else if (this.isSelectionMode == false) {
            switch (view_id) {
            case BTN_EDIT:
                this.setOperationMode(SELECTION_MODE);
                this.adapter.notifyDataSetChanged();
                break;
            case BTN_FILTER:
                Intent intent = new Intent(this.getActivity(), PhotoFilterActivity.class);
                startActivityForResult(intent, PHOTO_FILTER);
                break;
            case BTN_CAMERA:
                // Create a temporary 'File' to be filled by the camera
                try {
                    // If no temp file can be created, the stack trace is printed and the capture
                    // is abandoned.
                    tempPhotoFile = MyJourneyApp.getTempPhotoFile(this.getActivity());
                } catch (IOException e1) {
                    e1.printStackTrace();
                    break;
                }
                // An old file at that path is removed so its presence later shows that the camera
                // wrote a new picture.
                if (tempPhotoFile.exists())
                    tempPhotoFile.delete();
                // Persisting the path lets onActivityResult recover it after the camera app
                // returns.
                MyJourneyApp.save_tempPhotoFile(this.getActivity(), tempPhotoFile);
                Uri uri = Uri.fromFile(tempPhotoFile);
                // EXTRA_OUTPUT asks the camera app to write the full image to the given file URI.
                final Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(i, TAKE_PICTURE);
                break;
                
            default:
                break;
            }
        } else {
            switch (view_id) {
            case BTN_SELECTION_MODE:
                // Toggles: when every row is checked the selection is cleared, otherwise every
                // position is checked.
                this.setAllSelected(!this.getAreAllSelected());
                this.adapter.notifyDataSetChanged();

                break;
            case BTN_MOVE:
                HashSet<Integer> selected = this.getSelection();
                if (selected.size() > 0) {

                    long defaultRouteId = -1;
                    // With exactly one selection, the spot of the photo at that position becomes
                    // the dialog's default; otherwise it stays -1.
                    if (selected.size() == 1) {
                        int position = this.getFirstCheckStateValue();
                        defaultRouteId = MyJourneyApp.getDbHelper().getPhoto(this.adapter.getItemId(position)).route_id;
                    }
                    // The first choice has id -1 with a generic label, followed by one entry per
                    // item description of the current journey read from the database cursor.
                    ArrayList<IdValue> idValues = new ArrayList<IdValue>(); 
                    idValues.add(new IdValue(-1, res.getString(R.string.generic)));
                    Cursor cursor = MyJourneyApp.getDbHelper().getItemDescriptionsForJourney(MyJourneyApp.currJourney.id);
                    for (cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext()) {
                        idValues.add(new IdValue(
                                cursor.getLong(cursor.getColumnIndex("_id")),
                                cursor.getString(cursor.getColumnIndex("description"))
                        ));
                    }
                    cursor.close();
                    
                    // The dialog reports back through onClick(DialogInterface), matched against
                    // dialogSelectRoute.
                    this.dialogSelectRoute = AppHelper.selectionDialog(
                            this.getActivity(),
                            res.getString(R.string.select_destination),
                            this,
                            idValues,
                            defaultRouteId);
                    
                    this.adapter.notifyDataSetChanged();
                } else {
                    AppHelper.alert(this.getActivity(), R.string.no_selection_made);
                }
                
                
                break;
            case BTN_DELETE:
                selected = this.getSelection();
                if (selected.size() > 0) {
                    // The localized format string receives the number of checked photos, e.g. 3
                    // for three selected.
                    String prompt = String.format(
                            res.getString(R.string.format_n_photos_will_be_deleted),
                            selected.size());
                    this.confirmDeleteDialog = AppHelper.confirm(
                            getActivity(),
                            "Delete Photo?",
                            prompt,
                            this);
                } else {
                    AppHelper.alert(this.getActivity(), R.string.no_selection_made);
                }
                break;
            case BTN_DONE:
                this.setOperationMode(BASIC_MODE);
                this.adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
        
    }
    
    /**
     * Maps each checked position to its row id through the adapter, e.g. positions {0,2} give the
     * ids of rows 0 and 2, in the set's iteration order.
     */
    private Long[] getSelectedPhotoIds(HashSet selectedPos) {
        Long[] result = null;
        
        List<Long> ids = new ArrayList<Long>();
        
        for (
                Iterator i = selectedPos.iterator();
                i.hasNext();
                ) {
            int pos = (Integer)i.next();
            long id = this.adapter.getItemId(pos);
            ids.add(id);
        }
        
        result = new Long[ids.size()];
        ids.toArray(result);
        return result;
    }
    
    
    @Override
    public boolean onLongClick(View v) {

        Log.v("gallery", "onLongClick: "+v.toString());
        
        // The view must be registered before openContextMenu, otherwise no menu would be built for
        // it; registration happens on each long press.
        this.registerForContextMenu(v);
        this.getActivity().openContextMenu(v);
        
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        HashSet<Integer> selected = this.getSelection();

        // Ids are resolved up front, while the adapter still holds the cursor the positions refer
        // to.
        Long[] photoIds = this.getSelectedPhotoIds(selected);
        
        if (dialog == this.confirmDeleteDialog) {
            switch(which) {
            case Dialog.BUTTON_POSITIVE:
                // Only when every photo was deleted are the checked positions cleared and the grid
                // reloaded; on a partial result both the selection and the old cursor stay.
                if (MyJourneyApp.deletePhotos(photoIds) == photoIds.length) {
                    this.checkStates.clear();
                    this.getLoaderManager().restartLoader(
                            CONTENT_LOADER,
                            null,
                            this);
                }
                break;
            default:
                break;
            }
        } else if (dialog == this.dialogSelectRoute) {
            switch(which) {
            case Dialog.BUTTON_POSITIVE:
                break;
            default:
                break;
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Requests are told apart by the codes passed to startActivityForResult in onClick.
        switch (requestCode) {
        case GALLERY_ACTIVITY:
            Toast.makeText(this.getActivity(), "Back from gallery activity", Toast.LENGTH_SHORT).show();
            break;
        case PHOTO_FILTER:
            if (resultCode == Activity.RESULT_OK) {

                // Restarting the loader rereads the photos under the newly chosen filter.
                this.getLoaderManager().restartLoader(
                        CONTENT_LOADER,
                        null,
                        this);
                
                Toast.makeText(this.getActivity(), "onActivityResult :: RESULT_OK", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.getActivity(), "onActivityResult :: NOT RESULT_OK", Toast.LENGTH_SHORT).show();
            }
            break;
        case TAKE_PICTURE:
            if (resultCode == Activity.RESULT_OK) {
                // restore
                tempPhotoFile = MyJourneyApp.restore_tempPhotoFile(this.getActivity());
                
                // The details dialog opens only if the camera actually produced the file; it
                // answers through onDialogPositiveClick or onDialogNegativeClick.
                if (tempPhotoFile.exists()) {
                    Dialog dialog = new PhotoDetailsDialog(getActivity(), this);
                    dialog.show();
                }
            }
            break;
        }

    }

    @Override
    public void onDialogPositiveClick(PhotoDetailsDialog photoDetailsDialog, String description, String remark) {

        // The database row is created first because its id names the final photo file; a result of
        // -1 is treated as failure and nothing else happens.
        long photo_id = MyJourneyApp.addPhoto(
                this.getActivity(),
                this.route_id,
                description,
                remark,
                tempPhotoFile);
        
        if (photo_id != -1) {
            File targetPhotoFile = MyJourneyApp.createTargetPhotoFile(this.getActivity(), photo_id);
            File filesDir = getActivity().getFilesDir();
            // On a successful move a thumbnail is made, the row is pointed at the stored file and
            // the grid reloads; if the move fails, the new row is deleted so no entry remains
            // without an image.
            if (AppHelper.moveFile(tempPhotoFile, targetPhotoFile)) {
                MyJourneyApp.createThumbnail(filesDir, route_id, targetPhotoFile);
                MyJourneyApp.updatePhotoImage(photo_id, targetPhotoFile, false);

                this.getLoaderManager().restartLoader(
                        CONTENT_LOADER,
                        null,
                        this);
            } else {
                AppHelper.alert(this.getActivity(), "Fails to store photo.");
                
                MyJourneyApp.deletePhoto(photo_id);
            }
            
        }
    }

    @Override
    public void onDialogNegativeClick(PhotoDetailsDialog photoDetailsDialog) {
        Toast.makeText(this.getActivity(), "Cancel", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Hands the new cursor to the adapter and scrolls the grid back to the first item.
        Log.v("gallery", "onLoadFinished cursor.getCount() = "+String.valueOf(cursor.getCount()));
        switch (loader.getId()) {
        case CONTENT_LOADER:
            this.adapter.swapCursor(cursor);
            this.gvGallery.setSelection(0);
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        this.adapter.swapCursor(null);
    }
    
    /**
     * Subclasses decide how to display the photo whose tag value was tapped.
     */
    protected abstract void showPhoto(int photo_id);

}
