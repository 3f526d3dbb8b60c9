/*
 * Holds one sample spot of a journey: start and end each split into date and time strings, a
 * latitude, longitude and zoom level, a drawable map resource id, and the spot's own expense and
 * photo arrays. The constructor copies its thirteen arguments into the same-named public fields,
 * keeping the arrays by reference.
 */
package com.example.myjourney.sample;

public class SampleSpot {
	public String description;
	public String startDate;
	public String startTime;
	public String endDate;
	public String endTime;
	public double latitude;
	public double longitude;
	public float zoomLevel;
	public String remark;
	public String note;
	public int mapResId;
	public SampleExpense[] expenses;
	public SamplePhoto[] photos;
	
	public SampleSpot(
				String description,
				String startDate,
				String startTime,
				String endDate,
				String endTime,
				double latitude,
				double longitude,
				float zoomLevel,
				String remark,
				String note,
				int mapResId,
				SampleExpense[] expenses,
				SamplePhoto[] photos)
	{
		this.description = description;
		this.startDate = startDate;
		this.startTime = startTime;
		this.endDate = endDate;
		this.endTime = endTime;
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoomLevel = zoomLevel;
		this.remark = remark;
		this.note = note;
		this.mapResId = mapResId;
		this.expenses = expenses;
		this.photos = photos;
		
	}
}
