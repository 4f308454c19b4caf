/*
 * Runs the chapter 7 customer programs the way a user would, covering adding, repeated adding,
 * browsing, searching by name, deleting and updating. It then checks the screen and the stores
 * database. freshStores before each test restores the 18 original customers, so the new numbers
 * 119 and 120, the row count, and rows 101 and 102 used by delete and update are known in advance.
 */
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
		// Waiting for fname makes sure the form is accepting input before any key is typed ahead.
		user.waitFor("Enter customer information.").waitForField("fname");
		// the whole row typed ahead: each key goes to its field, in the order typed
		user.typeAhead("Tully", KeyEvent.VK_ENTER).typeAhead("Hargreaves", KeyEvent.VK_ENTER).typeAhead("Quill Works", KeyEvent.VK_ENTER);
		// The second ENTER leaves address2 empty, so Reno goes into city.
		user.typeAhead("12 Elm St", KeyEvent.VK_ENTER, KeyEvent.VK_ENTER).typeAhead("Reno", KeyEvent.VK_ENTER).typeAhead("NV", KeyEvent.VK_ENTER);
		user.typeAhead("89501", KeyEvent.VK_ENTER).typeAhead("775-555-0101", KeyEvent.VK_ESCAPE);
		user.waitFor("Row added.");
		// CONCAT_WS joins the trimmed columns with bars, so a single string compares the whole
		// row. TRIM drops any padding from the text columns, while state and zipcode are compared
		// as stored.
		assertEquals("Tully|Hargreaves|Quill Works|12 Elm St|Reno|NV|89501|775-555-0101", UserSession.query("SELECT CONCAT_WS('|', TRIM(fname), TRIM(lname),"
				+ " TRIM(company), TRIM(address1), TRIM(address2), TRIM(city), state, zipcode, TRIM(phone)) FROM customer WHERE customer_num = 119"));
		assertTrue(UserSession.screen().contains("119"));
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch7add2AddsRowsWhileTheAnswerIsY() throws Throwable {
		UserSession user = new UserSession().start(Ch7add2.class);
		// The first y opens the form, and each later y adds another row: two rows in all before
		// the empty answer.
		user.waitFor("enter a customer row").type("y", KeyEvent.VK_ENTER);
		user.type("Jane", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ESCAPE).waitFor("Row added.");
		user.waitFor("enter another customer row").type("y", KeyEvent.VK_ENTER);
		user.type("John", KeyEvent.VK_ENTER).type("Roe", KeyEvent.VK_ESCAPE).waitFor("Row added.");
		// an empty answer is not y: the loop ends
		user.waitFor("enter another customer row").type("", KeyEvent.VK_ENTER).waitFor("End program.");
		// Roe is the second row added, so it gets 120 after Doe's 119, and the table ends at 20
		// rows.
		assertEquals(120, ((Number) UserSession.query("SELECT customer_num FROM customer WHERE lname = ?", "Roe")).intValue());
		assertEquals(20L, ((Number) UserSession.query("SELECT COUNT(*) FROM customer")).longValue());
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch7queryShowsEachCustomerInTurn() throws Throwable {
		UserSession user = new UserSession().start(Ch7query.class);
		user.waitFor("see the next customer row");
		// The browse starts at Baxter, customer 101.
		assertTrue(UserSession.screen().contains("Baxter"));
		// any answer but n shows the next row
		user.type("", KeyEvent.VK_ENTER).waitFor("Smith");
		user.type("n", KeyEvent.VK_ENTER).waitFor("End program.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch7qry2BrowsesTheMatchingCustomers() throws Throwable {
		UserSession user = new UserSession().start(Ch7qry2.class);
		user.waitFor("Enter a last name").type("Smith*", KeyEvent.VK_ENTER);
		user.waitFor("see the next customer row");
		assertTrue(UserSession.screen().contains("Smith"));
		user.type("y", KeyEvent.VK_ENTER).waitFor("Smithers");
		// Smith* matches two customers here, so the y after Smithers finds no more rows.
		user.type("y", KeyEvent.VK_ENTER).waitFor("No more rows.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch7qry2SaysWhenNoCustomerMatches() throws Throwable {
		UserSession user = new UserSession().start(Ch7qry2.class);
		// Zz* matches nothing, so the program ends with the no-rows message instead of browsing.
		user.waitFor("Enter a last name").type("Zz*", KeyEvent.VK_ENTER).waitFor("No rows found.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch7delDeletesTheRowsAnsweredY() throws Throwable {
		UserSession user = new UserSession().start(Ch7del.class);
		// an empty answer keeps the row
		user.waitFor("delete this customer row").type("", KeyEvent.VK_ENTER);
		// Row 101 is kept and row 102, shown as Smith, is deleted. The two counts at the end check
		// both outcomes.
		user.waitFor("see the next customer row").type("y", KeyEvent.VK_ENTER);
		user.waitFor("Smith").waitFor("delete this customer row").type("y", KeyEvent.VK_ENTER).waitFor("Row deleted.");
		user.waitFor("see the next customer row").type("n", KeyEvent.VK_ENTER).waitFor("End program.");
		assertEquals(1L, ((Number) UserSession.query("SELECT COUNT(*) FROM customer WHERE customer_num = 101")).longValue());
		assertEquals(0L, ((Number) UserSession.query("SELECT COUNT(*) FROM customer WHERE customer_num = 102")).longValue());
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch7updUpdatesTheChangedRow() throws Throwable {
		UserSession user = new UserSession().start(Ch7upd.class);
		user.waitFor("add or change any information").type("y", KeyEvent.VK_ENTER);
		// Four RETURNs move from fname past lname, company and address1 to address2, where Unit 5
		// is typed.
		user.waitFor("Laura").type("", KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
		user.type("Unit 5", KeyEvent.VK_ESCAPE).waitFor("Row updated.");
		user.waitFor("see the next customer row").type("n", KeyEvent.VK_ENTER).waitFor("End program.");
		assertEquals("Unit 5", UserSession.query("SELECT TRIM(address2) FROM customer WHERE customer_num = 101"));
		// Reading company as well confirms that passing through with RETURN left the other fields
		// unchanged.
		assertEquals("Baxter Outfitters", UserSession.query("SELECT TRIM(company) FROM customer WHERE customer_num = 101"));
		user.end(15);
	}
}
