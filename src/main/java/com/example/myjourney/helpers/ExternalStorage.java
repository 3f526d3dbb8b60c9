package com.example.myjourney.helpers;

import android.os.Environment;

/**
 * Locates the shared external storage (the SD card).
 */
public class ExternalStorage {

	/**
	 * The root path of the external storage, without a trailing '/'.
	 */
	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
