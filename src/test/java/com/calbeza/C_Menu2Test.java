package com.calbeza;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/** C_Menu2: the CUSTOMER menu whose Query browses a scroll cursor in the BROWSE menu. */
public class C_Menu2Test {
	@Before
	public void freshStores() throws Exception {
		UserSession.freshStores();
		UserSession.newLinkage();
	}

	private UserSession browse(String lastName) throws Exception {
		UserSession user = new UserSession().start(C_Menu2.class);
		user.waitFor("Query").type("q");
		user.waitFor("Enter a last name").type(lastName, KeyEvent.VK_ENTER);
		return user.waitFor("BROWSE");
	}

	@Test(timeout = 120000)
	public void nextAndPreviousStopAtTheEndsOfTheList() throws Throwable {
		// Smith, Smythe, Smithers
		UserSession user = browse("Sm*").waitFor("Samuel");
		user.type("n").waitFor("Howard");
		user.type("n").waitFor("Walter");
		// at either end the cursor fetches the end row again, so the way back starts there
		user.type("n").type("p").waitFor("Howard");
		user.type("p").waitFor("Samuel");
		user.type("p").type("n").waitFor("Howard");
		user.type("e").waitFor("Search for a customer.").type("e");
		user.end(20);
	}

	@Test(timeout = 120000)
	public void lastAndFirstJumpToTheEnds() throws Throwable {
		UserSession user = browse("Sm*").waitFor("Samuel");
		user.type("l").waitFor("Walter");
		user.type("f").waitFor("Samuel");
		user.type("e").waitFor("Search for a customer.").type("e");
		user.end(20);
	}

	@Test(timeout = 120000)
	public void chooseMakesModifyChangeTheShownCustomer() throws Throwable {
		UserSession user = browse("Sm*").waitFor("Samuel");
		user.type("n").waitFor("Howard");
		user.type("c");
		// after the pick, Query hands over to Modify
		user.type("e").waitFor("Modify a customer.").type("", KeyEvent.VK_ENTER);
		user.waitForField("fname").type("", KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
		user.type("Dock 2", KeyEvent.VK_ESCAPE).waitFor("Row updated.").type("e");
		user.end(20);
		assertEquals("Dock 2", UserSession.query("SELECT TRIM(address2) FROM customer WHERE customer_num = 106"));
	}
}
