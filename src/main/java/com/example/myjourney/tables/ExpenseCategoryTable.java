/*
 * Holds the expense_categories table name and its two column names as string constants.
 */
package com.example.myjourney.tables;

public class ExpenseCategoryTable {
    public static final String TABLE_NAME = "expense_categories";
    public static final  String ID = "_id";
    public static final String DESCRIPTION = "description";
}
