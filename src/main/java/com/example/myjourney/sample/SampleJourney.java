/*
 * Holds one sample journey with its nested spots, journey-level expenses and photos. The
 * constructor stores its twelve arguments in the same-named public fields; arrays are kept by
 * reference, so the objects built in SampleData are shared, not copied. Location is a latitude,
 * longitude and zoom level, and mapResId is a drawable resource id.
 */
package com.example.myjourney.sample;

public class SampleJourney {
	public String description;
	public String destination;
	public String startDate;
	public String endDate;
	public double latitude;
	public double longitude;
	public float zoomLevel;
	public String remark;
	public String note;
	public int mapResId;
	public SampleSpot[] spots;
	public SampleExpense[] expenses;
	public SamplePhoto[] photos;
	
	public SampleJourney(
			String description,
			String destination,
			String startDate,
			String endDate,
			double latitude,
			double longitude,
			float zoomLevel,
			String remark,
			int mapResId,
			SampleSpot[] spots,
			SampleExpense[] expenses,
			SamplePhoto[] photos)
	{
		this.description = description;
		this.destination = destination;
		this.startDate = startDate;
		this.endDate = endDate;
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoomLevel = zoomLevel;
		this.remark = remark;
		this.mapResId = mapResId;
		this.spots = spots;
		this.expenses = expenses;
		this.photos = photos;
	}
}
