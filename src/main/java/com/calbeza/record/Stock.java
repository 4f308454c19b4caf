/*
 * Holds one stock row whose first two fields match StockKey.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Row of the stock table, fields in column order.
 */
public class Stock extends Record {
	public short stock_num;
	public Char manu_code = new Char(3);
	public Char description = new Char(15);
	/**
	 * Declared as Decimal but built as Money(6, 2).
	 */
	public Decimal unit_price = new Money(6, 2);
	public Char unit = new Char(4);
	public Char unit_descr = new Char(15);
}
