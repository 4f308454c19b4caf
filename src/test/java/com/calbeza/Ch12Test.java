/*
 * Runs the query-by-example programs with typed keys and checks what each one shows on screen;
 * none of these tests reads the database afterwards. freshStores runs before every test, so the
 * matching customers, their orders and the order in which they appear are fixed and can be
 * asserted. Each test waits for a prompt before typing and ends with end.
 */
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
		// Smi* matches Smith Sporting and Smithers & Sons but not Smythe, which the check after
		// the next row confirms.
		assertTrue(UserSession.screen().contains("Smith Sporting"));
		user.type("y", KeyEvent.VK_ENTER).waitFor("Smithers & Sons");
		assertFalse(UserSession.screen().contains("Smythe"));
		user.type("y", KeyEvent.VK_ENTER).waitFor("No more rows satisfy the search criteria.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch12ordShowsEachOrderOfTheCustomerOnceWithItsItems() throws Throwable {
		UserSession user = new UserSession().start(Ch12ord.class);
		// ESC right after the customer number ends input and starts the search for the orders of
		// customer 102.
		user.waitFor("Customer Number:").type("102", KeyEvent.VK_ESCAPE);
		user.waitFor("view the items");
		assertTrue(UserSession.screen().contains("1002"));
		assertTrue(UserSession.screen().contains("Smith"));
		user.type("y", KeyEvent.VK_ENTER).waitFor("baseball bat");
		assertTrue(UserSession.screen().contains("football"));
		// ESC leaves the item list and brings back the prompt for the next order.
		user.type("", KeyEvent.VK_ESCAPE).waitFor("see the next order");
		// order 1002 has two items, but SELECT UNIQUE shows it once: the next order is 1004
		user.type("y", KeyEvent.VK_ENTER).waitFor("1004");
		// Answering n skips the items of 1004, and the following y runs past the last order of
		// customer 102.
		user.waitFor("view the items").type("n", KeyEvent.VK_ENTER);
		user.waitFor("see the next order").type("y", KeyEvent.VK_ENTER);
		user.waitFor("No more rows satisfy the search criteria.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void query1AsksBeforeAllRowsThenBrowsesTheRange() throws Throwable {
		UserSession user = new UserSession().start(Query1.class);
		// ESC with every field empty means there are no criteria at all, which brings up the
		// confirmation.
		user.waitFor("Number").type("", KeyEvent.VK_ESCAPE);
		// no criteria: n goes back to the form
		user.waitFor("really want to see all customer rows").type("n");
		// The range 101:103 selects three customers, shown one after another as y is answered.
		user.waitFor("press ESC to begin search.").type("101:103", KeyEvent.VK_ESCAPE);
		user.waitFor("Baxter Outfitters").type("y");
		user.waitFor("Smith Sporting").type("y");
		user.waitFor("Peak Performance").type("y");
		user.waitFor("No more rows satisfy the search criteria.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void query1GivesTheHelpOfTheFieldWithTheCursor() throws Throwable {
		UserSession user = new UserSession().start(Query1.class);
		// F1 shows the help for the field that holds the cursor. RETURN closes that help, two TABs
		// move on to lname, and Control-W asks for help there.
		user.waitFor("Number").press(0, KeyEvent.VK_F1);
		user.waitFor("Customer number: the number the system gave the customer.").type("", KeyEvent.VK_ENTER);
		user.type("", KeyEvent.VK_TAB, KeyEvent.VK_TAB).press(KeyEvent.VK_CONTROL, KeyEvent.VK_W);
		user.waitFor("Last name: the customer's last name.").type("", KeyEvent.VK_ENTER);
		// the help is closed and the cursor is back in lname
		assertFalse(UserSession.screen().contains("Last name: the customer's last name."));
		user.type("Baxter", KeyEvent.VK_ESCAPE).waitFor("Baxter Outfitters").type("n");
		user.waitFor("End program.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void query1StateListCopiesTheChosenCodeIntoTheCriteria() throws Throwable {
		UserSession user = new UserSession().start(Query1.class);
		user.waitFor("Number");
		// Seven TABs move the cursor from the number field to state, where the list-of-states hint
		// appears.
		for (int i = 0; i < 7; i++)
			user.type("", KeyEvent.VK_TAB);
		user.waitFor("list of states").press(KeyEvent.VK_CONTROL, KeyEvent.VK_B);
		// AL, AK, AZ, AR, CA
		user.waitFor("California").type("", KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ESCAPE);
		// After the pick, CA must show in the state field. The ESC that follows starts the search
		// with that value as the only criterion.
		user.waitFor("CA").type("", KeyEvent.VK_ESCAPE);
		// One y reaches the end, so Pacific Athletics is the only customer in CA.
		user.waitFor("Pacific Athletics").type("y");
		user.waitFor("No more rows satisfy the search criteria.");
		user.end(15);
	}
}
