package com.example.myjourney.helpers;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.common.CommonViewHolder;

/**
 * Caches the photo, date label and selection button of one grid cell, so binding skips
 * findViewById.
 */
public class GalleryViewHolder extends CommonViewHolder {
	// Declare variables
    public ImageView imgPhoto = null;
    public TextView txtDescription = null;
    public ImageButton btnSelectPhoto = null;
    
    GalleryViewHolder(View base) {
    	//findViewByID get the reference to the view. It is used to set/get properties of that view.
        imgPhoto = (ImageView)base.findViewById(R.id.imgGridPhoto);
        txtDescription = (TextView)base.findViewById(R.id.txtPhotoDescription);
        btnSelectPhoto = (ImageButton)base.findViewById(R.id.btnSelectPhoto);

    }
}
