package com.calbeza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/** The query-by-example programs: Ch12cust, Ch12ord and Query1, run as a user runs them. */
public class Ch12Test {
	@Before
	public void freshStores() throws Exception {
		UserSession.freshStores();
	}

	@Test(timeout = 90000)
	public void ch12custShowsTheCustomersTheWildcardMatches() throws Throwable {
		UserSession user = new UserSession().start(Ch12cust.class);
		user.waitFor("Last Name:");
		// customer_num, fname, then a wildcard on lname
		user.type("", KeyEvent.VK_ENTER).type("", KeyEvent.VK_ENTER).type("Smi*", KeyEvent.VK_ESCAPE);
		user.waitFor("see the next customer");
		assertTrue(UserSession.screen().contains("Smith Sporting"));
		user.type("y", KeyEvent.VK_ENTER).waitFor("Smithers & Sons");
		assertFalse(UserSession.screen().contains("Smythe"));
		user.type("y", KeyEvent.VK_ENTER).waitFor("No more rows satisfy the search criteria.");
		user.end(15);
	}
}
