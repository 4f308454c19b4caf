/*
 * Holds a stock row with manu_name inserted after manu_code and no unit column; the other fields
 * keep Stock's types and sizes.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Stock row joined with its manufacturer name.
 */
public class StockRecord extends Record {
	public short stock_num;
	public Char manu_code = new Char(3);
	public Char manu_name = new Char(15);
	public Char description = new Char(15);
	public Decimal unit_price = new Money(6, 2);
	public Char unit_descr = new Char(15);
}
