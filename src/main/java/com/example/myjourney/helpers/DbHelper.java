/*
 * Stores journeys, their routes (journey_items rows), expenses, photos, expense categories and one
 * app_data row in a single SQLite database, and gives the rest of the app typed read, insert,
 * update and delete calls over it. Most methods open the database through getWritableDatabase and
 * run one query or statement keyed by the _id column; the cascading deletes first call the
 * narrower delete methods. Rows link only through integer columns (journey_id, route_id, item_id),
 * with no foreign keys, and -1 in route_id or item_id marks an expense or photo that belongs to
 * the journey rather than to one of its routes. Most single-row readers return a model object
 * filled with defaults when the row is missing, while list readers return an open Cursor that the
 * caller must close. getAppData must run before updateAppData so that the app_data row and its id
 * exist.
 */
package com.example.myjourney.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.myjourney.models.AppData;
import com.example.myjourney.models.Expense;
import com.example.myjourney.models.Journey;
import com.example.myjourney.models.JourneyRoute;
import com.example.myjourney.models.PhotoItem;
import com.example.myjourney.models.RouteExpense;

import java.util.ArrayList;

/**
 * SQLiteOpenHelper opens the file lazily and calls onCreate on the first open, or onUpgrade when
 * DATABASE_VERSION is above the version stored in the file.
 */
public class DbHelper extends SQLiteOpenHelper {

	public static final String LOG_TAG = "DbHelper";
	public static final String TABLE_NAME = "journey";
	/**
	 * Every table uses _id as its key column; Android's CursorAdapter needs a column with exactly
	 * this name in the cursors returned below.
	 */
	public static final String UID = "_id";
	/**
	 * Every table except app_data stores its display text in this column, so changing the value
	 * renames it everywhere, including in the joins that read r.description.
	 */
	public static final String NAME = "description";

	private static final String DATABASE_NAME = "database.db";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, which deletes all stored
	 * data.
	 */
	private static final int DATABASE_VERSION = 28;

	public Context context;

	/**
	 * Only records the settings; no database file is opened until the first getWritableDatabase
	 * call.
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	
	/**
	 * Runs when the database file is first created, and again from onUpgrade after every table has
	 * been dropped.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// description - the goal / heading of the Journey (i.e. Cycling from London to Milan)
		// destination - the main destination (i.e. Milan)
		db.execSQL("CREATE TABLE app_data (" + UID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "last_update TEXT, " + "note TEXT);");

		db.execSQL("CREATE TABLE journey ("
				+ UID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ NAME + " TEXT,"
				+ "destination TEXT," 
				+ "start_date TEXT," 
				+ "end_date TEXT,"
				+ "latitude DOUBLE," 
				+ "longitude DOUBLE," 
				+ "zoom_level FLOAT," 
				+ "remark TEXT," 
				+ "note TEXT"
				+ ");");

		// journey_items rows are the routes (also called items or spots) of a journey; journey_id
		// holds the parent's _id without a foreign key, so the delete methods below remove child
		// rows themselves.
		db.execSQL("CREATE TABLE journey_items ("
				+ UID 			  + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "journey_id " + "INTEGER,"
				+ NAME + " TEXT," 
				+ "start_date TEXT," 
				+ "start_time TEXT," 
				+ "end_date TEXT," 
				+ "end_time TEXT,"
				+ "latitude DOUBLE," 
				+ "longitude DOUBLE, " 
				+ "zoom_level FLOAT, "
				+ "remark TEXT, "
				+ "note TEXT"
				+ ");");

		// route_id holds a journey_items _id, or -1 for an expense of the journey as a whole;
		// category stores the category's text, not an expense_categories id.
		db.execSQL("CREATE TABLE journey_item_expenses ("
				+ UID 			  + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "journey_id " + "INTEGER,"
				+ "route_id " + "INTEGER,"	
				+ NAME + " TEXT,"
				+ "category TEXT," 
				+ "qty INTEGER," 
				+ "unit_price DOUBLE," 
				+ "currency TEXT,"
				+ "amount DOUBLE," 
				+ "expense_date TEXT," 
				+ "expense_time TEXT, "
				+ "remark TEXT"
				+ ");");
		
		
		// item_id holds a journey_items _id, or -1 for a photo of the journey itself; photo_date
		// is the sort key of every photo query.
		db.execSQL("CREATE TABLE photos ("
				+ UID 	  + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "journey_id " + "INTEGER,"
				+ "item_id " + "INTEGER,"
				+ "photo_date " + "STRING,"
				+ NAME + " TEXT," 
				+ "path TEXT,"
				+ "image_file TEXT," 
				+ "resource_id INTEGER,"
				+ "remark TEXT"
				+ ");");
		
		// Category names are copied into expenses as text, so renaming or deleting a row here
		// leaves existing expenses as they are.
		db.execSQL("CREATE TABLE expense_categories ("
				+ UID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ NAME + " TEXT" 
				+ ");");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every table without moving any rows across, then rebuilds the current schema;
		// oldVersion and newVersion are not consulted.
		db.execSQL("DROP TABLE IF EXISTS app_data");
		db.execSQL("DROP TABLE IF EXISTS journey");
		db.execSQL("DROP TABLE IF EXISTS journey_items");
		db.execSQL("DROP TABLE IF EXISTS journey_item_expenses");
		db.execSQL("DROP TABLE IF EXISTS photos");
		db.execSQL("DROP TABLE IF EXISTS expense_categories");
		onCreate(db);
	}

	/**
	 * Returns the journey's description, or an empty string when no journey has this id.
	 */
	public String getJourneyDescription(long id) {
		String description = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { NAME };
		String[] selectionArgs = { String.valueOf(id) };
		Cursor c = db.query(TABLE_NAME, cols, UID + "= ?", selectionArgs,
				null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			description = c.getString(c.getColumnIndex(NAME));
		}
		c.close();
		return description;
	}
	
