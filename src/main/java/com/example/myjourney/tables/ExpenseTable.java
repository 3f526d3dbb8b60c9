/*
 * Holds the journey_item_expenses table name and its twelve column names as string constants.
 */
package com.example.myjourney.tables;

public class ExpenseTable {
    public static final String TABLE_NAME = "journey_item_expenses";
    public static final String ID = "_id";
    /**
     * This column string is route_id, while PhotoTable.ROUTE_ID holds item_id, so the two
     * same-named constants are not interchangeable in query text.
     */
    public static final String ROUTE_ID = "route_id";
    public static final String JOURNEY_ID = "journey_id";
    public static final String CATEGORY = "category";
    public static final String DESCRIPTION = "description";
    public static final String QTY = "qty";
    public static final String UNIT_PRICE = "unit_price";
    public static final String AMOUNT = "amount";
    public static final String CURRENCY = "currency";
    public static final String EXPENSE_DATE = "expense_date";
    public static final String EXPENSE_TIME = "expense_time";
    public static final String REMARK = "remark";
}
