/*
 * Shows a photo's description, file name, file size and folder path, looked up from the app
 * database by photo id. The two-argument constructor inflates the layout, fetches the PhotoItem
 * and fills the views through loadContent. The one-argument constructor only stores the context
 * and sets up no views. Clicking the close button dismisses the dialog.
 */
package com.example.myjourney.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dradalin.myjourney.R;
import com.example.myjourney.MyJourneyApp;
import com.example.myjourney.helpers.AppHelper;
import com.example.myjourney.models.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PhotoFileInfoDialog extends Dialog implements android.view.View.OnClickListener {
	public interface PhotoDetailsDialogListener {
		public void onDialogPositiveClick(PhotoDetailsDialog dialog, String description, String remark);
		public void onDialogNegativeClick(PhotoDetailsDialog dialog);
	}

	PhotoDetailsDialogListener mListener;
	
	private Context context = null;
	
	PhotoItem photoItem = null;
	
	TextView txtPhotoDescription = null;
	TextView txtPhotoFileName = null;
	TextView txtPhotoFileSize = null;
	ListView listPathSegs = null;
	
	Fragment fragment = null;
	
	public PhotoFileInfoDialog(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public PhotoFileInfoDialog(Context context, long photo_id) {
		super(context);
		
		this.context = context;

		setContentView(R.layout.dialog_photo_file_info);
		setTitle("File Info");
		
		photoItem = MyJourneyApp.getDbHelper().getPhoto(photo_id);
		
		txtPhotoDescription = (TextView)findViewById(R.id.txtPhotoDescription);
		txtPhotoFileName = (TextView)findViewById(R.id.txtPhotoFileName);
		txtPhotoFileSize = (TextView)findViewById(R.id.txtPhotoFileSize);
		listPathSegs = (ListView)findViewById(R.id.listPhotoFileLocation);
		Button btnPhotoFileInfoClose = (Button)findViewById(R.id.btnPhotoFileInfoClose);

		btnPhotoFileInfoClose.setOnClickListener(this);
		
		loadContent();
	}
	
	private void loadContent() {
		String photoUri = photoItem.getPhotoUri(context);
		int separatorPos = photoUri.indexOf("//");
		
		File photoFile = new File(photoUri.substring(separatorPos+1));
		String filename = photoFile.getName();
		// Splitting an absolute parent path on slashes yields a leading empty string, e.g.
		// /sdcard/DCIM gives ["", "sdcard", "DCIM"].
		String[] pathSegs = photoFile.getParent().split("/");
		
		txtPhotoDescription.setText(photoItem.description);
		txtPhotoFileName.setText(filename);
		txtPhotoFileSize.setText(AppHelper.size(photoFile.length()));
		
		ArrayList<String> segs = new ArrayList<String>(Arrays.asList(pathSegs));
		// Drops that leading empty segment so the list starts at the first real folder.
		segs.remove(0);
		
		// Indent each folder level further than its parent
		String space = "/";
		for (int i=0;i<segs.size();i++) {
			segs.set(i, space + segs.get(i));
			// Each level adds three spaces before the slash, giving /sdcard then "   /DCIM" in the
			// example above.
			space = "   " + space;
		}
		
		listPathSegs.setAdapter(new ArrayAdapter<String>(
				context, 
				android.R.layout.simple_list_item_1, 
				segs));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
