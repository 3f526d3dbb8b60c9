package com.example.myjourney.helpers;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.common.CommonViewHolder;

/**
 * Looks up the same view ids as GalleryViewHolder, so it binds against the same grid_entry_gallery
 * layout.
 */
public class GalleryViewHolder2 extends CommonViewHolder {
	// Declare variables
    public ImageView imgPhoto = null;
    public TextView txtDescription = null;
    public ImageButton btnSelectPhoto = null;
    
    GalleryViewHolder2(View base) {
    	//findViewByID get the reference to the view. It is used to set/get properties of that view.
        imgPhoto = (ImageView)base.findViewById(R.id.imgGridPhoto);
        txtDescription = (TextView)base.findViewById(R.id.txtPhotoDescription);
        btnSelectPhoto = (ImageButton)base.findViewById(R.id.btnSelectPhoto);

    }
}
