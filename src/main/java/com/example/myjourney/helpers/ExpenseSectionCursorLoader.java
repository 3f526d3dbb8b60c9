/*
 * Holds a journey id and an OrderType given at construction; loading itself is inherited from
 * CursorLoader without change.
 */
package com.example.myjourney.helpers;

import android.content.Context;
import android.support.v4.content.CursorLoader;

public class ExpenseSectionCursorLoader extends CursorLoader {

	private long journey_id = 0;
	private OrderType orderType;

	public ExpenseSectionCursorLoader(Context context, long journey_id, OrderType orderType) {
		super(context);
		this.journey_id = journey_id;
		this.orderType = orderType;
	}

}
