/*
 * Public-field record of an expense item, linked by itemId and priced as a unit price and a
 * quantity, with category, date, time and remark text.
 */
package com.example.myjourney.models;

public class RouteExpense {
	public long id, itemId;
	public String description;
	public String category;
	public double unitPrice;
	public double qty;
	public String expenseDate, expenseTime, remark;

	public RouteExpense(long id, long itemId, String description, String category, double unitPrice, double qty,
			String expenseDate, String expenseTime, String remark) {
		this.id = id;

		this.itemId = itemId;
		this.description = description;
		this.category = category;
		this.unitPrice = unitPrice;
		this.qty = qty;

		this.expenseDate = expenseDate;
		this.expenseTime = expenseTime;
		this.remark = remark;
	}

}
