/*
 * Holds a customer's number, names and company as in Customer, followed by an order number, its
 * three dates as in Orders, and a Money(8, 2) total price.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Unpaid order line with its customer.
 */
public class UnpaidOrderLine extends Record {
	public int customer_num;
	public Char fname = new Char(15);
	public Char lname = new Char(15);
	public Char company = new Char(20);
	public int order_num;
	public Date order_date = new Date();
	public Date ship_date = new Date();
	public Date paid_date = new Date();
	/**
	 * The same Money(8, 2) type as total_price in Items.
	 */
	public Decimal total_price = new Money(8, 2);
}
