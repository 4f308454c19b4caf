/*
 * Tests the D4_Main desktop program. One test builds the application and a form directly inside
 * GUIApplication. The others start the program through d4Main, drive its menus, toolbar, dialogs
 * and forms with clicks and keys, and then check the stores database and the windows on screen.
 * Before each start, d4Main reloads the data, disposes any leftover dialog and calls
 * forgetEarlierPrograms, which also runs after the class. Report output is read back from
 * previewer windows, found by their Zoom + button. The exit path is checked by trapping
 * System.exit.
 */
package com.calbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calbeza.form.Custform;
import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Test;

public class D4MainTest {

	@Test(timeout = 30000)
	public void d4MainAndTheQuery1FormFindTheirClassesAndImages() {
		GUIApplication.setFactory();
		final GUIApplication app = (GUIApplication) AppFactory.create("D4_Main", new String[0]);
		// A Runnable cannot return values, so it stores what it builds in this array. The
		// assertions below expect start to have run the runnable before it returns.
		final Object[] built = new Object[2];
		app.start(new Runnable() {
			public void run() {
				built[0] = D4_Main.getInstance(app);
				built[1] = new Custform(3);
			}
		}, true);
		assertNotNull(built[0]);
		// the Find banner, a blank placeholder image
		assertEquals(1, ((Custform) built[1]).jLabel1.getIcon().getIconWidth());
	}

