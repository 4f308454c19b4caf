/*
 * Holds one order row, with its fields in the same order as the form's orders screen record.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Row of the orders table, fields in column order.
 */
public class Orders extends Record {
	public int order_num;
	public Date order_date = new Date();
	public int customer_num;
	public Char ship_instruct = new Char(40);
	public Char backlog = new Char(1);
	public Char po_num = new Char(10);
	public Date ship_date = new Date();
	/**
	 * A plain Decimal(8, 2), while ship_charge is declared Decimal but built as Money(6, 2).
	 */
	public Decimal ship_weight = new Decimal(8, 2);
	public Decimal ship_charge = new Money(6, 2);
	public Date paid_date = new Date();
}
