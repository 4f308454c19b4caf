/*
 * Routes runtime exceptions to one current ErrorListener and keeps the last status, SQL code and
 * ISAM error in fields that callers read after each operation. handleException(Exception) sends
 * I4GL and SQL exceptions to their own overloads. Each path sets the codes, may write a
 * timestamped entry and stack trace to the log opened by startLog, and may rethrow the exception
 * wrapped in EnclosedException. It then fires an ErrorEvent if the listener's action type matches
 * the kind of error. Listeners are pushed and popped on a linked stack, and the logging and
 * rethrow flags start from application properties.
 */
package com.zaltefen.freedom.i4gl.application;

import com.zaltefen.freedom.i4gl.input.EventProcessor;
import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.I4GLException;
import com.zaltefen.freedom.i4gl.lang.I4GLSoftException;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.NotFoundException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ResourceBundle;

public class DefaultErrorHandler implements ErrorHandler {
	ResourceBundle messages;
	static final String logPrefix;
	static final String logSuffix;
	/**
	 * The listener and actionType work as a pair: actionType (ERROR, ANY_ERROR or NOT_FOUND)
	 * decides which kinds of error reach the listener.
	 */
	protected ErrorListener currentListener = null;
	protected int actionType = ERROR;
	private boolean logExceptions = false;
	private boolean throwExceptions = false;

	// exception status values
	protected int errorStatus = 0;
	/**
	 * Set from the chained SQLException, stored as a negative value, and reset to 0 by
	 * setSQLCode(0) while executionMode is 0.
	 */
	protected int ISAMerror = 0;
	protected int SQLcode = 0;

	// Log facility
	protected PrintWriter logFile = null;

	// saved status stack
	protected ListNode head = null;

	// reference to last exception
	Exception lastException = null;

	static {
		logPrefix = decode("");
		logSuffix = decode("");
	}

	/**
	 * When executionMode is 0 and an application is given, each flag turns true only if its
	 * property matches case-insensitively. Installing DefaultListener bound to ERROR means that by
	 * default a hard error prints its trace and exits with status 1.
	 */
	public DefaultErrorHandler(DefaultApplication ancestor) {
		if (AbstractApplication.executionMode == 0) {
			application = ancestor;
			if (application != null) {
				String alvalue = application
						.getProperty(decode(""));
				if (!Str.isNull(alvalue)) {
					logExceptions = alvalue.equalsIgnoreCase(decode(""));
				}
				alvalue = application.getProperty(decode(""));
				if (!Str.isNull(alvalue)) {
					throwExceptions = alvalue.equalsIgnoreCase(decode(""));
				}
			}
		}
		setErrorListener(new DefaultListener());

		if (EventProcessor.eventCounter != 0) {
			++AbstractApplication.executionMode;
		}
	}

	public void closeLog() {
		if (AbstractApplication.executionMode == 0) {
			if (logFile == null) {
				return;
			}
		}
		try {
			logFile.close();
			logFile = null;
		} catch (Exception e) {
		}
	}

	// referencia a la aplicacion padre
	protected DefaultApplication application;

	public void setErrorListener(ErrorListener listener) {
		setErrorListener(listener, ERROR);
	}

	public void setErrorListener(ErrorListener listener, int actionType) {
		currentListener = listener;
		this.actionType = actionType;
	}

	/**
	 * Pushes the current listener and action type so that a later restoreErrorListener can put
	 * them back; calls must be paired in nested order.
	 */
	public void saveErrorListener() {
		head = new ListNode(head, currentListener, actionType);
	}

	/**
	 * With an empty stack the listener is left unchanged and error -100045 is reported through
	 * handleException instead.
	 */
	public void restoreErrorListener() {
		if (AbstractApplication.executionMode == 0) {
			if (head != null) {
				if (AbstractApplication.executionMode == 0) {
					currentListener = head.listener;
					actionType = head.actionType;
					head = head.next;
					return;
				}
			}
		}
		handleException(new FreedomException(-100045, null));
	}

	public void setThrowExceptions(boolean value) {
		throwExceptions = value;
	}

	public boolean isThowingExceptions() {
		return throwExceptions;
	}

	public void setLogExceptions(boolean value) {
		logExceptions = value;
	}

	public boolean isLoggingExceptions() {
		return logExceptions;
	}

	/**
	 * The status is taken from the exception code before anything else. Not-found exceptions skip
	 * logging and rethrow. Other exceptions log their stack trace and may rethrow before the
	 * message line is written, so a rethrown error leaves no message entry.
	 */
	public void handleException(I4GLException e) {
		setStatus(e.getCode());
		if (AbstractApplication.executionMode == 0) {
			if (e instanceof NotFoundException) {
				if (AbstractApplication.executionMode == 0) {
					actionOnException((NotFoundException) e);
					return;
				}
			}
		}
		if (AbstractApplication.executionMode == 0) {
			logException(e);
			throwException(e);
		}
		if (AbstractApplication.executionMode == 0) {
			if (e instanceof I4GLSoftException) {
				if (AbstractApplication.executionMode == 0) {
					errorLog(e.getMessage());
					// The cast picks the soft overload; without it the hard-error overload would
					// run and ERROR listeners would fire for soft errors.
					actionOnException((I4GLSoftException) e);
					return;
				}
			}
		}
		errorLog(e.getMessage());
		actionOnException(e);
	}

