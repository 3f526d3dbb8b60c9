/*
 * Stand-in for the Google Maps Android API (Google Play services), which no registry here serves.
 * Only the members that the app calls; see README.md.
 */
package com.google.android.gms.common;

/**
 * Thrown when the map services cannot be used. The stand-in never lacks them.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services not available: " + errorCode);
	}
}
