/*
 * Binds photo rows from a cursor into a grid, loading each image asynchronously through Universal
 * Image Loader. For every row bindView takes the first image source that works: the journey's
 * thumbnail file, then a drawable resource id stored in the row, then a blank drawable. Clicks on
 * the photo and on its selection button go to the owning fragment, whose check state for each
 * cursor position sets the button icon. The operation mode only controls whether that button is
 * visible.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.ImageGridFragment;
import com.example.myjourney.common.ImageGridFragment.OperationMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GalleryCursorAdapter extends CursorAdapter implements View.OnClickListener {
	private final LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    private Cursor mCursor;
	private ImageGridFragment mFragment;
	/**
	 * These two fields change together: selectionVisibility is VISIBLE only in SelectionMode and
	 * INVISIBLE in any other mode.
	 */
	private OperationMode operationMode = ImageGridFragment.OperationMode.BasicMode; 
	private int selectionVisibility = View.INVISIBLE;
	
	public GalleryCursorAdapter(Context context, ImageGridFragment fragment, Cursor c, int flags, OperationMode operationMode) {
		super(context, c, flags);
		mFragment = fragment;
		mCursor = c;
		mInflater = LayoutInflater.from(context);
		
		this.operationMode = operationMode;
		selectionVisibility = (operationMode == OperationMode.SelectionMode) ? View.VISIBLE : View.INVISIBLE;
        // Stub, empty and error drawables cover loading, empty-URI and failed loads; images are
        // cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.ic_stub)          // Display Stub Image
        .showImageForEmptyUri(R.drawable.ic_empty)  // If Empty image found
        .showImageOnFail(R.drawable.ic_error)       // If something went wrong
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
	}

	/**
	 * Only the stored visibility changes here; rows already on screen pick it up the next time
	 * bindView runs for them.
	 */
	public void setOperationMode(OperationMode operationMode) {
		this.operationMode = operationMode;
		selectionVisibility = (operationMode == OperationMode.SelectionMode) ? View.VISIBLE : View.INVISIBLE;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	    GalleryViewHolder holder = (GalleryViewHolder)view.getTag();
	    long photo_id = cursor.getLong(cursor.getColumnIndex("_id"));
	    long journey_id = cursor.getLong(cursor.getColumnIndex("journey_id"));
	    long route_id = cursor.getLong(cursor.getColumnIndex("item_id"));
	    
	    String photoDate = cursor.getString(cursor.getColumnIndex("photo_date"));
	    String routeDesc = cursor.getString(cursor.getColumnIndex("route"));
	    int imageResourceId = cursor.getInt(cursor.getColumnIndex("resource_id"));
	    String imageFile = cursor.getString(cursor.getColumnIndex("image_file"));
	    // The date text is always hidden in this adapter, whatever the mode.
	    int isInfoVisible = View.INVISIBLE;
	    
        holder.id = photo_id;
	    holder.txtDescription.setText(photoDate);
	    holder.txtDescription.setVisibility(isInfoVisible);
	    
	    
	    boolean imageFound = false;
	    
        // An empty image_file skips the file lookup and goes straight to the resource fallback.
        if (!imageFile.equals("")) {
        	File photoFile = MyJourneyApp.getThumbnailFile(mContext, journey_id, route_id, imageFile);
        	
        	if (photoFile.exists()) {
				try {
					// Opening and closing the file checks that it can be read before its URI goes
					// to the loader; if this throws, imageFound stays false and the resource or
					// blank image is used instead.
					new FileInputStream(photoFile).close();
			 		imageLoader.displayImage("file://" + photoFile.getAbsolutePath(), holder.imgPhoto, options);
	        		imageFound = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
	    
	    // A resource_id of -1 means the row has no drawable, so only other values are loaded as
	    // drawable URIs.
	    if (!imageFound && imageResourceId!=-1) {
	 		imageLoader.displayImage("drawable://" + String.valueOf(imageResourceId), holder.imgPhoto, options);
		    imageFound = true;
	    }	    
	    
	    if (!imageFound) {
 			imageLoader.displayImage("drawable://" + String.valueOf(R.drawable.blank), holder.imgPhoto, options);
	    }
	    
    	// The image carries the photo id and the button carries the cursor position as tags, and
    	// both views report clicks to the fragment.
    	holder.imgPhoto.setTag(Long.valueOf(photo_id));
    	holder.imgPhoto.setOnClickListener(mFragment);
	    
	    holder.btnSelectPhoto.setVisibility(selectionVisibility);
	    holder.btnSelectPhoto.setTag(Integer.valueOf(cursor.getPosition()));
	    setSelected(holder.btnSelectPhoto, mFragment.getCheckState(cursor.getPosition()));
	}

	private void setSelected(ImageButton btn, boolean state) {
        btn.setImageResource(state ? R.drawable.btn_check_on : R.drawable.btn_check_off);
	}	

	/**
	 * These three overrides only delegate to CursorAdapter.
	 */
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
 	    // Listeners and the context menu are set once per inflated row here, while bindView
 	    // refreshes tags and state each time the row is reused.
 	    View row = mInflater.inflate(R.layout.grid_entry_gallery, null);
	     
	    GalleryViewHolder holder = new GalleryViewHolder(row);
	    
	    holder.btnSelectPhoto.setOnClickListener(mFragment);
	    
	    mFragment.registerForContextMenu(holder.imgPhoto);
	    
	    // Attach event handlers
        row.setOnClickListener(this);

        row.setTag(holder);
	     
	    return(row);
	}

	@Override
    public void onClick(View v)
    {
	    // Row clicks are ignored; photo and selection clicks go to the fragment.
    }

}
