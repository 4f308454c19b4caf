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
		user.type("n").waitFor("No more customers in this direction.");
		user.waitFor("Walter").type("p").waitFor("Howard");
		user.type("p").waitFor("Samuel");
		user.type("p").waitFor("No more customers in this direction.");
		user.waitFor("Samuel").type("e").waitFor("CUSTOMER").type("e").waitFor("End program.");
		user.end(15);
	}

	@Test(timeout = 120000)
	public void lastAndFirstJumpToTheEnds() throws Throwable {
		UserSession user = browse("Sm*").waitFor("Samuel");
		user.type("l").waitFor("Walter");
		user.type("f").waitFor("Samuel");
		user.type("e").waitFor("CUSTOMER").type("e").waitFor("End program.");
		user.end(15);
	}

	@Test(timeout = 120000)
	public void chooseMakesModifyChangeTheShownCustomer() throws Throwable {
		UserSession user = browse("Sm*").waitFor("Samuel");
		user.type("n").waitFor("Howard");
		user.type("c").waitFor("This customer has been chosen.");
		// after the pick, Query hands over to Modify
		user.type("e").waitFor("Modify a customer.").type("", KeyEvent.VK_ENTER);
		user.waitFor("Howard").type("", KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
		user.type("Dock 2", KeyEvent.VK_ESCAPE).waitFor("Row updated.");
		user.type("e").waitFor("End program.");
		assertEquals("Dock 2", UserSession.query("SELECT TRIM(address2) FROM customer WHERE customer_num = 106"));
		user.end(15);
	}

	@Test(timeout = 120000)
	public void aNameNoCustomerHasIsReported() throws Throwable {
		UserSession user = new UserSession().start(C_Menu2.class);
		user.waitFor("Query").type("q");
		user.waitFor("Enter a last name").type("Zz*", KeyEvent.VK_ENTER).waitFor("No customers found.");
		user.type("e").waitFor("End program.");
		user.end(15);
	}
}
