/*
 * Starts the given command as a process and feeds report text into its standard input through a
 * writer passed to StreamOutput.
 */
package com.zaltefen.freedom.i4gl.report.output;

public class PipeOutput extends StreamOutput {

	public PipeOutput(String cmd) {
		
		//Create a writer to the input of the started process
		try {
		  java.lang.Process targetProcess = java.lang.Runtime.getRuntime().exec(cmd);
		  this.setStreamOutput(new java.io.OutputStreamWriter(targetProcess.getOutputStream()));
		} catch (java.io.IOException ioe) {
			com.zaltefen.freedom.i4gl.report.Context.getContext().handleException(new com.zaltefen.freedom.i4gl.lang.I4GLException(-200015,new String[]{cmd}));
		}		
	}
	
	
}
