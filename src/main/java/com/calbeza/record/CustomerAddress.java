/*
 * Holds the same fields as the Customer record, with the same types, sizes and order, but without
 * company.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Customer columns without company.
 */
public class CustomerAddress extends Record {
	public int customer_num;
	public Char fname = new Char(15);
	public Char lname = new Char(15);
	public Char address1 = new Char(20);
	public Char address2 = new Char(20);
	public Char city = new Char(15);
	public Char state = new Char(2);
	public Char zipcode = new Char(5);
	public Char phone = new Char(18);
}
