/*
 * Holds the journey_items table name and its twelve column names as string constants.
 */
package com.example.myjourney.tables;

public class RouteTable {
    /**
     * The table string is journey_items, not a name containing route, so queries have to use
     * TABLE_NAME rather than a name derived from the class.
     */
    public static final String TABLE_NAME = "journey_items";
    public static final String ID = "_id";
    public static final String JOURNEY_ID = "journey_id";
    /**
     * Start and end each have separate date and time columns, whereas JourneyTable has only
     * start_date and end_date.
     */
    public static final String START_DATE = "start_date";
    public static final String START_TIME = "start_time";
    public static final String END_DATE = "end_date";
    public static final String END_TIME = "end_time";
    public static final String DESCRIPTION = "description";
    public static final String NOTE = "note";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ZOOM_LEVEL = "zoom_level";
    public static final String REMARK = "remark";
}
