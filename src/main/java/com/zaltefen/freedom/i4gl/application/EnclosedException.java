/*
 * Unchecked wrapper that lets a checked exception pass through methods that cannot declare it; its
 * message adds a prefix and its stack traces are those of the wrapped exception.
 */
package com.zaltefen.freedom.i4gl.application;

import java.io.PrintStream;
import java.io.PrintWriter;

public class EnclosedException extends RuntimeException {
	public Exception e;

	/**
	 * While executionMode is 0, a null argument is rejected at once.
	 */
	public EnclosedException(Exception e) {
		super();
		if (AbstractApplication.executionMode == 0) {
			if (e == null) {
				throw new NullPointerException(decode(""));
			} else {
				this.e = e;
			}
		}
	}

	public String getMessage() {
		return (decode("") + e.getMessage());
	}

	/**
	 * Delegating shows where the wrapped exception was raised, not where it was wrapped.
	 */
	public void printStackTrace(PrintStream s) {
		e.printStackTrace(s);
	}

	public void printStackTrace(PrintWriter w) {
		e.printStackTrace(w);
		super.toString();
	}

	// undoes the XOR encoding of the stored strings
	private static String decode(String decodestr) {
		// Uses its own five-value key cycle, different from the one in DefaultErrorHandler.
		char[] s = decodestr.toCharArray();
		int limit = s.length;
		for (int k = 0; k < limit; k++)
			s[k] ^= ((k % 5) == 0) ? 89 : (((k % 5) == 1) ? 89 : (((k % 5) == 2) ? 62
					: (((k % 5) == 3) ? 111 : 112)));

		return new String(s);
	}
}
