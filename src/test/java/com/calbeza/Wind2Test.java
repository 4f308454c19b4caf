/*
 * Drives the Wind2 program through a UserSession, as a user would, after each test gets fresh
 * stores and a new linkage. The first test queries customers and browses the matching rows. The
 * second opens the orders of one customer, then switches the search to orders. Each step waits for
 * screen text before it sends keys, so the keys never reach a screen that is not up yet.
 */
package com.calbeza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/** Wind2: the customer and order windows and the SEARCH menu, run as a user runs it. */
public class Wind2Test {
	@Before
	public void freshStores() throws Exception {
		UserSession.freshStores();
		UserSession.newLinkage();
	}

	@Test(timeout = 120000)
	public void queryBrowsesTheCustomersTheCriteriaMatch() throws Throwable {
		UserSession user = new UserSession().start(Wind2.class);
		user.waitFor("SEARCH").type("q");
		// The two ENTER presses leave the first two criteria fields empty, so "Sm*" goes into the
		// third field, and ESC runs the query.
		user.waitFor("Enter search criteria").type("", KeyEvent.VK_ENTER, KeyEvent.VK_ENTER).type("Sm*", KeyEvent.VK_ESCAPE);
		// n, l and f step through the rows the query found, and each wait checks that a different
		// customer is now shown: Howard, then Walter, then Samuel again.
		user.waitFor("BROWSE").waitFor("Samuel").type("n").waitFor("Howard");
		user.type("l").waitFor("Walter").type("f").waitFor("Samuel");
		user.type("s").waitFor("SEARCH");
		// After s, the SEARCH menu is back and the BROWSE menu must have left the screen.
		assertFalse(UserSession.screen().contains("BROWSE"));
		user.type("e");
		user.end(20);
	}

	@Test(timeout = 120000)
	public void detailShowsTheOrdersOfTheCustomerAndSwitchQueriesOrders() throws Throwable {
		UserSession user = new UserSession().start(Wind2.class);
		user.waitFor("SEARCH").type("q");
		user.waitFor("Enter search criteria").type("102", KeyEvent.VK_ESCAPE);
		user.waitFor("Samuel").type("s");
		// the orders of customer 102 in the order window
		user.waitFor("Search for rows.").type("d").waitFor("1002").waitFor("leave at the dock");
		user.type("n").waitFor("express, fragile").type("s");
		user.waitFor("Press RETURN").type("", KeyEvent.VK_ENTER);
		// Switch: Query now asks for orders, Detail shows the order's customer
		user.waitFor("SEARCH").type("s").waitFor("SEARCH").type("q");
		// Because of the switch, the criteria typed here, 1003, select an order rather than a
		// customer.
		user.waitFor("Enter search criteria").type("1003", KeyEvent.VK_ESCAPE);
		user.waitFor("B77930").type("s").waitFor("Search for rows.").type("d").waitFor("Kowalski");
		user.waitFor("Press RETURN").type("", KeyEvent.VK_ENTER);
		user.type("e");
		user.end(20);
	}
}
