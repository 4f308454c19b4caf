/*
 * Contract for runtime error handling: message lookup, a log file lifecycle, status and SQL code
 * registers, a stack of listeners, and one entry point for all exceptions.
 */
package com.zaltefen.freedom.i4gl.application;

public interface ErrorHandler {
	// flags for listener binding
	public static final int ERROR = 0;
	public static final int ANY_ERROR = 1;
	public static final int NOT_FOUND = 2;
	public static final int SQL_ERROR = 3;
	public static final int ANY_SQL_ERROR = 4;

	public String getErrorText(int error);

	public String getErrorText(int error, String[] arg_list);

	public void startLog(String filename);

	public void errorLog(String msg);

	public void closeLog();

	public int getStatus();

	public int getSQLCode();

	public void saveErrorListener();

	public void restoreErrorListener();

	public void setErrorListener(ErrorListener listener);

	public void setStatus(int arg0);

	public void setSQLCode(int arg0);

	public void handleException(Exception e);

	public Exception getLastException();

}
