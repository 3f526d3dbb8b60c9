/*
 * Holds the photos table name and its nine column names as string constants.
 */
package com.example.myjourney.tables;

public class PhotoTable {
    public static final String TABLE_NAME = "photos";
    public static final String ID = "_id";
    public static final String JOURNEY_ID = "journey_id";
    /**
     * The constant is named ROUTE_ID but its column string is item_id, so a hand-written query
     * using route_id would not match this table.
     */
    public static final String ROUTE_ID = "item_id";
    public static final String PHOTO_DATE = "photo_date";
    public static final String PATH = "path";
    public static final String IMAGE_FILE = "image_file";
    public static final String RESOURCE_ID = "resource_id";
    public static final String DESCRIPTION = "description";
    public static final String REMARK = "remark";
}
