/*
 * Binds photo rows from a cursor into a grid, decoding each thumbnail directly with BitmapFactory
 * rather than through an image loader. bindView tries the journey's thumbnail file, then the row's
 * drawable resource id, then a blank drawable. A single selection-mode flag shows or hides both
 * the date text and the selection button, whose check icon comes from the fragment's state for the
 * cursor position. The fragment receives photo clicks, photo long clicks and button clicks.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.common.PhotoListFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GalleryCursorAdapter2 extends CursorAdapter implements View.OnClickListener {
	private final LayoutInflater mInflater;
    private Cursor mCursor;
	private PhotoListFragment mFragment;
	private boolean isSelectionMode = false; 
	
	public GalleryCursorAdapter2(Context context, PhotoListFragment fragment, Cursor c, int flags, boolean isSelectionMode) {
		super(context, c, flags);
		mFragment = fragment;
		mCursor = c;
		mInflater = LayoutInflater.from(context);
		this.isSelectionMode = isSelectionMode;
	}

	/**
	 * Only the flag is stored; rows on screen change when bindView next runs for them.
	 */
	public void setOperationMode(boolean isSelectionMode) {
		this.isSelectionMode = isSelectionMode;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	    GalleryViewHolder2 holder = (GalleryViewHolder2)view.getTag();
	    long photo_id = cursor.getLong(cursor.getColumnIndex("_id"));
	    long journey_id = cursor.getLong(cursor.getColumnIndex("journey_id"));
	    long route_id = cursor.getLong(cursor.getColumnIndex("item_id"));
	    
	    String photoDate = cursor.getString(cursor.getColumnIndex("photo_date"));
	    String routeDesc = cursor.getString(cursor.getColumnIndex("route"));
	    int imageResourceId = cursor.getInt(cursor.getColumnIndex("resource_id"));
	    String imageFile = cursor.getString(cursor.getColumnIndex("image_file"));
	    // The same visibility drives both the date text and the selection button.
	    int isInfoVisible = isSelectionMode ? View.VISIBLE : View.INVISIBLE;
        
	    holder.txtDescription.setText(photoDate);
	    holder.txtDescription.setVisibility(isInfoVisible);
	    
	    
	    boolean imageFound = false;
	    
        if (!imageFile.equals("")) {
        	File photoFile = MyJourneyApp.getThumbnailFile(mContext, journey_id, route_id, imageFile);
        	
        	if (photoFile.exists()) {
				// try-with-resources closes the stream even when decoding fails; the decode runs
				// synchronously inside bindView with no caching.
				try (FileInputStream is = new FileInputStream(photoFile)) {
	        		// If decoding fails, the view gets a null bitmap and the fallbacks below are used.
	        		Bitmap bitmap = BitmapFactory.decodeStream(is);
	        		holder.imgPhoto.setImageBitmap(bitmap);
	        		imageFound = (bitmap != null);
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
	    
	    // A resource_id of -1 means the row has no drawable to fall back to.
	    if (!imageFound && imageResourceId!=-1) {
	    	holder.imgPhoto.setImageDrawable(context.getResources().getDrawable(imageResourceId));
		    imageFound = true;
	    }	    
	    
	    if (!imageFound) {
	    	holder.imgPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.blank));
	    }
	    
	    // The image is tagged with the photo id and the button with the cursor position, and the
	    // fragment handles clicks and long clicks on the image.
	    holder.imgPhoto.setTag(Long.valueOf(photo_id));
    	holder.imgPhoto.setOnClickListener(mFragment);
    	holder.imgPhoto.setOnLongClickListener(mFragment);
	    
	    holder.btnSelectPhoto.setVisibility(isInfoVisible);
	    holder.btnSelectPhoto.setTag(Integer.valueOf(cursor.getPosition()));
	    setSelected(holder.btnSelectPhoto, mFragment.getCheckState(cursor.getPosition()));
	}

	private void setSelected(ImageButton btn, boolean state) {
        btn.setImageResource(state ? R.drawable.btn_check_on : R.drawable.btn_check_off);
	}	

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
 	    View row = mInflater.inflate(R.layout.grid_entry_gallery, null);
	     
	    GalleryViewHolder2 holder = new GalleryViewHolder2(row);
	    
	    holder.btnSelectPhoto.setOnClickListener(mFragment);
	    
	    // Here the context menu is registered through the fragment's activity, once per inflated
	    // row.
	    mFragment.getActivity().registerForContextMenu(holder.imgPhoto);
	    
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
