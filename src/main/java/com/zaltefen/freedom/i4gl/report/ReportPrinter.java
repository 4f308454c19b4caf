package com.zaltefen.freedom.i4gl.report;

import java.io.Serializable;

/**
 * This interface specifies the sequence of operations in a report.
 */

public interface ReportPrinter {
	public void print(Serializable something);


	public void println();


	public void needLines(int n);


	public void skipToNewPage();


	public void skipLines(int n);


	public void beginHeader();


	public void endHeader();


	public void beginTrailer();


	public void endTrailer();


	public void endReport();
	
	public void cancelReport();
}