	/**
	 * Returns every journey in the order SQLite chooses, without the note column; the caller owns
	 * the cursor and must close it.
	 */
	public Cursor getJourneys() {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID,  "description", "destination", "start_date", "end_date", 
				"latitude", "longitude", "zoom_level", "remark" };
		Cursor c = db.query(TABLE_NAME, cols, null,
				null, null, null, null);
		return c;
	}

	public boolean anyJourneyExists(){
	    // COUNT(*) always yields exactly one row, so moveToFirst needs no check here or in
	    // journeyExists.
	    Cursor mCount= this.getWritableDatabase().rawQuery("SELECT COUNT(*) FROM journey", null);
	    mCount.moveToFirst();
	    int count= mCount.getInt(0);
	    mCount.close();
	    return count > 0; 
	}

    public boolean journeyExists(String description) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] selectionArgs = { description };
        // The match is on the whole description and is case-sensitive under SQLite's default
        // collation.
        Cursor mCount = db.rawQuery("SELECT COUNT(*) FROM journey WHERE description=? ", selectionArgs);
        mCount.moveToFirst();
        int count = mCount.getInt(0);
        mCount.close();
        return count > 0;
    }
		
	/**
	 * Returns the number of rows removed: 1 for an existing id, otherwise 0.
	 */
	public int deleteExpense(long id){
		int result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(id)};
		result = db.delete("journey_item_expenses", UID + "= ?", selectionArgs);
		return result;
	}
	
	/**
	 * app_data is treated as one row. The first row found is returned, and if the table is empty,
	 * a row is created with today's date and an empty note.
	 */
	public AppData getAppData(){
		String lastUpdate = "";
		String note = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID, "last_update", "note"};
		// An empty selection adds no WHERE clause, so all rows come back and only the first is
		// used.
		Cursor c = db.query("app_data", cols, "", null,
				null, null, null);
		long id = 0;
		if (c.getCount() > 0) {
			c.moveToFirst();
			id = c.getLong(c.getColumnIndex(UID));
			lastUpdate = c.getString(c.getColumnIndex("last_update"));
			note = c.getString(c.getColumnIndex("note"));
		} else {
			ContentValues cv = new ContentValues();
			cv.put("last_update", AppHelper.getTodayStr());		
			cv.put("note", "");
			// insert returns the new row id, or -1 if it fails. The returned AppData then carries
			// that id with the empty lastUpdate and note set above, not the values just written.
			id = db.insert("app_data", AppHelper.getTodayStr(), cv);
		}
		c.close();
		return new AppData(id, lastUpdate, note);
	}
	
	/**
	 * Reads an expense's description, category, unit price and quantity. An id of 0 or less skips
	 * the query, and a missing row leaves the same defaults, with route id -1.
	 */
	public RouteExpense getRouteExpense(long id) {
		long nItemId = -1;
		String sDescription = "";
		String sCategory = "";
		double nUnitPrice = 0.0;
		double nQty = 0;
		String sExpenseDate = "";
		String sExpenseTime = "";
		String sRemark = "";
		
		if (id > 0) {
			SQLiteDatabase db = this.getWritableDatabase();
			String[] cols = { UID, "route_id", "description", "category", 
					"unit_price", "qty", "expense_date", "expense_time", "remark" };
			String[] selectionArgs = { String.valueOf(id) };
			Cursor c = db.query("journey_item_expenses", cols, UID + "= ?", selectionArgs, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				sDescription = c.getString(c.getColumnIndex("description"));
				// route_id is read as text and parsed; an expense of the journey itself yields -1.
				nItemId = Integer.parseInt(c.getString(c.getColumnIndex("route_id")));
				sCategory = c.getString(c.getColumnIndex("category"));
				nUnitPrice = c.getDouble(c.getColumnIndex("unit_price"));
				// qty is an INTEGER column but is read as a double to match nQty.
				nQty = c.getDouble(c.getColumnIndex("qty"));
				sExpenseDate = c.getString(c.getColumnIndex("expense_date"));
				sExpenseTime = c.getString(c.getColumnIndex("expense_time"));
				sRemark = c.getString(c.getColumnIndex("remark"));
			}
			c.close();
		}
		return new RouteExpense(id, nItemId, sDescription, sCategory, nUnitPrice, nQty,
				sExpenseDate, sExpenseTime, sRemark);
	}
	
	/**
	 * For an id of 0 or below, or an unknown id, the result keeps the given id with empty text,
	 * 0.0 coordinates and AppConst.DEFAULT_DATA_ZOOM_LEVEL.
	 */
	public Journey getJourney(long id) {
		String sDescription = "";
		String sDestination = "";
		String sStartDate = "";
		String sEndDate = "";
		double nLatitude = 0.0;
		double nLongitude = 0.0;
		float nZoomLevel = AppConst.DEFAULT_DATA_ZOOM_LEVEL;
		String sRemark = "";
		String sNote = "";
		
		if (id > 0) {
			SQLiteDatabase db = this.getWritableDatabase();
			String[] cols = { UID, "description", "destination", "start_date", "end_date", 
					"latitude", "longitude", "zoom_level", "remark", "note" };
			String[] selectionArgs = { String.valueOf(id) };
			Cursor c = db.query("journey", cols, UID + "= ?", selectionArgs, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				sDescription = c.getString(c.getColumnIndex("description"));
				sDestination = c.getString(c.getColumnIndex("destination"));
				sStartDate = c.getString(c.getColumnIndex("start_date"));
				sEndDate = c.getString(c.getColumnIndex("end_date"));
				nLatitude = c.getDouble(c.getColumnIndex("latitude"));
				nLongitude = c.getDouble(c.getColumnIndex("longitude"));
				nZoomLevel = c.getFloat(c.getColumnIndex("zoom_level"));
				sRemark = c.getString(c.getColumnIndex("remark"));
				sNote = c.getString(c.getColumnIndex("note"));
			}
			c.close();
		}
		return new Journey(id, sDescription, sDestination, sStartDate, 
				sEndDate, nLatitude, nLongitude, nZoomLevel, sRemark, sNote);
	}

	/**
	 * Follows the same pattern as getJourney for a journey_items row; nJourneyId stays -1 when no
	 * row is loaded.
	 */
	public JourneyRoute getItem(long id) {
		long nJourneyId = -1;
		String sDescription = "";
		String sStartDate = "";
		String sStartTime = "";
		String sEndDate = "";
		String sEndTime = "";
		double nLatitude = 0.0;
		double nLongitude = 0.0;
		float nZoomLevel = AppConst.DEFAULT_DATA_ZOOM_LEVEL;
		String sRemark = "";
		String sNote = "";
		if (id > 0) {
			SQLiteDatabase db = this.getWritableDatabase();
			String[] cols = { UID, "journey_id", "description", "start_date", "start_time", "end_date", "end_time", 
					"latitude", "longitude", "zoom_level", "remark", "note" };
			String[] selectionArgs = { String.valueOf(id) };
			Cursor c = db.query("journey_items", cols, UID + "= ?", selectionArgs,
					null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				nJourneyId = c.getLong(c.getColumnIndex("journey_id"));
				sDescription = c.getString(c.getColumnIndex("description"));
				sStartDate = c.getString(c.getColumnIndex("start_date"));
				sStartTime = c.getString(c.getColumnIndex("start_time"));
				sEndDate = c.getString(c.getColumnIndex("end_date"));
				sEndTime = c.getString(c.getColumnIndex("end_time"));
				nLatitude = c.getDouble(c.getColumnIndex("latitude"));
				nLongitude = c.getDouble(c.getColumnIndex("longitude"));
				nZoomLevel = c.getFloat(c.getColumnIndex("zoom_level"));
				sRemark = c.getString(c.getColumnIndex("remark"));
				sNote = c.getString(c.getColumnIndex("note"));
			}
			c.close();
		}
		return new JourneyRoute(id, nJourneyId, sDescription, sStartDate, sStartTime, sEndDate, sEndTime,
				nLatitude, nLongitude, nZoomLevel, sRemark, sNote);
	}

	/**
	 * Returns the _id and description of one journey's routes, sorted by description.
	 * getJourneyRouteIds uses the same order, so positions in the two results line up. The caller
	 * closes the cursor.
	 */
	public Cursor getItemDescriptionsForJourney(long journey_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID, "description"};
		String[] selectionArgs = { String.valueOf(journey_id) };
		Cursor c = db.query("journey_items", cols, "journey_id= ?", selectionArgs, null, null, "description");
		return c;
	}
	
	/**
	 * Returns every route column except journey_id and note, with no ORDER BY, so SQLite picks the
	 * row order.
	 */
	public Cursor getItemsForJourney(long journey_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID, "description", "start_date", "start_time", "end_date", "end_time", 
				"latitude", "longitude", "zoom_level", "remark" };
		String[] selectionArgs = { String.valueOf(journey_id) };
		Cursor c = db.query("journey_items", cols, "journey_id= ?", selectionArgs, null, null, null);
		return c;
	}
	
	/**
	 * Returns an empty string when no route has this id; getRouteNote below works the same way for
	 * the note column.
	 */
	public String getRouteDescription(long item_id){
		
		String description = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { "description"};
		String[] selectionArgs = { String.valueOf(item_id) };
		Cursor c = db.query("journey_items", cols, UID + "= ?", selectionArgs, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			description = c.getString(c.getColumnIndex("description"));
		}
		c.close();
		return description;
	}
	
	public String getRouteNote(long item_id){
		
		String note = "";
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { "note"};
		String[] selectionArgs = { String.valueOf(item_id) };
		Cursor c = db.query("journey_items", cols, UID + "= ?", selectionArgs, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			note = c.getString(c.getColumnIndex("note"));
		}
		c.close();
		return note;
	}
	
	/**
	 * Returns all categories sorted alphabetically by description.
	 */
	public Cursor getExpenseCategories(){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID, "description"};
		Cursor c = db.query("expense_categories", cols, null, null, null, null, "description");
		return c;	
	}
	
	/**
	 * Lists a journey's expenses together with their route's description. item_id -1 selects every
	 * expense of the journey, route expenses included; any other value keeps only that route's
	 * expenses.
	 */
	public Cursor getExpenses(long journey_id, long item_id, OrderType orderType) {
		SQLiteDatabase db = this.getWritableDatabase();
		// route is the alias defined in the SELECT below; it stays the sort key for any OrderType
		// the switch does not name.
		String orderBy = "route";
		
		switch (orderType){
		case byPlace:
			orderBy = "route, expense_date, expense_time";
			break;
		case byCategory:
			orderBy = "category, expense_date, expense_time";
			break;
		case byDate:
			orderBy = "expense_date, category";
			break;
		default:
			break;
		}
		
		// The expense and the route both have a description column, so the route's one is aliased
		// to route and the expense text keeps the name description.
		String sql = "SELECT e." + UID + ", e." + NAME + ", r." + NAME + " AS route, e.expense_date, e.expense_time, e.category, e.currency, e.amount, e.remark FROM journey_item_expenses e "; 
		// The LEFT JOIN keeps expenses whose route_id is -1. Their route value is NULL, which
		// SQLite sorts before any text under byPlace.
		sql += "LEFT JOIN journey_items r ON e.route_id=r._id ";
		String[] selectionArgs;
		// Example: getExpenses(5, -1, byDate) ends with WHERE e.journey_id= ? ORDER BY
		// expense_date, category, bound to ["5"]; getExpenses(5, 7, byPlace) adds AND e.route_id=
		// ? and binds ["5", "7"].
		if (item_id == -1) {
			selectionArgs = new String[]{String.valueOf(journey_id)};
			sql += "WHERE e.journey_id= ? ";
		} else {
			selectionArgs = new String[]{String.valueOf(journey_id), String.valueOf(item_id)};
			sql += "WHERE e.journey_id= ? AND e.route_id= ? "; 
		}
		// orderBy only ever holds one of the fixed strings above; it is concatenated because
		// column names in ORDER BY cannot be bound with ?.
		sql += "ORDER BY " + orderBy;
		Log.v(LOG_TAG, "getExpenses sql = " + sql);
		return db.rawQuery(sql, selectionArgs);
	}

	
	// Builds an IN clause matching the route descriptions in the list
	private String getSelectionSql(ArrayList<String> selectionList) {
		StringBuffer selected_collection = new StringBuffer();
		for ( int i = 0 ; i < selectionList.size(); i ++) {
			// One parameter per value; getSelectionArgs gives the values. For example, [Rome,
			// Milan] becomes ?,?. An empty list gives "IN ()", which matches no row.
			selected_collection.append(",?");
		}
		// Every value appended a leading comma, so the first character is dropped: ",?,?" becomes
		// "?,?".
		if (selected_collection.length() > 0) {
			selected_collection.deleteCharAt(0);
		}
		// The alias r is the journey_items join in getPhotosWithFilter, so this clause only works
		// inside that query, and it matches routes by description, not by id.
		return "r." + NAME + " IN ("+ selected_collection + ") ";
	}

	// The journey id, then the values for getSelectionSql's parameters
	private String[] getSelectionArgs(long journey_id, ArrayList<String> selectionList) {
		ArrayList<String> args = new ArrayList<String>(selectionList);
		// The journey id goes first because its ? comes before the IN list in the WHERE clause,
		// and bind values are matched to ? by position.
		args.add(0, String.valueOf(journey_id));
		return args.toArray(new String[args.size()]);
	}
	
	/**
	 * Returns all photos of one journey, route photos included: without a filter, item_id -1 means
	 * no route condition.
	 */
	public Cursor getPhotos(long journey_id) {
		return getPhotosWithFilter(journey_id, -1, null, null, false); 
	}
	
	/**
	 * item_id -1 behaves like the one-argument overload; any other value limits the result to that
	 * route.
	 */
	public Cursor getPhotos(long journey_id, long item_id) {		
		return getPhotosWithFilter(journey_id, item_id, null, null, false); 
	}
	
	/**
	 * Works in two modes. With a null filter, journey_id and item_id are optional equality tests,
	 * where -1 means no test. With a filter, photos come from the whole journey if isAllSelected
	 * is set, or else are chosen by route description, and includeGeneral also admits photos whose
	 * item_id is -1. The filter's date bounds then narrow any of these.
	 */
	public Cursor getPhotosWithFilter(long journey_id, long item_id, PhotoFilter filter, ArrayList<String> selectedSpotList, boolean includeGeneral) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String orderBy = "photo_date";
		// The route's description is aliased to route so that p.description keeps the column name
		// description, which getPhotoList reads.
		String sql = "SELECT p." + UID + ", p.journey_id, p.item_id, p." + NAME + ", r." + NAME + 
				" AS route, p.photo_date, p.image_file, p.resource_id, p.path, p.remark FROM photos p "; 	
		sql += "LEFT JOIN journey_items r ON p.item_id=r._id ";
		String[] selectionArgs = null;
		
		if (filter == null){
			if (journey_id != -1) {
				if (item_id == -1) {
					selectionArgs = new String[]{String.valueOf(journey_id)};
					sql += "WHERE p.journey_id=? ";
				} else {
					selectionArgs = new String[]{String.valueOf(journey_id), String.valueOf(item_id)};
					sql += "WHERE p.journey_id=? AND p.item_id=? "; 
				}
			} else{
				// journey_id -1 adds no WHERE, so every photo is returned; the argument array is
				// empty to match the absence of placeholders.
				selectionArgs = new String[]{};
			}
		} else {
			// A filter needs a non-null selectedSpotList even when isAllSelected will ignore it,
			// because size() is called first.
			boolean hasSpots = selectedSpotList.size() > 0 ;
			// isAllSelected takes priority over includeGeneral and the spot list.
			if (filter.isAllSelected) {
				selectionArgs = new String[]{String.valueOf(journey_id)};
				sql += "WHERE p.journey_id= ? ";
			} else if (includeGeneral) {
				if (hasSpots) {
					selectionArgs = getSelectionArgs(journey_id, selectedSpotList);
					// Example: journey 3 with spots [Rome, Milan] gives WHERE p.journey_id=? AND
					// (p.item_id=-1 OR r.description IN (?,?)) with args ["3", "Rome", "Milan"].
					sql += "WHERE p.journey_id=? AND (p.item_id=-1 OR " + getSelectionSql(selectedSpotList) + ") ";
				} else {
					selectionArgs = new String[]{String.valueOf(journey_id)};
					sql += "WHERE p.journey_id=? AND p.item_id=-1 ";
				}
			} else {
				// With no spot chosen either, the empty IN list shows no photo.
				selectionArgs = getSelectionArgs(journey_id, selectedSpotList);
				sql += "WHERE p.journey_id=? AND " + getSelectionSql(selectedSpotList) + " ";
			}
			
			// photo_date is compared as text, so the bounds must use the same fixed-width,
			// year-first format for >= and <= to order correctly. These AND clauses follow the
			// WHERE that one of the branches above opened.
			if (!filter.startDate.equals("")){
				// Doubling each quote keeps a ' inside the value as part of the string literal.
				// The bounds are written into the SQL rather than bound, so selectionArgs keeps
				// only the values set above.
				sql += "AND p.photo_date>='" + filter.startDate.replace("'", "''") + "' ";
			}
		    if (!filter.endDate.equals("")){
		    	// P and p name the same alias, since SQLite identifiers ignore case.
		    	sql += "AND P.photo_date<='" + filter.endDate.replace("'", "''") + "' ";
		    }
		    
		}
		
		// Every mode sorts by photo_date in ascending order.
		sql += "ORDER BY " + orderBy;
		
		return db.rawQuery(sql, selectionArgs);
	}
	
	/**
	 * Returns every photo in the database, because -1, -1 adds no WHERE clause.
	 */
	public Cursor getAllPhotos() {
		return getPhotos(-1, -1);
	}
	
	/**
	 * Reads the columns that addExpense writes, leaving out unit_price and qty. A missing row
	 * gives ids of -1, empty text and 0.0 under the requested expense_id.
	 */
	public Expense getExpense(long expense_id){
		

		long routeId = -1;
		long journeyId = -1;
		String description = "";
		String category = "";
		String currency = "";
		double amount = 0.0;			
		String expenseDate = "";
		String expenseTime = "";
		String remark = "";

		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID, "journey_id", "route_id", NAME, "category", "currency", "amount", 
				"expense_date", "expense_time", "remark" };
		String[] selectionArgs = { String.valueOf(expense_id) };

		Cursor c = db.query("journey_item_expenses", cols, UID + "= ?", selectionArgs, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			
			routeId = c.getLong(c.getColumnIndex("route_id"));
			journeyId = c.getLong(c.getColumnIndex("journey_id"));
			description = c.getString(c.getColumnIndex(NAME));
			category = c.getString(c.getColumnIndex("category"));
			currency = c.getString(c.getColumnIndex("currency"));
			amount = c.getDouble(c.getColumnIndex("amount"));
			expenseDate = c.getString(c.getColumnIndex("expense_date"));
			expenseTime = c.getString(c.getColumnIndex("expense_time"));
			remark = c.getString(c.getColumnIndex("remark"));
		}
		c.close();
		return new Expense(expense_id, journeyId, routeId, description, category, currency, amount, 
				expenseDate, expenseTime, remark);
	}
		
	/**
	 * Returns the new row id, or -1 on failure. NAME is passed as the null-column hack, which
	 * keeps the insert valid even with empty values.
	 */
	public long addExpenseCategory(String description){
		ContentValues cv = new ContentValues();
		cv.put(NAME, description);
		
		SQLiteDatabase db = this.getWritableDatabase();
		long result = db.insert("expense_categories", NAME, cv);
		return result;
	}

	/**
	 * _id is the primary key, so the result is 1 for an existing id and 0 otherwise; the other
	 * update methods count the same way.
	 */
	public int updateExpenseCategory(long id, String description){
		ContentValues cv = new ContentValues();
		cv.put(NAME, description);
		
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "=? ";
		String[] selectionArgs = { String.valueOf(id)};

		int result = db.update("expense_categories", cv, selection, selectionArgs);
		return result;
	}
	
	/**
	 * note is left NULL here and is written only by updateJourneyNote. Returns the new _id, or -1.
	 */
	public long addJourney(String description, String destination, String startDate, String endDate, 
			double latitude, double longitude, float zoomLevel, String remark) {

		ContentValues cv = new ContentValues();
		cv.put(NAME, description);
		cv.put("destination", destination);
		cv.put("start_date", startDate);
		cv.put("end_date", endDate);
		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		cv.put("zoom_level", zoomLevel);
		cv.put("remark", remark);

		SQLiteDatabase db = this.getWritableDatabase();
		long result = db.insert(TABLE_NAME, NAME, cv);
		return result;
	}

	/**
	 * journey_id ties the new route to its journey. Returns the new _id, or -1.
	 */
	public long addItemForJourney(long journey_id, String description, String startDate, String startTime,
			String endDate, String endTime, double latitude, double longitude, float zoomLevel, String remark, String note) {

		ContentValues cv = new ContentValues();
		cv.put("journey_id", journey_id);
		cv.put(NAME, description);
		cv.put("start_date", startDate);
		cv.put("start_time", startTime);
		cv.put("end_date", endDate);
		cv.put("end_time", endTime);
		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		cv.put("zoom_level", zoomLevel);
		cv.put("remark", remark);
		cv.put("note", note);

		SQLiteDatabase db = this.getWritableDatabase();
		long result = db.insert("journey_items", NAME, cv);
		return result;
	}

	/**
	 * Stores route_id -1, which marks an expense of the journey as a whole.
	 */
	public long addJourneyExpense(long journey_id, String description, String category,
			String currency, double amount, String expense_date,
			String expense_time, String remark) {
		return addExpense(journey_id, -1, description, category, currency, amount, expense_date, expense_time, remark);
	}
	
	/**
	 * unit_price and qty are not set here, so they stay NULL until updateRouteExpense writes them.
	 */
	public long addExpense(long journey_id, long item_id, String description, String category,
			String currency, double amount, String expense_date,
			String expense_time, String remark) {
	
		ContentValues cv = new ContentValues();    
		cv.put("journey_id", journey_id);
		cv.put("route_id", item_id);
		cv.put(NAME, description);
		cv.put("category", category);
		cv.put("currency", currency);
		cv.put("amount", amount);
		cv.put("expense_date", expense_date);
		cv.put("expense_time", expense_time);
		cv.put("remark", remark);
		
		SQLiteDatabase db = this.getWritableDatabase();
		long result = db.insert("journey_item_expenses", NAME, cv);
		return result;
	}

	/**
	 * Overwrites every column that addExpense writes, including journey_id and route_id, so
	 * passing item_id -1 moves the expense to the journey level.
	 */
	public int updateExpense(long id, long journey_id, long item_id, String description, String category,
			String currency, double amount, String expense_date,
			String expense_time, String remark) {
		ContentValues cv = new ContentValues();
		cv.put("journey_id", journey_id);
		cv.put("route_id", item_id);
		cv.put(NAME, description);
		cv.put("category", category);
		cv.put("currency", currency);
		cv.put("amount", amount);
		cv.put("expense_date", expense_date);
		cv.put("expense_time", expense_time);
		cv.put("remark", remark);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(id) };
		int result = db.update("journey_item_expenses", cv, selection, selectionArgs);
		return result;
	}

	/**
	 * item_id -1 files the photo under the journey itself, which is the case that
	 * deleteJourneyPhotos and includeGeneral select.
	 */
	public long addPhoto(long journey_id, long item_id, String photo_date, String description, String path, String image_file, 
			int resource_id, String remark) {
		ContentValues cv = new ContentValues();
		cv.put("journey_id", journey_id);
		cv.put("item_id", item_id);
		cv.put("photo_date", photo_date);
		cv.put(NAME, description);
		cv.put("path", path);
		cv.put("image_file", image_file);
		cv.put("resource_id", resource_id);
		cv.put("remark", remark);
		
		SQLiteDatabase db = this.getWritableDatabase();
		long result = db.insert("photos", NAME, cv);
		return result;
	}

	/**
	 * Writes only description, category, unit_price, qty and remark; the ids, currency, amount and
	 * dates keep their stored values.
	 */
	public int updateRouteExpense(long id, String description, String category, double unitPrice, double qty, String remark) {
		ContentValues cv = new ContentValues(); 
		cv.put(NAME, description);
		cv.put("category", category);
		cv.put("unit_price", unitPrice);
		cv.put("qty", qty);
		cv.put("remark", remark);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(id) };
		int result = db.update("journey_item_expenses", cv, selection, selectionArgs);
		return result;
	}	
	
	/**
	 * Updates every editable journey field except note, which updateJourneyNote handles, so
	 * editing a journey leaves its note as it was.
	 */
	public int updateJourney(long id,
			String description, String destination, String startDate, String endDate, double latitude,
			double longitude, float zoomLevel, String remark) {
		ContentValues cv = new ContentValues(); 
		cv.put(NAME, description);
		cv.put("destination", destination);
		cv.put("start_date", startDate);
		cv.put("end_date", endDate);
		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		cv.put("zoom_level", zoomLevel);
		cv.put("remark", remark);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(id) };
		int result = db.update("journey", cv, selection, selectionArgs);
		return result;
	}
	
	/**
	 * Writes only note, on the row whose _id is journey.id.
	 */
	public int updateJourneyNote(Journey journey) {
		ContentValues cv = new ContentValues(); 
		cv.put("note", journey.note);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(journey.id) };
		int result = db.update("journey", cv, selection, selectionArgs);
		return result;
	}

	/**
	 * Writes only note, on the journey_items row whose _id is route.id.
	 */
	public int updateRouteNote(JourneyRoute route) {
		ContentValues cv = new ContentValues(); 
		cv.put("note", route.note);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(route.id) };
		int result = db.update("journey_items", cv, selection, selectionArgs);
		return result;
	}
	
	
	/**
	 * Rewrites every journey_items column except journey_id, so this call cannot move a route to
	 * another journey.
	 */
	public int updateSpot(long id,
			String description,	String startDate, String startTime,
			String endDate, String endTime,
			double latitude, double longitude, float zoomLevel, String remark, String note) {
		ContentValues cv = new ContentValues(); 
		cv.put(NAME, description);
		cv.put("start_date", startDate);
		cv.put("start_time", startTime);
		cv.put("end_date", endDate);
		cv.put("end_time", endTime);
		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		cv.put("zoom_level", zoomLevel);
		cv.put("remark", remark);
		cv.put("note", note);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(id) };
		int result = db.update("journey_items", cv, selection, selectionArgs);
		return result;
	}

	/**
	 * Saves only a route's map centre and zoom level.
	 */
	public int updateRouteMap(long id, double latitude, double longitude, float zoomLevel) {
		ContentValues cv = new ContentValues(); 
		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		cv.put("zoom_level", zoomLevel);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(id) };
		int result = db.update("journey_items", cv, selection, selectionArgs);
		return result;
	}

	/**
	 * Saves only a journey's map centre and zoom level.
	 */
	public int updateJourneyMap(long id, double latitude, double longitude, float zoomLevel) {
		ContentValues cv = new ContentValues(); 
		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		cv.put("zoom_level", zoomLevel);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(id) };
		int result = db.update("journey", cv, selection, selectionArgs);
		return result;
	}
    
	/**
	 * Matches route_id alone, across journeys; -1 would match every journey-level expense.
	 */
	public int deleteAllExpensesForRoute(long id) {
		int result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(id)};
		result = db.delete("journey_item_expenses", "route_id= ?", selectionArgs);
		return result;
	}
	
	/**
	 * Matches journey_id, so route expenses are removed too, because addExpense stores the journey
	 * id on every expense.
	 */
	public int deleteAllExpensesForJourney(long id) {
		int result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(id)};
		result = db.delete("journey_item_expenses", "journey_id= ?", selectionArgs);
		return result;
	}
	
	/**
	 * Removes only journey_items rows; rows in other tables that point to them are left untouched
	 * by this method.
	 */
	public int deleteAllRoutesForJourney(long id){
		int result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(id)};
		result = db.delete("journey_items", "journey_id= ?", selectionArgs);
		return result;
	}
	
	/**
	 * Matches item_id alone, across journeys.
	 */
	public int deleteAllPhotosForRoute(long id){
		int result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(id)};
		result = db.delete("photos", "item_id= ?", selectionArgs);
		return result;
	}
	
	/**
	 * Removes only photos whose item_id is -1; photos tied to a route of this journey stay.
	 */
	public int deleteJourneyPhotos(long journey_id){
		int  result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(journey_id)};
		result = db.delete("photos", "journey_id= ? AND item_id=-1 ", selectionArgs);
		return result;
	}
	
	public int deletePhoto(long id){
		int result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(id)};
		result = db.delete("photos", UID + "= ?", selectionArgs);
		return result;
	}
	
	
	/**
	 * Deletes the journey's routes, then all of its expenses, then the journey row. The result
	 * counts only the journey row, so it is 0 or 1.
	 */
	public int deleteJourney(long id) {
		int  result = 0;
		deleteAllRoutesForJourney(id);
		deleteAllExpensesForJourney(id);
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(id)};
		result = db.delete("journey", UID + "= ?", selectionArgs);
		return result;
	}

	/**
	 * Deletes the route's photos and expenses before the route row. The result counts only the
	 * route row.
	 */
	public int deleteRoute(long id) {
		int  result = 0;
		deleteAllPhotosForRoute(id);
		deleteAllExpensesForRoute(id);
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(id)};
		result = db.delete("journey_items", UID + "= ?", selectionArgs);
		return result;
		}
	
	/**
	 * This overload also sets path to an empty string.
	 */
	public int updatePhotoImage(long id, String image_file){
		return updatePhotoImage(id, image_file, "");
	}
	
	/**
	 * Overwrites image_file and path together.
	 */
	public int updatePhotoImage(long id, String image_file, String path){
		ContentValues cv = new ContentValues(); 
		cv.put("image_file", image_file);
		cv.put("path", path);
		
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(id) };
		
		int result = db.update("photos", cv, selection, selectionArgs);
		return result;
	}
	
	/**
	 * Builds one CommonMapInfo per route of the journey, holding its id, description, a start
	 * label and its stored position and zoom level.
	 */
	public CommonMapInfo[] getSpotMapInfosForJourney(long journey_id, float zoomLevel) {
		ArrayList<CommonMapInfo> mapInfos = new ArrayList<CommonMapInfo>();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID, NAME, "start_date", "start_time", "latitude", "longitude", "zoom_level" };
		String[] selectionArgs = { String.valueOf(journey_id) };
		Cursor c = db.query("journey_items", cols, "journey_id= ?", selectionArgs, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			while ( ! c.isAfterLast()) {
				String startDate = c.getString(c.getColumnIndex("start_date"));
				String startTime = c.getString(c.getColumnIndex("start_time"));
				// An empty start date stays empty instead of becoming a space plus the time;
				// otherwise a date D and a time T give "D T".
				if (startDate.equals("")){
					startDate = "";
				} else {
					startDate = startDate + " " + startTime;
				}
				// Entries follow the row order SQLite returns, since the query has no ORDER BY.
				mapInfos.add(new CommonMapInfo(
					c.getInt(c.getColumnIndex(UID)),
					c.getString(c.getColumnIndex(NAME)),
					startDate, 
					c.getDouble(c.getColumnIndex("latitude")),
					c.getDouble(c.getColumnIndex("longitude")),
					c.getFloat(c.getColumnIndex("zoom_level"))));
				c.moveToNext();
			}
		}
		c.close();
		
		CommonMapInfo[] infoArray = new CommonMapInfo[mapInfos.size()];
		return mapInfos.toArray(infoArray);
	}
	
	/**
	 * Uses the same query and loop as getSpotMapInfosForJourney, so the two return the same
	 * entries.
	 */
	public CommonMapInfo[] getRoutesMapInfosForJourney(long journey_id) {
		ArrayList<CommonMapInfo> mapInfos = new ArrayList<CommonMapInfo>();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID, NAME, "start_date", "start_time", "latitude", "longitude", "zoom_level" };
		String[] selectionArgs = { String.valueOf(journey_id) };
		Cursor c = db.query("journey_items", cols, "journey_id= ?", selectionArgs, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			while ( ! c.isAfterLast()) {
				String startDate = c.getString(c.getColumnIndex("start_date"));
				String startTime = c.getString(c.getColumnIndex("start_time"));
				if (startDate.equals("")){
					startDate = "";
				} else {
					startDate = startDate + " " + startTime;
				}
				mapInfos.add(new CommonMapInfo(
					c.getInt(c.getColumnIndex(UID)),
					c.getString(c.getColumnIndex(NAME)),
					startDate, 
					c.getDouble(c.getColumnIndex("latitude")),
					c.getDouble(c.getColumnIndex("longitude")),
					c.getFloat(c.getColumnIndex("zoom_level"))));
				c.moveToNext();
			}
		}
		c.close();
		CommonMapInfo[] infoArray = new CommonMapInfo[mapInfos.size()];
		return mapInfos.toArray(infoArray);
	}
	
	/**
	 * Builds one entry per journey. Journeys have no start time, so the label is the start date
	 * alone.
	 */
	public CommonMapInfo[] getAllJourneysMapInfos() {
		ArrayList<CommonMapInfo> mapInfos = new ArrayList<CommonMapInfo>();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID, NAME, "start_date", "latitude", "longitude", "zoom_level" };
		// The empty selection adds no WHERE clause, so every journey is read.
		Cursor c = db.query(TABLE_NAME, cols, "", null, null, null, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			while ( ! c.isAfterLast()) {
				String startDate = c.getString(c.getColumnIndex("start_date"));
				if (startDate.equals("")){
					startDate = "";
				}
				mapInfos.add(new CommonMapInfo(
					c.getInt(c.getColumnIndex(UID)),
					c.getString(c.getColumnIndex(NAME)),
					startDate, 
					c.getDouble(c.getColumnIndex("latitude")),
					c.getDouble(c.getColumnIndex("longitude")),
					c.getFloat(c.getColumnIndex("zoom_level"))));
				c.moveToNext();
			}
		}
		c.close();
		
		CommonMapInfo[] infoArray = new CommonMapInfo[mapInfos.size()];
		return mapInfos.toArray(infoArray);
	}
	
	/**
	 * The row is found by appData.id, so the AppData should come from getAppData; an id with no
	 * row changes nothing and returns 0.
	 */
	public int updateAppData(AppData appData) {
		ContentValues cv = new ContentValues(); 
		cv.put("last_update", appData.lastUpdate);
		cv.put("note", appData.note);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(appData.id) };
		int result = db.update("app_data", cv, selection, selectionArgs);
		return result;		
	}

	/**
	 * Copies every photo into a PhotoItem in photo_date order and closes the cursor. On an empty
	 * table, moveToFirst fails and isAfterLast is already true, so the list is empty.
	 */
	public ArrayList<PhotoItem> getPhotoList() {
		ArrayList<PhotoItem> result = new ArrayList<PhotoItem>();
		Cursor cursor = getAllPhotos();
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			result.add( new PhotoItem(
					cursor.getLong(cursor.getColumnIndex(UID)),
					cursor.getLong(cursor.getColumnIndex("journey_id")),
					cursor.getLong(cursor.getColumnIndex("item_id")),
					cursor.getString(cursor.getColumnIndex("photo_date")),
					cursor.getString(cursor.getColumnIndex(NAME)),
					cursor.getString(cursor.getColumnIndex("path")),
					cursor.getString(cursor.getColumnIndex("image_file")),
					cursor.getInt(cursor.getColumnIndex("resource_id")),
					cursor.getString(cursor.getColumnIndex("remark"))
					));
			cursor.moveToNext();
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Returns null when no photo has this id, unlike the journey and expense readers, which return
	 * objects holding defaults.
	 */
	public PhotoItem getPhoto(long photo_id) {
		PhotoItem item;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID, "journey_id", "item_id", NAME, "photo_date", "image_file", "resource_id", "path", "remark" };
		String[] selectionArgs = { String.valueOf(photo_id)};
		Cursor cursor = db.query("photos", cols, "_id=?", selectionArgs, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			item = new PhotoItem(
					cursor.getLong(cursor.getColumnIndex(UID)),
					cursor.getLong(cursor.getColumnIndex("journey_id")),
					cursor.getLong(cursor.getColumnIndex("item_id")),
					cursor.getString(cursor.getColumnIndex("photo_date")),
					cursor.getString(cursor.getColumnIndex(NAME)),
					cursor.getString(cursor.getColumnIndex("path")),
					cursor.getString(cursor.getColumnIndex("image_file")),
					cursor.getInt(cursor.getColumnIndex("resource_id")),
					cursor.getString(cursor.getColumnIndex("remark"))
					);
		} else {
			item = null;
		}
		cursor.close();
		return item;
	}
	
	/**
	 * Moves a photo to another journey or route and replaces its description and remark;
	 * photo_date, path, image_file and resource_id keep their stored values.
	 */
	public int updatePhoto(long id, long journey_id, long route_id, String description,  String remark) {
		ContentValues cv = new ContentValues(); 
		cv.put("journey_id", journey_id);
		cv.put("item_id", route_id);
		cv.put(NAME, description);
		cv.put("remark", remark);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "= ?";
		String[] selectionArgs = { String.valueOf(id) };
		int result = db.update("photos", cv, selection, selectionArgs);
		return result;
	}
	
	/**
	 * Changes only the photo's route; -1 turns it into a journey-level photo.
	 */
	public int updatePhotoSpot(long photoId, long routeId) {
		ContentValues cv = new ContentValues(); 
		cv.put("item_id", routeId);
		SQLiteDatabase db = this.getWritableDatabase();
		String selection = UID + "=?";
		String[] selectionArgs = { String.valueOf(photoId) };
		int result = db.update("photos", cv, selection, selectionArgs);
		return result;
	}

	/**
	 * Both ids must match; a route_id of -1 removes the same rows as deleteJourneyPhotos.
	 */
	public int deleteRoutePhotos(long journey_id, long route_id) {
		int result = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		String[] selectionArgs = { String.valueOf(journey_id), String.valueOf(route_id)};
		result = db.delete("photos", "journey_id=? AND item_id=? ", selectionArgs);
		return result;
	}
	
	/**
	 * Returns route ids in description order, matching getItemDescriptionsForJourney, so index i
	 * here is row i there.
	 */
	public Long[] getJourneyRouteIds(long journey_id){
		ArrayList<Long> routeIdList = new ArrayList<Long>();
		SQLiteDatabase db = this.getWritableDatabase();
		String[] cols = { UID };
		String[] selectionArgs = { String.valueOf(journey_id) };
		Cursor c = db.query("journey_items", cols, "journey_id= ?", selectionArgs, null, null, NAME);
		// On an empty result, moveToFirst fails and isAfterLast is already true, so the loop never
		// runs and the array is empty.
		c.moveToFirst();
		while ( ! c.isAfterLast()) {
			routeIdList.add(c.getLong(c.getColumnIndex(UID)));
			c.moveToNext();
		}
		c.close();
		Long[] idArray = new Long[routeIdList.size()];
		return routeIdList.toArray(idArray);
	}

	/**
	 * Expenses hold their category as text, so deleting a category leaves them unchanged.
	 */
	public int deleteExpenseCategory(long id) {
		int result = 0; 
		SQLiteDatabase db = this.getWritableDatabase();
		String[]  selectionArgs = { String.valueOf(id)};
		result = db.delete("expense_categories", UID + "=? ", selectionArgs);
		return result; 
	}
}