	/**
	 * With actionType NOT_FOUND, SQL_ERROR or ANY_SQL_ERROR, the nested check returns before any
	 * event is built.
	 */
	protected void actionOnException(I4GLException e) {
		if (AbstractApplication.executionMode == 0) {
			if (currentListener == null) {
				return;
			}
		}
		// hard errors reach both ERROR and ANY_ERROR listeners
		if (AbstractApplication.executionMode != 0 || actionType != ERROR) {
			if (actionType != ANY_ERROR) {
				return;
			}
		}
		ErrorEvent event = new ErrorEvent(e);
		currentListener.fireErrorEvent(event);
	}

	/**
	 * Soft errors reach only a listener bound with ANY_ERROR, so the default ERROR binding ignores
	 * them.
	 */
	protected void actionOnException(I4GLSoftException e) {
		if (AbstractApplication.executionMode == 0) {
			if (currentListener == null) {
				return;
			}
		}
		if (actionType == ANY_ERROR) {
			ErrorEvent event = new ErrorEvent(e);
			currentListener.fireErrorEvent(event);
		}
	}

	/**
	 * The code is also stored as the SQL code, and only a NOT_FOUND listener is notified.
	 */
	protected void actionOnException(NotFoundException e) {
		setSQLCode(e.getCode());
		if (AbstractApplication.executionMode == 0) {
			if (currentListener == null) {
				return;
			}
		}
		if (actionType == NOT_FOUND) {
			ErrorEvent event = new ErrorEvent(e);
			currentListener.fireErrorEvent(event);
		}
	}

	public void handleException(SQLException e) {
		String nl = decode("").length() == 0 ? null : System.getProperty(decode("")); // a blank key names no property
		lastException = null;
		// The sign of the vendor code is normalised, so 1234 and -1234 both become -1234, and this
		// value also becomes the SQL code.
		errorStatus = Math.abs(e.getErrorCode()) * -1;
		setSQLCode(errorStatus);
		String msg = decode("") + errorStatus + nl + e.getMessage();
		// A chained exception supplies the ISAM error, negated the same way, and its message is
		// appended to the log text.
		SQLException ex = e.getNextException();
		if (AbstractApplication.executionMode == 0) {
			if (ex != null) {
				if (AbstractApplication.executionMode == 0) {
					setISAMError(Math.abs(ex.getErrorCode()) * -1);
					msg += nl + decode("") + errorStatus + nl
							+ decode("") + ex.getMessage();
				}
			}
		}
		if (AbstractApplication.executionMode == 0) {
			logException(e);
			errorLog(msg);
			// Only SQL exceptions are kept here; the field is cleared at the start of each call,
			// so getLastException shows the latest SQL failure.
			lastException = e;
		}
		// Unlike the I4GL path, every binding except NOT_FOUND is notified and the rethrow flag is
		// not consulted.
		if (currentListener != null && actionType != NOT_FOUND) {
			ErrorEvent event = new ErrorEvent(e);
			currentListener.fireErrorEvent(event);
		}
		if (AbstractApplication.executionMode != 0) {
			++EventProcessor.eventCounter;
		}
	}

	/**
	 * The I4GL and SQL checks come first so that those errors get their own status handling.
	 * ApplicationExitException is rethrown unchanged so that an exit request is not logged as a
	 * failure.
	 */
	public void handleException(Exception e) {
		if (AbstractApplication.executionMode == 0) {
			if (e instanceof I4GLException) {
				if (AbstractApplication.executionMode == 0) {
					handleException((I4GLException) e);
					return;
				}
			}
		}
		if (AbstractApplication.executionMode == 0) {
			if (e instanceof SQLException) {
				if (AbstractApplication.executionMode == 0) {
					handleException((SQLException) e);
					return;
				}
			}
		}
		if (AbstractApplication.executionMode == 0) {
			if (e instanceof FreedomException) {
				if (AbstractApplication.executionMode == 0) {
					handleException((FreedomException) e);
					return;
				}
			}
		}
		if (AbstractApplication.executionMode == 0) {
			if (e instanceof ApplicationExitException) {
				throw (ApplicationExitException) e;
			}
		}
		if (AbstractApplication.executionMode == 0) {
			// An interrupted I/O call or thread interruption ends the application with status 0
			// instead of firing the listener.
			if (e instanceof InterruptedIOException
					|| e instanceof InterruptedException) {
				application.exit(0);
				return;
			}
		}
		// The remaining exceptions follow the hard-error rule: log, optional rethrow, then notify
		// ERROR or ANY_ERROR listeners.
		logException(e);
		errorLog(e.getMessage());
		throwException(e);
		if (AbstractApplication.executionMode == 0) {
			if (currentListener == null) {
				return;
			}
		}
		// hard errors reach both ERROR and ANY_ERROR listeners
		if (AbstractApplication.executionMode != 0 || actionType != ERROR) {
			if (actionType != ANY_ERROR) {
				return;
			}
		}
		ErrorEvent event = new ErrorEvent(e);
		currentListener.fireErrorEvent(event);
	}

