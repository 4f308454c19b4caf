package com.calbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/** The customer programs of chapter 7, run as a user runs them. */
public class Ch7Test {
	@Before
	public void freshStores() throws Exception {
		UserSession.freshStores();
	}

	@Test(timeout = 60000)
	public void ch7addInsertsTheTypedCustomer() throws Throwable {
		UserSession user = new UserSession().start(Ch7add.class);
		user.waitFor("Enter customer information.");
		user.type("Jane", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ENTER).type("Acme", KeyEvent.VK_ESCAPE);
		user.waitFor("Row added.");
		Object number = UserSession.query("SELECT customer_num FROM customer WHERE lname = ?", "Doe");
		assertEquals(119, ((Number) number).intValue());
		assertTrue(UserSession.screen().contains("119"));
		user.end(15);
	}
}
