package com.example.myjourney.models;

import android.content.Context;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;

import java.io.File;

public class PhotoItem {
	public long id, journey_id, route_id;
	public String description, path, image_file;
	public int resource_id;
	public String photo_date, remark;

	public PhotoItem(long id, long journey_id, long route_id, String photo_date,
			String description, String path, String image_file, int resource_id,
			String remark) {
		this.id = id;
		this.journey_id = journey_id;
		this.route_id = route_id;
		this.photo_date = photo_date;
		this.description = description;
		this.path = path;
		this.image_file = image_file;
		this.resource_id = resource_id;
		this.remark = remark;
	}

	/**
	 * Resolves the image to a URI string, trying in order: image_file under path, or under the app
	 * photo directory when path is blank; then resource_id; then the ic_error drawable. The result
	 * is never an empty string.
	 */
	public String getPhotoUri(Context context) {
		String pathName = "";
		String defaultImageUri = "drawable://" + R.drawable.ic_error;
		boolean isPhotoExists = false;

		// An empty image_file skips the file lookup and goes straight to the resource fallback.
		if (!"".equals(this.image_file)) {
			/*
			 * image_file is defined, we need to search for the file
			 */
			if (this.path.equals("")) {
				/*
				 * When path is blank, the photo file is stored in the
				 * application default photo directory
				 */
				File photoFile = new File(
						MyJourneyApp.getPhotoDir(context), this.image_file);
				isPhotoExists = photoFile.exists();
				if (isPhotoExists) {
					pathName = "file://" + photoFile.getAbsolutePath();
					return pathName;
				}
			} else {
				/*
				 * When path is entered in database instance, the photo file is
				 * stored in the specified directory
				 */
				File photoFile = new File(this.path, this.image_file);
				isPhotoExists = photoFile.exists();
				if (isPhotoExists) {
					pathName = "file://" + photoFile.getAbsolutePath();
					return pathName;
				}
			}
		}

		/*
		 * There is no valid image file name in database instance or the image
		 * file name is not matched with existing file, check whether valid
		 * resource id is entered.
		 */
		if (isPhotoExists == false) {
			if (this.resource_id != -1) {
				pathName = "drawable://" + this.resource_id;
			} else {
				pathName = defaultImageUri;
			}
		}

		return pathName;
	}

}
