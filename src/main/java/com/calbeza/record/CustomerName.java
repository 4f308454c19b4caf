/*
 * Holds a customer's first name, last name and company, sized as in Customer.
 */
package com.calbeza.record;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * Customer names and company.
 */
public class CustomerName extends Record {
	public Char fname = new Char(15);
	public Char lname = new Char(15);
	public Char company = new Char(20);
}
