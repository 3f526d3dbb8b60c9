/*
 * Plain holder pairing a record id with its last update text and a note.
 */
package com.example.myjourney.models;

public class AppData {
	public long id;
	public String lastUpdate;
	public String note;
	
	public AppData(long id, String lastUpdate, String note) {
		this.id = id;
		this.lastUpdate = lastUpdate;
		this.note = note;
	}
	
	
}
