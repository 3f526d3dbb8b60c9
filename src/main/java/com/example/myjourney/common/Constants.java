package com.example.myjourney.common;

/**
 * Fixed values shared by the screens.
 */
public final class Constants {

	/**
	 * Image URIs handed to the gallery's pager; its pages come from the photo cursor, so none are
	 * listed.
	 */
	public static final String[] IMAGES = new String[] {};
}
