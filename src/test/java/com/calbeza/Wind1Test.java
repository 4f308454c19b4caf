package com.calbeza;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/** Wind1: order entry with the CONTROL-B pop-up windows, run as a user runs it. */
public class Wind1Test {
	@Before
	public void freshStores() throws Exception {
		UserSession.freshStores();
		UserSession.newLinkage();
	}

	@Test(timeout = 120000)
	public void controlBPicksTheCustomerAndTheStockItemOfTheOrder() throws Throwable {
		UserSession user = new UserSession().start(Wind1.class);
		user.waitFor("Enter a customer number or press CTRL-B").press(KeyEvent.VK_CONTROL, KeyEvent.VK_B);
		// the fourth customer of the list
		user.waitFor("Highlight a customer name").waitFor("Kowalski");
		waitForField("fname");
		user.type("", KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_ESCAPE);
		user.waitFor("Enter an order date").waitFor("Chicago");
		waitForField("order_date");
		user.type("03/01/2025", KeyEvent.VK_ENTER).type("03/08/2025", KeyEvent.VK_ESCAPE);
		waitForField("stock_num");
		user.press(KeyEvent.VK_CONTROL, KeyEvent.VK_B);
		// the stock list: criteria on the description, then the second item found
		user.waitFor("Enter search criteria");
		waitForField("manu_name");
		user.type("", KeyEvent.VK_ENTER).type("tennis*", KeyEvent.VK_ESCAPE);
		user.waitFor("Highlight a stock item");
		waitForField("manu_name");
		user.type("", KeyEvent.VK_DOWN, KeyEvent.VK_ESCAPE);
		user.waitFor("tennis ball");
		waitForField("quantity");
		user.type("2", KeyEvent.VK_ENTER).waitFor("72.00").type("", KeyEvent.VK_ESCAPE);
		user.end(20);
		assertEquals(104, ((Number) UserSession.query("SELECT customer_num FROM orders WHERE order_num = 1013")).intValue());
		assertEquals("6 BRK 72.00", UserSession.query("SELECT stock_num || ' ' || manu_code || ' ' || total_price FROM items WHERE order_num = 1013"));
	}

	/** Waits until the field of that name has the focus: the program starts its input after a message. */
	private static void waitForField(String name) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (UserSession.focus() == null || !name.equals(UserSession.focus().getName())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the field " + name + " has not the focus: " + UserSession.screen());
			Thread.sleep(50);
		}
	}
}
