/*
 * Enumerates three list orderings: byPlace, byCategory and byDate.
 */
package com.example.myjourney.helpers;

public enum OrderType {
	byPlace, byCategory, byDate
}
