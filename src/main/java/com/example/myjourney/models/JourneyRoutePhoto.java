/*
 * Holds only the file path of one route photo.
 */
package com.example.myjourney.models;

public class JourneyRoutePhoto {
	public String path;
}
