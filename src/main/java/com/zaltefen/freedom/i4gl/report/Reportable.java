package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.report.output.ReportOutput;

/**
 * A report that can be started, executed and sent to an output.
 */
public interface Reportable {
	public void start();
	public void execute();
	public void outputTo();
	public void outputTo(Record i4gl_filename_or_record);
	public void setOutput(ReportOutput output);
	public ReportOutput getOutput();
}
