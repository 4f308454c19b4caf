/*
 * Carries the exception that triggered a notification from the error handler to an ErrorListener.
 */
package com.zaltefen.freedom.i4gl.application;

public class ErrorEvent {

	private Exception exception;

	public ErrorEvent(Exception currentException) {
		exception = currentException;
	}

	public Exception getException() {
		return exception;
	}

}
