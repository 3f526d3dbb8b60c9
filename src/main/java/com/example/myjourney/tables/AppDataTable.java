/*
 * Holds the app_data table name and its three column names as string constants.
 */
package com.example.myjourney.tables;

public class AppDataTable {
    public static final  String TABLE_NAME = "app_data";
    public static final String ID = "_id";
    public static final String LAST_UPDATE = "last_update";
    public static final String NOTE = "note";
}
