package com.example.myjourney.models;

import com.example.myjourney.helpers.AppConst;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One leg of a journey with its own dates, times, map position and zoom. Photos and expenses are
 * kept in the order they are added.
 */
public class JourneyRoute {
	public long id, journey_id;
	public String description;
	public String startDate, startTime, endDate, endTime;
	public double latitude, longitude;
	public float zoomLevel;
	public String remark, note;

	public List<JourneyRoutePhoto> photoList = new ArrayList<JourneyRoutePhoto>();
	public List<RouteExpense> expenseList = new ArrayList<RouteExpense>();

	public JourneyRoute() {
	}

	public JourneyRoute(long id, long journey_id, String description,
			String startDate, String startTime, String endDate, String endTime,
			double latitude, double longitude, float zoomLevel, String remark,
			String note) {
		this.id = id;
		this.journey_id = journey_id;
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
	}

	public void addExpense(RouteExpense expense) {
		this.expenseList.add(expense);
	}

	public void addPhoto(JourneyRoutePhoto photo) {
		this.photoList.add(photo);
	}

	/*
	 * newRoute() : to return a JourneyRoute object with initial data for use by
	 * route addition, with today as start and end date and empty time.
	 */
	public static JourneyRoute newRoute() {
		JourneyRoute result;
		String currDate = getToday();
		// A new route starts with id 0, journey_id -1, today as both dates, blank times, position
		// 0,0, zoom level 9 and empty texts.
		result = new JourneyRoute(0, -1, "", currDate, "", currDate, "", 0, 0,
				AppConst.DEFAULT_DATA_ZOOM_LEVEL, "", "");
		return result;
	}

	/*
	 * getToday() : placeholder for the current date as a String; it returns
	 * fixed values for now.
	 */
	public static String getToday() {
		String result;
		Calendar c = Calendar.getInstance();
		result = 1 + "-" + 3 + "-" + 5;
		// Todo : replace 1, 3 and 5 as year, month, date in c.
		return result;
	}

	/*
	 * setPosition(LatLng pos) : set current latitude and longitude in the
	 * JourneyRoute record.
	 */
	public void setPosition(LatLng pos) {
		// Only the coordinates change; zoomLevel is left as it was.
		this.latitude = pos.latitude;
		this.longitude = pos.longitude;
	}

}
