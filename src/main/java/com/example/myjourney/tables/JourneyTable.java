/*
 * Holds the journey table name and its ten column names as string constants.
 */
package com.example.myjourney.tables;

public class JourneyTable {
    public static final String TABLE_NAME = "journey";
    public static final String ID = "_id";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String DESCRIPTION = "description";
    public static final String DESTINATION = "destination";
    public static final String NOTE = "note";
    /**
     * The latitude, longitude and zoom_level strings match the ones in RouteTable.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ZOOM_LEVEL = "zoom_level";
    public static final String REMARK = "remark";
}
