/*
 * Collects a description and a remark for a photo and reports them to the owning fragment, which
 * must implement PhotoDetailsDialogListener. Either button fires its matching callback first and
 * then closes the dialog, so the fragment sees the entered text before dismissal.
 */
package com.example.myjourney.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradalin.myjourney.R;

public class PhotoDetailsDialog extends Dialog implements android.view.View.OnClickListener {
	public interface PhotoDetailsDialogListener {
		public void onDialogPositiveClick(PhotoDetailsDialog dialog, String description, String remark);
		public void onDialogNegativeClick(PhotoDetailsDialog dialog);
	}
	
	PhotoDetailsDialogListener mListener;
	
	Fragment fragment = null;
	Button btnOk = null;
	Button btnCancel = null;
	EditText edtDescription = null;
	EditText edtRemark = null;
	
	public PhotoDetailsDialog(Context context, Fragment fragment) {
		super(context);

		this.fragment = fragment;
		// The fragment is cast to the listener, so passing one that doesn't implement
		// PhotoDetailsDialogListener throws ClassCastException during construction.
		mListener = (PhotoDetailsDialogListener)(fragment);
		setContentView(R.layout.dialog_photo_details);
		
		setTitle(fragment.getResources().
				 getString(R.string.photo_details));

		btnOk = (Button)(findViewById(R.id.btnPhotoDetailsOk));
		btnCancel = (Button)(findViewById(R.id.btnPhotoDetailsCancel));
		edtDescription = (EditText)(findViewById(R.id.edtPhotoDescription));
		edtRemark = (EditText)(findViewById(R.id.edtPhotoRemark));
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPhotoDetailsOk:
			// Both texts are read as strings at click time; empty fields arrive as empty strings,
			// not null.
			mListener.onDialogPositiveClick(this, 
					edtDescription.getText().toString(), 
					edtRemark.getText().toString());
			dismiss();
			break;
		case R.id.btnPhotoDetailsCancel:
			// Cancel notifies the fragment before closing, in the same order as OK.
			mListener.onDialogNegativeClick(this);
			dismiss();
			break;
		default:
			break;
		}
	}
}
