/*
 * Holds photo filter settings; only selectedList is initialized, to an empty list, so the dates
 * start null and isAllSelected false.
 */
package com.example.myjourney.helpers;

import java.util.ArrayList;

public class PhotoFilter {

	public String startDate;
	public String endDate;
	public ArrayList<String> selectedList;
	public boolean isAllSelected;
	
	public PhotoFilter() {
		selectedList = new ArrayList<String>();
	}
}
