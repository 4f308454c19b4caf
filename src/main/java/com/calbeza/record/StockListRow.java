/*
 * Holds the four columns of Stock1's s_stock screen array, in the same order and with the same
 * types and sizes.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Stock columns shown in a stock list.
 */
public class StockListRow extends Record {
	public Char manu_name = new Char(15);
	public Char description = new Char(15);
	public Char unit = new Char(4);
	public Decimal unit_price = new Money(6, 2);
}
