/*
 * Public-field record of one expense, tied to a journey and optionally to a route, holding amount,
 * currency, category, date and time text and a remark.
 */
package com.example.myjourney.models;

public class Expense {
	public long id;
	public long journeyId, routeId;
	public String description;
	public String category;
	public String location;
	public String currency;
	public double amount;
	public String expenseDate, expenseTime, remark;

	public Expense(long id, long journeyId, long routeId, String description, String category, String currency,
			double amount, String expenseDate, String expenseTime, String remark) {
		this.id = id;

		this.journeyId = journeyId;
		this.routeId = routeId;
		this.description = description;
		this.category = category;
		this.location = location;
		this.currency = currency;
		this.amount = amount;

		this.expenseDate = expenseDate;
		this.expenseTime = expenseTime;
		this.remark = remark;
		
	}
	
	public Boolean isRouteExpense()
	{
		// A routeId of -1 marks an expense with no route; any other value, including 0, counts as
		// a route expense.
		return (this.routeId != -1) ? true : false;
	}

}
