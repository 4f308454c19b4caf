package com.zaltefen.freedom.i4gl.report.output;

import java.io.Serializable;

/**
 * This interface represents the set of methods a report i/o target must implement 
 * in order to be considered for use with the report library. This interface contains methods
 * for the complete functionality that the 4GL reporting language allows. Additional
 * formatting methods such as printing margins or print size may be set up via accessing
 * methods within the reporting target instance. All methods declared by this interface will
 * be call-able from the report library and thus should be able to handle all data types
 * associated with 4GL reports such as the I4GL Date and Int primitive types. The implementation
 * must be able to print a basic set of java primitives.
 */
public interface ReportOutput {
	void print(Serializable serializable);
	void println();
	void needLines(int n);
	void skipToNewPage();
	void skipLines(int n);
	void beginHeader();
	void endHeader();
	void beginTrailer();
	void endTrailer();
	void endReport();
	void cancelReport();
	void setReportTemplate(ReportTemplate r);
	ReportTemplate getReportTemplate();
  boolean isPrintingMargins();
}