	/** D4_Main on a fresh stores database, connected through the dialog's From Properties. */
	private static UserSession d4Main() throws Exception {
		// The data is reloaded first, so every test sees the 18 original customers.
		UserSession.freshStores();
		// a dialog a failed test left
		java.awt.Window[] windows = java.awt.Window.getWindows();
		// Only JDialogs are disposed; frames and other windows stay open.
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof javax.swing.JDialog)
				windows[i].dispose();
		forgetEarlierPrograms();
		UserSession user = new UserSession().start(D4_Main.class);
		// Clicking From Properties in the connection dialog is what connects. StatusBar on screen
		// marks the desktop as ready for input.
		user.click("From Properties");
		return user.waitFor("StatusBar");
	}

	/** One program a JVM: the menu bar is static and the linkage keeps the first application. */
	@AfterClass
	public static void forgetEarlierPrograms() throws Exception {
		// The static menu bar would otherwise still hold the menus built by an earlier start.
		D4_Main.jMenuBar1.removeAll();
		// The instance field cannot be reached directly, so reflection opens it. Setting it to
		// null lets the next start create a fresh linkage.
		Field linkage = D4main$Linkage.class.getDeclaredField("instance");
		linkage.setAccessible(true);
		linkage.set(null, null);
	}

	@Test(timeout = 60000)
	public void startsWithMenuBarToolbarAndStatusLine() throws Throwable {
		d4Main();
		String screen = UserSession.screen();
		// The whole screen text is the failure message, so a missing menu shows what was there
		// instead.
		assertTrue(screen, screen.contains("File") && screen.contains("Modules") && screen.contains("Help"));
	}

	@Test(timeout = 60000)
	public void oneAddInsertsTheTypedCustomer() throws Throwable {
		UserSession user = d4Main();
		user.click("Customers>One Add").waitFor("Enter customer information.");
		user.type("Jane", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ENTER).type("Acme", KeyEvent.VK_ENTER);
		// the phone's mask: typing starts at its first position
		user.type("", KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER, KeyEvent.VK_ENTER);
		// Ten digits are typed without dashes, and the stored phone 775-555-0199 shows the mask
		// added them.
		user.waitForField("phone").type("7755550199", KeyEvent.VK_ESCAPE).waitFor("Row added.");
		assertEquals(119, ((Number) UserSession.query("SELECT customer_num FROM customer WHERE lname = ?", "Doe")).intValue());
		assertEquals("775-555-0199", String.valueOf(UserSession.query("SELECT phone FROM customer WHERE lname = ?", "Doe")).trim());
		assertTrue(UserSession.screen().contains("119"));
	}

	@Test(timeout = 60000)
	public void theInterruptKeyDiscardsTheRowBeingAdded() throws Throwable {
		UserSession user = d4Main();
		user.click("Customers>One Add").waitFor("Enter customer information.");
		// Control-Delete is the interrupt key here. The count stays at 18, the fresh total, so
		// nothing was inserted.
		user.type("Jane").press(KeyEvent.VK_CONTROL, KeyEvent.VK_DELETE).waitFor("Row discarded.");
		assertEquals(18, ((Number) UserSession.query("SELECT COUNT(*) FROM customer")).intValue());
	}

	@Test(timeout = 60000)
	public void updateWithoutASelectedCustomerSaysSo() throws Throwable {
		UserSession user = d4Main();
		// Update needs a customer picked with Find first. Without one it shows this message, which
		// OK closes.
		user.click("Customers>Update").waitFor("No customer has been chosen.");
		user.click("OK");
	}

	@Test(timeout = 90000)
	public void manyAddInsertsRowsWhileTheAnswerIsYes() throws Throwable {
		UserSession user = d4Main();
		user.click("Customers>Many Add").waitFor("Enter customer information.");
		user.type("Jane", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ESCAPE);
		user.waitFor("Do you want to enter another row").type("y", KeyEvent.VK_ENTER);
		user.waitFor("Enter customer information.");
		// Both added rows share the last name Doe, so counting by lname gives 2.
		user.type("John", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ESCAPE);
		user.waitFor("Do you want to enter another row").type("n", KeyEvent.VK_ENTER);
		user.waitFor("Row added.");
		assertEquals(2, ((Number) UserSession.query("SELECT COUNT(*) FROM customer WHERE lname = ?", "Doe")).intValue());
	}

	@Test(timeout = 90000)
	public void findBrowsesWithTheToolbarThenUpdatesAndDeletesTheSelectedCustomer() throws Throwable {
		UserSession user = d4Main();
		user.click("Customers>Find").waitFor("Use query-by-example");
		user.type("", KeyEvent.VK_ESCAPE).waitFor("Laura");
		// Previous after Last gives the second-to-last row, Vera. Previous at the first row shows
		// a message instead of moving.
		user.click("Next").waitFor("Samuel");
		user.click("Last").waitFor("Walter");
		user.click("Previous").waitFor("Vera");
		user.click("First").waitFor("Laura");
		user.click("Previous").waitFor("No more customers in this direction");
		// OK closes the message. Select makes Laura, customer 101, the chosen customer for the
		// Update and Delete that follow.
		user.click("OK").click("Select");
		user.click("Customers>Update");
		// The X typed at the start of fname goes in front of Laura, so the row reads XLaura.
		user.type("X", KeyEvent.VK_ESCAPE).waitFor("Row updated.");
		assertEquals("XLaura", String.valueOf(UserSession.query("SELECT fname FROM customer WHERE customer_num = 101")).trim());
		user.click("Customers>Delete").waitFor("Are you sure you want to delete this customer");
		user.type("y", KeyEvent.VK_ENTER).waitFor("Row deleted.");
		assertEquals(0, ((Number) UserSession.query("SELECT COUNT(*) FROM customer WHERE customer_num = 101")).intValue());
	}

	@Test(timeout = 90000)
	public void orderAddEntersTheItemsInTheGrid() throws Throwable {
		UserSession user = d4Main();
		user.click("Orders>Add").waitFor("Enter a customer number:");
		// Once the customer is found, TAB moves to the PO number. ESC after the next header field
		// ends the header and opens the item grid.
		user.type("101", KeyEvent.VK_ENTER).waitFor("Baxter Outfitters");
		user.type("", KeyEvent.VK_TAB).type("PO1", KeyEvent.VK_ENTER).type("fast", KeyEvent.VK_ESCAPE);
		user.waitFor("Enter a stock number");
		// First item: stock 5, maker EVR, quantity 2. Its 56.00 must show before the second item
		// is typed.
		user.type("5", KeyEvent.VK_TAB).type("EVR", KeyEvent.VK_TAB).type("2", KeyEvent.VK_TAB).waitFor("56.00");
		// the second item, ESC in its quantity field
		user.type("13", KeyEvent.VK_TAB).type("EVR", KeyEvent.VK_TAB).type("6", KeyEvent.VK_ESCAPE).waitFor("Order added.");
		Object order = UserSession.query("SELECT order_num FROM orders WHERE po_num = ? AND customer_num = 101", "PO1");
		// A delta of 0.001 absorbs rounding when the decimal price is read as a double.
		assertEquals(56.0, ((Number) UserSession.query("SELECT total_price FROM items WHERE order_num = ? AND item_num = 1", order)).doubleValue(), 0.001);
		assertEquals("13", String.valueOf(UserSession.query("SELECT stock_num FROM items WHERE order_num = ? AND item_num = 2", order)));
		assertEquals(2L, ((Number) UserSession.query("SELECT COUNT(*) FROM items WHERE order_num = ?", order)).longValue());
		// 56.00 for the first item plus 75.00 for the second gives the order total of 131.00 shown
		// on screen.
		assertTrue(UserSession.screen().contains("131.00"));
	}

	@Test(timeout = 90000)
	public void ctrlBInTheGridPicksFromTheStockReadAtStart() throws Throwable {
		UserSession user = d4Main();
		user.click("Orders>Add").waitFor("Enter a customer number:");
		user.type("101", KeyEvent.VK_ENTER).waitFor("Baxter Outfitters");
		user.type("", KeyEvent.VK_TAB).type("PO2", KeyEvent.VK_ESCAPE).waitFor("Enter a stock number");
		// Control-B opens the stock list. The first ESC takes the highlighted row, which the final
		// query shows is stock 1 with maker ACM.
		user.press(KeyEvent.VK_CONTROL, KeyEvent.VK_B).waitFor("Highlight a stock item and press ESC");
		assertTrue(UserSession.screen().contains("Delta Gear"));
		user.type("", KeyEvent.VK_ESCAPE);
		// Without this wait, the second ESC could reach the closing list instead of the grid and
		// would not end the order.
		while (UserSession.screen().contains("Delta Gear"))
			Thread.sleep(50);
		user.type("", KeyEvent.VK_ESCAPE).waitFor("Order added.");
		Object order = UserSession.query("SELECT order_num FROM orders WHERE po_num = ?", "PO2");
		assertEquals("ACM", String.valueOf(UserSession.query("SELECT manu_code FROM items WHERE order_num = ? AND stock_num = 1", order)).trim());
	}

	@Test(timeout = 90000)
	public void orderFindShowsTheCustomersOrdersWithTheirItems() throws Throwable {
		UserSession user = d4Main();
		user.click("Orders>Find").waitFor("Enter a customer number:");
		// Customer 104's orders list PO B77930. ESC ends the viewing, y selects the order, and
		// 1000.00 must then be on screen.
		user.type("104", KeyEvent.VK_ENTER).waitFor("Press ESC when you finish viewing");
		assertTrue(UserSession.screen().contains("B77930"));
		user.type("", KeyEvent.VK_ESCAPE).waitFor("Enter 'y' to select this order");
		user.type("y", KeyEvent.VK_ENTER);
		assertTrue(UserSession.screen().contains("1000.00"));
	}

	@Test(timeout = 90000)
	public void labelsAndAccountsGoToThePreviewer() throws Throwable {
		UserSession user = d4Main();
		// the interrupt key ends the query and gives the menus back
		user.click("Reports>Labels").waitFor("Use query-by-example to select customer list");
		user.press(KeyEvent.VK_CONTROL, KeyEvent.VK_DELETE).waitFor("Label print request aborted").click("OK");
		user.click("Reports>Labels").waitFor("Use query-by-example to select customer list");
		// 101 as the criterion limits the labels to one customer. The previewer has to appear
		// before its lines can be read.
		user.type("101", KeyEvent.VK_ESCAPE);
		waitForPreviewers(1);
		// no address2: no blank line between the street and the city
		assertEquals("[Laura Baxter, Baxter Outfitters, 12 Harbor Rd, Portland, OR  97201]", labelLines().subList(0, 4).toString());
		closePreviewers();
		// Accounts needs no input and opens its own previewer.
		user.click("Reports>Accounts");
		waitForPreviewers(1);
		closePreviewers();
		// the menus are back; the query ends, so that no input of this program waits on
		user.click("Reports>Labels").waitFor("Use query-by-example to select customer list").type("", KeyEvent.VK_ESCAPE);
		waitForPreviewers(1);
		closePreviewers();
	}

	/** Closes the previewers, as their window's close box does. */
	private static void closePreviewers() throws Exception {
		// Sending WINDOW_CLOSING instead of calling dispose lets each previewer run its own close
		// handling. The wait for zero then confirms they all closed.
		java.awt.Window[] windows = java.awt.Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i].isShowing() && hasButton(windows[i], "Zoom +"))
				windows[i].dispatchEvent(new java.awt.event.WindowEvent(windows[i], java.awt.event.WindowEvent.WINDOW_CLOSING));
		waitForPreviewers(0);
	}

	/** The lines of the first page of the previewer shown, without their trailing blanks. */
	private static java.util.List<String> labelLines() throws Exception {
		final java.util.List<String> lines = new java.util.ArrayList<String>();
		// The window tree is read on the event thread through invokeAndWait. Exceptions are
		// wrapped because run cannot throw checked ones.
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				java.awt.Window[] windows = java.awt.Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					if (windows[i].isShowing() && hasButton(windows[i], "Zoom +"))
						try {
							// ReportsTest.collect gathers the previewer's pages, and get(0) takes
							// the first one. Its text lines are then stripped of trailing
							// whitespace.
							for (String line : ReportsTest.lines(ReportsTest.collect(windows[i], new java.util.ArrayList<com.zaltefen.freedom.i4gl.report.output.printer.Page>()).get(0)))
								lines.add(line.replaceAll("\\s+$", ""));
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
			}
		});
		return lines;
	}

	/** Waits until so many report previewers show. */
	private static void waitForPreviewers(int count) throws Exception {
		// Allows 20 seconds. On timeout, the failure message carries the last count found and the
		// screen text.
		long end = System.currentTimeMillis() + 20000;
		int shown = 0;
		// Polls every 100 ms until exactly count previewers show, so this also waits for
		// previewers to go away when count is 0.
		while ((shown = previewers()) != count) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError(shown + " previewers: " + UserSession.screen());
			Thread.sleep(100);
		}
	}

	/**
	 * Counts each showing window that contains a button labelled Zoom +.
	 */
	private static int previewers() {
		int count = 0;
		java.awt.Window[] windows = java.awt.Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i].isShowing() && hasButton(windows[i], "Zoom +"))
				count++;
		return count;
	}

	/**
	 * Searches the component tree depth-first for a button whose text matches exactly. The first
	 * match ends the search.
	 */
	private static boolean hasButton(java.awt.Component c, String text) {
		if (c instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) c).getText()))
			return true;
		if (c instanceof java.awt.Container) {
			java.awt.Component[] children = ((java.awt.Container) c).getComponents();
			for (int i = 0; i < children.length; i++)
				if (hasButton(children[i], text))
					return true;
		}
		return false;
	}

	/** Runs the action with System.exit trapped; returns the status it was called with, or null. */
	private static Integer exitStatus(UserSession user, String[] clicks) throws Exception {
		final Integer[] status = new Integer[1];
		// The trap allows every other permission. For exit it records the code and throws, so the
		// JVM keeps running and the test can read the status.
		SecurityManager trap = new SecurityManager() {
			public void checkPermission(java.security.Permission perm) {
			}

			public void checkExit(int code) {
				status[0] = Integer.valueOf(code);
				throw new SecurityException("exit trapped");
			}
		};
		// The manager is removed in finally, so later tests run without it even if a click fails.
		System.setSecurityManager(trap);
		try {
			for (int i = 0; i < clicks.length; i++)
				user.click(clicks[i]);
			// Waits up to 10 seconds, because the exit call may come after the click returns. If
			// no exit comes, null is returned.
			long end = System.currentTimeMillis() + 10000;
			while (status[0] == null && System.currentTimeMillis() < end)
				Thread.sleep(50);
		} finally {
			System.setSecurityManager(null);
		}
		return status[0];
	}

	@Test(timeout = 60000)
	public void fileExitAsksAndEndsOnYes() throws Throwable {
		UserSession user = d4Main();
		user.click("File>Exit").waitFor("Would you like to exit application now ?");
		// No must leave the program running, which StatusBar still on screen shows.
		user.click("No");
		assertTrue(UserSession.screen().contains("StatusBar"));
		user.click("File>Exit").waitFor("Would you like to exit application now ?");
		assertEquals(Integer.valueOf(0), exitStatus(user, new String[] { "Yes" }));
	}

	@Test(timeout = 60000)
	public void connectionToAServerThatFailsIsReportedAndCancelEnds() throws Throwable {
		UserSession.freshStores();
		UserSession user = new UserSession().start(D4_Main.class);
		// Accepting the connection dialog without From Properties brings up the connection error.
		// Cancel must then end the program with status 0.
		user.click("Accept").waitFor("Impossible to stablish database connection.");
		user.click("OK");
		assertEquals(Integer.valueOf(0), exitStatus(user, new String[] { "Cancel" }));
	}

	@Test(timeout = 90000)
	public void editCutCopyPasteMoveTextBetweenFields() throws Throwable {
		UserSession user = d4Main();
		user.click("Customers>One Add").waitFor("Enter customer information.");
		// Shift+Home selects the typed Jane, and Copy takes it. It is pasted into lname, the next
		// field. Acme is then cut from company and pasted into address1 with the Paste, Ctrl + v
		// button.
		user.type("Jane").press(KeyEvent.VK_SHIFT, KeyEvent.VK_HOME).clickWithMouse("Edit>Copy");
		user.type("", KeyEvent.VK_ENTER).clickWithMouse("Edit>Paste").type("", KeyEvent.VK_ENTER);
		user.type("Acme").press(KeyEvent.VK_SHIFT, KeyEvent.VK_HOME).clickWithMouse("Edit>Cut");
		user.type("", KeyEvent.VK_ENTER).click("Paste, Ctrl + v").type("", KeyEvent.VK_ESCAPE).waitFor("Row added.");
		assertEquals("Jane", String.valueOf(UserSession.query("SELECT lname FROM customer WHERE customer_num = 119")).trim());
		assertEquals("Acme", String.valueOf(UserSession.query("SELECT address1 FROM customer WHERE customer_num = 119")).trim());
		// The cut leaves company empty, and the row stores NULL there.
		assertEquals(null, UserSession.query("SELECT company FROM customer WHERE customer_num = 119"));
	}

	@Test(timeout = 60000)
	public void helpAboutAndNotImplementedItemsShowTheirDialogs() throws Throwable {
		UserSession user = d4Main();
		user.click("Help>About").waitFor("Stores demo");
		user.click("OK");
		// Orders>Update shows a not-implemented message instead of a form, and OK closes it.
		user.click("Orders>Update").waitFor("This option has not been implemented");
		user.click("OK");
	}

	@Test(timeout = 60000)
	public void d4LoadFillsTheEmptyDatabaseFromTheUnlFiles() throws Throwable {
		// The counts and the PO number of order 1003 check the data that freshStores loads into
		// the database.
		UserSession.freshStores();
		assertEquals(18, ((Number) UserSession.query("SELECT COUNT(*) FROM customer")).intValue());
		assertEquals(50, ((Number) UserSession.query("SELECT COUNT(*) FROM state")).intValue());
		assertEquals("B77930", String.valueOf(UserSession.query("SELECT po_num FROM orders WHERE order_num = 1003")).trim());
	}
}
