/*
 * Holds one sample expense; the constructor copies its seven arguments into the same-named public
 * fields in order, with the amount as a double and date and time kept as strings.
 */
package com.example.myjourney.sample;

public class SampleExpense {
	public String description;
	public String category;
	public String currency;
	public double amount;
	public String expenseDate;
	public String expenseTime;
	public String remark;
	
	public SampleExpense(String description,
				String category,
				String currency,
				double amount,
				String expenseDate,
				String expenseTime,
				String remark)
	{
		this.description = description;
		this.category = category;
		this.currency = currency;
		this.amount = amount;
		this.expenseDate = expenseDate;
		this.expenseTime = expenseTime;
		this.remark = remark;
	}
}