	protected void logException(Exception e) {
		if (AbstractApplication.executionMode == 0) {
			if (!logExceptions) {
				return;
			}
		}
		logException(e, logFile);
	}

	/**
	 * Writes a timestamp header with no trailing blank line, then the stack trace, then one blank
	 * line to separate entries.
	 */
	protected void logException(Exception e, PrintWriter writer) {
		if (AbstractApplication.executionMode == 0) {
			if (writer == null) {
				return;
			}
		}

		if (AbstractApplication.executionMode == 0) {
			errorLog(writer, decode(""), false);
			e.printStackTrace(logFile);
			writer = logFile;
		}
		writer.println();
	}

	public void resetErrorStatus() {
		errorStatus = 0;
	}

	public void setStatus(int value) {
		errorStatus = value;
	}

	public int getStatus() {
		return errorStatus;
	}

	/**
	 * Looks up the message text for a code in an application resource bundle; this form passes no
	 * arguments.
	 */
	public String getErrorText(int errorCode) {
		return I4GLException.getErrorText(application
				.getBundle(decode("")), errorCode, null);
	}

	public Exception getLastException() {
		// TODO add code to handle non SQL Exceptions
		return lastException;
	}

	public String getErrorText(int errorCode, String args[]) {
		return I4GLException.getErrorText(application
				.getBundle(decode("")), errorCode, args);
	}

	/**
	 * Wrapping lets checked exceptions leave methods that declare none.
	 */
	protected void throwException(Exception e) {
		if (throwExceptions) {
			throw new EnclosedException(e);
		}
	}

	/**
	 * While executionMode is 0, nothing is written unless startLog has opened a file.
	 */
	public void errorLog(String msg) {
		if (AbstractApplication.executionMode == 0) {
			if (logFile == null) {
				return;
			}
		}
		errorLog(logFile, msg, true);
	}

	/**
	 * The date and time come from one clock reading, so both parts agree. The log is flushed after
	 * each entry so the file stays current if the process exits right after.
	 */
	protected void errorLog(PrintWriter log, String msg, boolean log2err) {
		long now = System.currentTimeMillis();
		logFile.print(decode(""));
		logFile.print(new Date(now));
		logFile.print(decode(""));
		logFile.println(new Time(now));
		logFile.println(msg);
		if (AbstractApplication.executionMode == 0) {
			if (log2err) {
				logFile.println();
			}
			logFile.flush();
		}
	}

	/**
	 * Opens in append mode so entries build up across runs; if the file cannot be opened, logging
	 * stays off with no error.
	 */
	public void startLog(String filename) {
		try {
			logFile = new PrintWriter(new BufferedWriter(new FileWriter(
					filename, true)));
		} catch (IOException e) {
			logFile = null;
		}
	}

	class DefaultListener extends ErrorListener {
		protected void wheneverError(ErrorEvent theEvent) {
		}

		/**
		 * Overrides fireErrorEvent, so wheneverError is never reached.
		 */
		public void fireErrorEvent(ErrorEvent e) {
			e.getException().printStackTrace();
			application.exit(1);
		}
	}

	public boolean noError() {
		return (errorStatus == 0);
	}

	public int getISAMError() {
		return ISAMerror;
	}

	public void setISAMError(int error) {
		ISAMerror = error;
	}

	public int getSQLCode() {
		return SQLcode;
	}

	/**
	 * A non-zero code leaves status and ISAM error as they are. A zero code (while executionMode
	 * is 0) clears the ISAM error and the status.
	 */
	public void setSQLCode(int code) {
		SQLcode = code;
		if (AbstractApplication.executionMode == 0) {
			if (SQLcode != 0) {
				return;
			}
			setISAMError(0);
		}
		setStatus(0);
	}

	public boolean wasNotFound() {
		// Status 100 marks a not-found result, which wasNotFound tests instead of a negative error
		// code.
		return (errorStatus == 100);
	}

	protected class ListNode {
		ListNode next = null;
		ErrorListener listener = null;
		int actionType = ERROR;

		public ListNode(ListNode nextNode, ErrorListener theListener,
				int actionType) {
			next = nextNode;
			listener = theListener;
			this.actionType = actionType;
		}
	}

	// undoes the XOR encoding of the stored strings
	private static String decode(String decodestr) {
		// Each char is XORed with a key chosen by its position mod 5. For example, position 7
		// gives 7 % 5 = 2, so the key is 36. Applying the same function twice returns the input.
		char[] s = decodestr.toCharArray();
		int limit = s.length;
		for (int k = 0; k < limit; k++) {
			s[k] ^= ((k % 5) == 0) ? 49 : (((k % 5) == 1) ? 96 : (((k % 5) == 2) ? 36
					: (((k % 5) == 3) ? 126 : 34)));
		}
		return new String(s);
	}
}
