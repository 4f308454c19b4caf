/*
 * Keeps a running Decimal total across compute calls, skipping rows the WHERE condition rejects
 * and null values; reset starts a new total.
 */
package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.Decimal;

/** 
 * Report aggregate that sums the values of the rows passing the WHERE condition. Null values are skipped.
 */

public abstract class SumFunction extends ReportFunction {
    private Decimal sum;

    public void compute() {
    	int context_mode = Context.mode;
    	if (context_mode == 0 &&
    		sum == null) {
    		// A null Decimal of the value's type is created first, so a group with no usable rows
    		// gives a null total.
    		sum = getValue().newInstance();
    		sum.setNull();
    	}
    	if (context_mode == 0 &&
    		whereCondition() == false) {
    		return;
    	}
    	Decimal value = getValue();
    	boolean sumValueIsNull = value.isNull();
    	if (context_mode == 0) {
    		if (sumValueIsNull) {
    			return;
    		}
    		sumValueIsNull = sum.isNull();
    	}
    	if (sumValueIsNull) {
            // The first non-null value starts the total instead of being added to a null sum.
            sum = value.newInstance(); // Initialization
            if (context_mode == 0) {
	    		return;
            }
    	}
        sum = sum.add(value);
    }

	public void reset() {
		sum = null;
	}

	public Decimal getSum() {
    	if (Context.mode == 0 &&
    		sum == null) {
    		return new Decimal();
    	}
		return sum;
	}
}
