/*
 * Checks that an SQL error reaches a listener only when it is registered for a matching condition,
 * and that the handler records the vendor code as its status.
 */
package com.zaltefen.freedom.i4gl.application;

import static org.junit.Assert.assertEquals;

import java.sql.SQLException;
import java.util.ArrayList;

import org.junit.Test;

public class DefaultErrorHandlerTest {

	@Test
	public void sqlErrorsReachErrorListenersButNotANotFoundOne() {
		final ArrayList caught = new ArrayList();
		ErrorListener listener = new ErrorListener() {
			protected void wheneverError(ErrorEvent event) {
				caught.add(event.getException());
			}
		};
		DefaultErrorHandler handler = new DefaultErrorHandler(null);
		SQLException error = new SQLException("no such table", "42S02", -206);
		// A listener registered for NOT_FOUND alone is not called for the -206 error. After a
		// registration without a condition, the same error reaches it.
		handler.setErrorListener(listener, ErrorHandler.NOT_FOUND);
		handler.handleException(error);
		assertEquals(0, caught.size());
		handler.setErrorListener(listener);
		handler.handleException(error);
		assertEquals(1, caught.size());
		assertEquals(-206, handler.getStatus());
	}
}
