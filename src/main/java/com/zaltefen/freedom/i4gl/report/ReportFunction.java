package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.Decimal;

public abstract class ReportFunction {

    public boolean whereCondition() {
        return true; // The default condition is TRUE, so nothing is filtered out.
    }

    public abstract void compute();

    public abstract Decimal getValue();

	public abstract void reset();
}
