package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Row of the items table, fields in column order.
 */
public class Items extends Record {
	public short item_num;
	public int order_num;
	public short stock_num;
	public Char manu_code = new Char(3);
	public short quantity;
	public Decimal total_price = new Money(8, 2);
}
