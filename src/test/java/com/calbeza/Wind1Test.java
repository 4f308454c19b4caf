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
		// the customer list: ESC takes the highlighted first one
		user.waitFor("Highlight a customer name").waitFor("Kowalski").waitForField("fname").type("", KeyEvent.VK_ESCAPE);
		user.waitFor("Enter an order date").waitFor("Portland");
		user.waitForField("order_date");
		user.type("03/01/2025", KeyEvent.VK_ENTER).type("03/08/2025", KeyEvent.VK_ESCAPE);
		user.waitForField("stock_num");
		user.press(KeyEvent.VK_CONTROL, KeyEvent.VK_B);
		// the stock list: criteria on the description, then the first item found
		user.waitFor("Enter search criteria");
		user.waitForField("manu_name");
		user.type("", KeyEvent.VK_ENTER).type("tennis*", KeyEvent.VK_ESCAPE);
		user.waitFor("Highlight a stock item");
		user.waitForField("manu_name");
		user.type("", KeyEvent.VK_ESCAPE);
		user.waitFor("tennis racquet");
		user.waitForField("quantity");
		user.type("2", KeyEvent.VK_ENTER).waitFor("56.00");
		// the second item typed, ESC in its quantity field
		user.waitForField("stock_num").type("13", KeyEvent.VK_ENTER).type("EVR", KeyEvent.VK_ENTER);
		user.waitFor("swim cap").type("6", KeyEvent.VK_ESCAPE);
		user.end(20);
		assertEquals(101, ((Number) UserSession.query("SELECT customer_num FROM orders WHERE order_num = 1013")).intValue());
		assertEquals("5 EVR 56.00", UserSession.query("SELECT stock_num || ' ' || manu_code || ' ' || total_price FROM items WHERE order_num = 1013 AND item_num = 1"));
		assertEquals("13 EVR 75.00", UserSession.query("SELECT stock_num || ' ' || manu_code || ' ' || total_price FROM items WHERE order_num = 1013 AND item_num = 2"));
		assertEquals(2L, ((Number) UserSession.query("SELECT COUNT(*) FROM items WHERE order_num = 1013")).longValue());
	}

}
