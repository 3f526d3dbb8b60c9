/*
 * Holds the item id for a list row's view holder.
 */
package com.example.myjourney.common;

public class CommonViewHolder {

	public long id;
}
