package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Row of the state table, fields in column order.
 */
public class State extends Record {
	public Char code = new Char(2);
	public Char sname = new Char(15);
}
