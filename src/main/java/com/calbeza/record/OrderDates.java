/*
 * Holds an order number and two dates, typed as in Orders.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Order number and dates.
 */
public class OrderDates extends Record {
	public int order_num;
	public Date order_date = new Date();
	public Date ship_date = new Date();
}
