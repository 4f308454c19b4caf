/*
 * Drives the CUSTOMER menu of Custmenu with option letters and then checks the customer table.
 * freshStores and newLinkage are both called before every test, so each run starts on the original
 * 18 customers. Each test leaves the menu with e and then calls end. The database checks come
 * after end, once the program has stopped.
 */
package com.calbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/** Custmenu's CUSTOMER menu, run as a user runs it. */
public class CustmenuTest {
	@Before
	public void freshStores() throws Exception {
		UserSession.freshStores();
		UserSession.newLinkage();
	}

	@Test(timeout = 120000)
	public void addInsertsEachEnteredCustomer() throws Throwable {
		UserSession user = new UserSession().start(Custmenu.class);
		user.waitFor("Add").type("a");
		user.type("Jane", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ESCAPE);
		// n ends the add loop and returns to the menu, where e can exit.
		user.waitFor("enter another row").type("n", KeyEvent.VK_ENTER);
		user.waitFor("Exit").type("e");
		user.end(20);
		assertEquals(119, ((Number) UserSession.query("SELECT customer_num FROM customer WHERE lname = ?", "Doe")).intValue());
	}

	@Test(timeout = 120000)
	public void queryPicksACustomerAndModifySavesTheChange() throws Throwable {
		UserSession user = new UserSession().start(Custmenu.class);
		user.waitFor("Query").type("q");
		user.waitFor("Enter a last name").type("Smith*", KeyEvent.VK_ENTER);
		// RETURN without y moves on to the next match. Samuel (Smith) is passed over for Walter,
		// customer 118, whose address2 is checked at the end.
		user.waitFor("to select this customer").waitFor("Samuel").type("", KeyEvent.VK_ENTER);
		user.waitFor("Walter").type("y", KeyEvent.VK_ENTER);
		// after the pick the menu stands on Modify: RETURN runs it
		user.waitFor("Modify").type("", KeyEvent.VK_ENTER);
		// Four RETURNs move from fname to address2.
		user.waitForField("fname").type("", KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
		user.type("Unit 7", KeyEvent.VK_ESCAPE);
		user.waitFor("Exit").type("e");
		user.end(20);
		assertEquals("Unit 7", UserSession.query("SELECT TRIM(address2) FROM customer WHERE customer_num = 118"));
	}

	@Test(timeout = 120000)
	public void deleteRemovesTheChosenCustomerAfterConfirmation() throws Throwable {
		UserSession user = new UserSession().start(Custmenu.class);
		user.waitFor("Query").type("q");
		user.waitFor("Enter a last name").type("Smythe", KeyEvent.VK_ENTER);
		// Smythe matches only Howard, customer 106, whom Delete removes after the y.
		user.waitFor("Howard").type("y", KeyEvent.VK_ENTER);
		user.waitFor("Delete").type("d").waitFor("want to delete this customer").type("y", KeyEvent.VK_ENTER);
		user.waitFor("Exit").type("e");
		user.end(20);
		assertEquals(0L, ((Number) UserSession.query("SELECT COUNT(*) FROM customer WHERE customer_num = 106")).longValue());
	}

	@Test(timeout = 120000)
	public void modifyWithoutAChosenCustomerSendsTheUserToQuery() throws Throwable {
		UserSession user = new UserSession().start(Custmenu.class);
		// the menu moves on to Query, whose description replaces the message
		user.waitFor("Modify").type("m").waitFor("Search for a customer.");
		user.type("", KeyEvent.VK_ENTER).waitFor("Enter a last name");
		// Zz* finds no customer, so the search ends without a pick and e leaves the menu.
		user.type("Zz*", KeyEvent.VK_ENTER).type("e");
		user.end(20);
	}

	@Test(timeout = 120000)
	public void f1ShowsTheHelpOfTheOption() throws Throwable {
		UserSession user = new UserSession().start(Custmenu.class);
		// F1 on Add shows the help for that option. RETURN closes it before e exits.
		user.waitFor("Add").press(0, KeyEvent.VK_F1).waitFor("Add: enter a new customer");
		user.type("", KeyEvent.VK_ENTER).type("e");
		user.end(20);
	}
}
