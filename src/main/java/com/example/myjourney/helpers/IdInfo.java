/*
 * Plain holder pairing a numeric id with a description and a snippet.
 */
package com.example.myjourney.helpers;

public class IdInfo {
	public long id;
	public String description;
	public String snippet;
	
	public IdInfo(long id, String description, String snippet) {
		this.id = id;
		this.description = description;
		this.snippet = snippet;
	}
}
