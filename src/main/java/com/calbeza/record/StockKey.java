/*
 * Holds the stock number and manufacturer code, the first two fields of Stock.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Stock key.
 */
public class StockKey extends Record {
	public short stock_num;
	public Char manu_code = new Char(3);
}
