/*
 * Drives the chapter 10 customer programs with the keys a user would press, then checks the screen
 * and the stores database. Each test starts a program through UserSession and waits for a prompt
 * before typing, so keys reach the input that is active. Each test ends with end. freshStores runs
 * before every test, so the numbers can be exact: with 18 customers at the start, the first added
 * row gets 119 and the table grows to 19.
 */
package com.calbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** The customer programs of chapter 10 (interrupt, keys, NOTFOUND, error log), run as a user runs them. */
public class Ch10Test {
	@Before
	public void freshStores() throws Exception {
		UserSession.freshStores();
	}

	/**
	 * Reads a single-value query as a long. Casting through Number accepts whatever numeric type
	 * the driver returns for COUNT(*).
	 */
	private static long count(String sql, Object... params) throws Exception {
		return ((Number) UserSession.query(sql, params)).longValue();
	}

	@Test(timeout = 90000)
	public void ch10defAddsOnAcceptAndDiscardsOnInterrupt() throws Throwable {
		UserSession user = new UserSession().start(Ch10def.class);
		user.waitFor("Press ESC to add.").type("Jane", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ESCAPE);
		user.waitFor("Row added.");
		// The new customer number appears only on screen, so 119 must be on the form before the
		// next prompt is answered.
		assertTrue(UserSession.screen().contains("119"));
		user.waitFor("enter another row").type("y", KeyEvent.VK_ENTER);
		// Control-C works as the interrupt here: the half-typed row has to be dropped, not
		// inserted.
		user.waitFor("Press ESC to add.").type("John").press(KeyEvent.VK_CONTROL, KeyEvent.VK_C);
		user.waitFor("Row discarded.");
		user.waitFor("enter another row").type("n", KeyEvent.VK_ENTER).waitFor("End Program.");
		assertEquals(119, ((Number) UserSession.query("SELECT customer_num FROM customer WHERE lname = ?", "Doe")).intValue());
		// 18 rows at the start plus Doe alone gives 19, which proves the interrupted John was
		// never written.
		assertEquals(19L, count("SELECT COUNT(*) FROM customer"));
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch10def2AbortsOnInterrupt() throws Throwable {
		UserSession user = new UserSession().start(Ch10def2.class);
		// An interrupt at the last-name prompt ends the program without running the query.
		user.waitFor("Enter last name or DEL to quit").type("Smi").press(KeyEvent.VK_CONTROL, KeyEvent.VK_C);
		user.waitFor("Query Aborted.").waitFor("End Program.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch10def2BrowsesTheMatchingCustomers() throws Throwable {
		UserSession user = new UserSession().start(Ch10def2.class);
		user.waitFor("Enter last name or DEL to quit").type("Smith*", KeyEvent.VK_ENTER);
		user.waitFor("see the next customer");
		assertTrue(UserSession.screen().contains("Smith"));
		// After Smith, the next match of Smith* is Smithers. One more y runs past the end and
		// brings up the no-more-rows message.
		user.type("y", KeyEvent.VK_ENTER).waitFor("Smithers");
		user.type("y", KeyEvent.VK_ENTER).waitFor("There are no more customer rows.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch10keyDiscardsOnControlE() throws Throwable {
		UserSession user = new UserSession().start(Ch10key.class);
		// Ch10key uses Control-E for the discard that Ch10def does with the interrupt key, and the
		// result is the same.
		user.waitFor("Press CONTROL-E to discard.").type("John").press(KeyEvent.VK_CONTROL, KeyEvent.VK_E);
		user.waitFor("Row discarded.");
		user.waitFor("enter another row").type("y", KeyEvent.VK_ENTER);
		user.waitFor("Press ESC to add.").type("Jane", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ESCAPE);
		user.waitFor("Row added.");
		// an empty answer is not y: the loop ends
		user.waitFor("enter another row").type("", KeyEvent.VK_ENTER).waitFor("End Program.");
		assertEquals(19L, count("SELECT COUNT(*) FROM customer"));
		// Checking by first name shows the discarded row left nothing behind, which the total
		// count alone would not prove.
		assertEquals(0L, count("SELECT COUNT(*) FROM customer WHERE fname = ?", "John"));
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch10key2AbortsOnControlE() throws Throwable {
		UserSession user = new UserSession().start(Ch10key2.class);
		user.waitFor("Enter last name or CONTROL-E to quit").type("Smi").press(KeyEvent.VK_CONTROL, KeyEvent.VK_E);
		user.waitFor("Query Aborted.").waitFor("End Program.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch10key2SaysWhenNoCustomerMatches() throws Throwable {
		UserSession user = new UserSession().start(Ch10key2.class);
		// No last name starts with Zz, so the empty-result path runs instead of the browse.
		user.waitFor("Enter last name or CONTROL-E to quit").type("Zz*", KeyEvent.VK_ENTER);
		user.waitFor("No customer rows found.").waitFor("End Program.");
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch10notfAsksAgainUntilTheCustomerExists() throws Throwable {
		UserSession user = new UserSession().start(Ch10notf.class);
		// 999 is not a customer number, so the program asks again. 104 exists and its record is
		// shown.
		user.waitFor("Enter a customer number").type("999", KeyEvent.VK_ENTER);
		user.waitFor("Enter a customer number").type("104", KeyEvent.VK_ENTER);
		user.waitFor("Kowalski");
		assertTrue(UserSession.screen().contains("Field & Court"));
		user.end(15);
	}

	@Test(timeout = 90000)
	public void ch10whenEntersCustomersUnderTheErrorLog() throws Throwable {
		// Any log left by an earlier run is deleted first, so the exists check at the end proves
		// this run created the file in the working directory.
		File log = new File("error_log");
		log.delete();
		UserSession user = new UserSession().start(Ch10when.class);
		user.waitForField("fname").type("Jane", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ESCAPE);
		user.waitFor("Row added.").waitFor("enter another row").type("y", KeyEvent.VK_ENTER);
		user.waitForField("fname").type("Ann", KeyEvent.VK_ENTER).type("Lee", KeyEvent.VK_ESCAPE);
		user.waitFor("Row added.").waitFor("enter another row").type("n", KeyEvent.VK_ENTER).waitFor("End Program.");
		// Two adds in one run take the numbers 119 and 120 in turn, which brings the table to 20
		// rows.
		assertEquals(119, ((Number) UserSession.query("SELECT customer_num FROM customer WHERE fname = ? AND lname = ?", "Jane", "Doe")).intValue());
		assertEquals(120, ((Number) UserSession.query("SELECT customer_num FROM customer WHERE fname = ? AND lname = ?", "Ann", "Lee")).intValue());
		assertEquals(20L, count("SELECT COUNT(*) FROM customer"));
		assertTrue(log.exists());
		user.end(15);
	}
}
