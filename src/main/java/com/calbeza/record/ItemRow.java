/*
 * Combines an items row's numbers, quantity and total price with the stock description and unit
 * price.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Item row with its stock description and unit price.
 */
public class ItemRow extends Record {
	public short item_num;
	public short stock_num;
	public Char manu_code = new Char(3);
	public Char description = new Char(15);
	public short quantity;
	/**
	 * Declared as Decimal but built as Money, as is total_price.
	 */
	public Decimal unit_price = new Money(6, 2);
	public Decimal total_price = new Money(8, 2);
}
