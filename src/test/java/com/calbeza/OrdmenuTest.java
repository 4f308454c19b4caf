/*
 * Drives Ordmenu with real keystrokes through UserSession, then checks the orders and items tables
 * with SQL once the program has ended. Before each test the stores data is reloaded and the
 * linkage cleared, so every test starts from the same rows. Each step waits for a screen text or a
 * focused field before it types, which keeps the keys in step with the program. The two modify
 * tests share a helper that leaves the session at the items input.
 */
package com.calbeza;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import org.junit.Before;
import org.junit.Test;

/** Ordmenu's ORDER menu on form Order, run as a user runs it. */
public class OrdmenuTest {
	@Before
	public void freshStores() throws Exception {
		UserSession.freshStores();
		// Needed because every test here starts Ordmenu again in the same JVM.
		UserSession.newLinkage();
	}

	@Test(timeout = 120000)
	public void addInsertsTheOrderAndItsItems() throws Throwable {
		UserSession user = new UserSession().start(Ordmenu.class);
		user.waitFor("ORDER").type("a");
		// Waiting for the customer's name confirms that customer 104 was found before the date
		// input starts.
		user.waitFor("Enter a customer number").type("104", KeyEvent.VK_ENTER).waitFor("Kowalski");
		// RETURN moves from the order date to the ship date, and ESC after the ship date ends the
		// order input.
		user.waitFor("Enter an order date").type("03/01/2025", KeyEvent.VK_ENTER).type("03/08/2025", KeyEvent.VK_ESCAPE);
		// Stock number 1, then manufacturer code BRK.
		user.waitFor("Enter a stock number.").type("1", KeyEvent.VK_ENTER).type("BRK", KeyEvent.VK_ENTER);
		// Quantity 2 gives a total of 900.00 on screen; the same value is checked in the items
		// table below.
		user.waitFor("baseball gloves").type("2", KeyEvent.VK_ENTER).waitFor("900.00");
		// RETURN after the last quantity too: the empty row it leads to is not stored
		user.waitForField("stock_num").type("12", KeyEvent.VK_ENTER).type("CNR", KeyEvent.VK_ENTER);
		user.waitFor("running shoes").type("3", KeyEvent.VK_ENTER).waitFor("135.00");
		user.waitForField("stock_num").type("", KeyEvent.VK_ESCAPE);
		user.waitFor("enter another order").type("n", KeyEvent.VK_ENTER);
		user.type("e");
		user.end(20);
		// The added order is expected to be the highest number, 1013.
		assertEquals(1013, ((Number) UserSession.query("SELECT MAX(order_num) FROM orders")).intValue());
		assertEquals(104, ((Number) UserSession.query("SELECT customer_num FROM orders WHERE order_num = 1013")).intValue());
		assertEquals("900.00", UserSession.query("SELECT total_price FROM items WHERE order_num = 1013 AND item_num = 1").toString());
		assertEquals("135.00", UserSession.query("SELECT total_price FROM items WHERE order_num = 1013 AND item_num = 2").toString());
		// Exactly two items: the empty row left by the last RETURN was not stored.
		assertEquals(2L, ((Number) UserSession.query("SELECT COUNT(*) FROM items WHERE order_num = 1013")).longValue());
	}

	@Test(timeout = 120000)
	public void queryShowsEachOrderAndDeleteRemovesTheChosenOne() throws Throwable {
		UserSession user = new UserSession().start(Ordmenu.class);
		user.waitFor("ORDER").type("q");
		// Customer 102 has orders 1002 and 1004.
		user.waitFor("Enter a customer number").type("102", KeyEvent.VK_ENTER);
		user.waitFor("Press ESC when you finish viewing").waitFor("football").type("", KeyEvent.VK_ESCAPE);
		// RETURN passes over order 1002 to order 1004
		user.waitFor("to select this order").type("", KeyEvent.VK_ENTER);
		user.waitFor("1004").waitFor("126.00").type("", KeyEvent.VK_ESCAPE);
		// y selects 1004, the order on screen after RETURN passed over 1002.
		user.waitFor("to select this order").type("y", KeyEvent.VK_ENTER);
		user.waitFor("Search for an order.").type("d").waitFor("want to delete this order").type("y", KeyEvent.VK_ENTER);
		user.type("e");
		user.end(20);
		// The deleted order and its items are both gone, and order 1002 keeps its 2 items.
		assertEquals(0L, ((Number) UserSession.query("SELECT COUNT(*) FROM orders WHERE order_num = 1004")).longValue());
		assertEquals(0L, ((Number) UserSession.query("SELECT COUNT(*) FROM items WHERE order_num = 1004")).longValue());
		assertEquals(2L, ((Number) UserSession.query("SELECT COUNT(*) FROM items WHERE order_num = 1002")).longValue());
	}

	@Test(timeout = 120000)
	public void modifyRewritesTheItemsOfTheChosenOrder() throws Throwable {
		UserSession user = modifyItemsOfFirstOrder("101");
		// quantity 1 of the first item becomes 3
		user.type("", KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
		user.waitForField("quantity").type("", KeyEvent.VK_DELETE);
		// Quantity 3 at 250.00 each gives the 750.00 waited for before ESC ends the items input.
		user.type("3", KeyEvent.VK_ENTER).waitFor("750.00").type("", KeyEvent.VK_ESCAPE);
		user.type("e");
		user.end(20);
		// Both the quantity and the recomputed total_price of order 1001's item are stored.
		assertEquals(3, ((Number) UserSession.query("SELECT quantity FROM items WHERE order_num = 1001")).intValue());
		assertEquals("750.00", UserSession.query("SELECT total_price FROM items WHERE order_num = 1001").toString());
	}

	@Test(timeout = 120000)
	public void modifyDeletingAnItemKeepsTheItemThatMovesUp() throws Throwable {
		UserSession user = modifyItemsOfFirstOrder("102");
		// F2 deletes item 1 (football); item 2 (baseball bat) moves up
		user.press(0, KeyEvent.VK_F2).type("", KeyEvent.VK_ESCAPE);
		user.type("e");
		user.end(20);
		assertEquals(1L, ((Number) UserSession.query("SELECT COUNT(*) FROM items WHERE order_num = 1002")).longValue());
		// The remaining row now has item_num 1, with stock 3 CNR and 240.00.
		assertEquals("1 3 CNR 240.00", UserSession.query("SELECT CONCAT_WS(' ', item_num, stock_num, manu_code, total_price) FROM items WHERE order_num = 1002"));
	}

	/** Chooses the customer's first order, then Modify, its items only: the items input waits for keys. */
	private static UserSession modifyItemsOfFirstOrder(String customer) throws Exception {
		UserSession user = new UserSession().start(Ordmenu.class);
		user.waitFor("ORDER").type("q");
		user.waitFor("Enter a customer number").type(customer, KeyEvent.VK_ENTER);
		user.waitFor("Press ESC when you finish viewing").type("", KeyEvent.VK_ESCAPE);
		user.waitFor("to select this order").type("y", KeyEvent.VK_ENTER);
		user.waitFor("Search for an order.").type("m");
		// n skips the order and ship dates, so only the items input runs.
		user.waitFor("change the order or ship date").type("n", KeyEvent.VK_ENTER);
		user.waitFor("change any items").type("y", KeyEvent.VK_ENTER);
		return user.waitFor("Enter a stock number.");
	}
}
