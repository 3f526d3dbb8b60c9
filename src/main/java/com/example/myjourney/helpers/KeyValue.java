package com.example.myjourney.helpers;

/**
 * Pairs a key with the text shown for it, as in a spinner entry.
 */
public class KeyValue {
	private String key;
	private String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
