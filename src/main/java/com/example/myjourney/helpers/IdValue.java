/*
 * Plain holder pairing a numeric id with a string value.
 */
package com.example.myjourney.helpers;

public class IdValue {
	public long id;
	public String value;
	
	public IdValue(long id, String value) {
		this.id = id;
		this.value = value;
	}
	
}
