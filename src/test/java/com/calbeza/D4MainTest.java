package com.calbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calbeza.form.Custform;
import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import org.junit.Test;

public class D4MainTest {

	@Test(timeout = 30000)
	public void d4MainAndTheQuery1FormFindTheirClassesAndImages() {
		GUIApplication.setFactory();
		final GUIApplication app = (GUIApplication) AppFactory.create("D4_Main", new String[0]);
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
		UserSession.freshStores();
		// one program a JVM: the menu bar is static and the linkage keeps the first application
		D4_Main.jMenuBar1.removeAll();
		Field linkage = D4main$Linkage.class.getDeclaredField("instance");
		linkage.setAccessible(true);
		linkage.set(null, null);
		UserSession user = new UserSession().start(D4_Main.class);
		user.click("From Properties");
		try { return user.waitFor("StatusBar"); } catch (AssertionError e) { try { user.end(1); } catch (Throwable t) { t.printStackTrace(); } throw e; }
	}

	@Test(timeout = 60000)
	public void startsWithMenuBarToolbarAndStatusLine() throws Throwable {
		d4Main();
		String screen = UserSession.screen();
		assertTrue(screen, screen.contains("File") && screen.contains("Modules") && screen.contains("Help"));
	}

	@Test(timeout = 60000)
	public void oneAddInsertsTheTypedCustomer() throws Throwable {
		UserSession user = d4Main();
		user.click("Customers>One Add").waitFor("Enter customer information.");
		user.type("Jane", KeyEvent.VK_ENTER).type("Doe", KeyEvent.VK_ENTER).type("Acme", KeyEvent.VK_ESCAPE);
		user.waitFor("Row added.");
		assertEquals(119, ((Number) UserSession.query("SELECT customer_num FROM customer WHERE lname = ?", "Doe")).intValue());
		assertTrue(UserSession.screen().contains("119"));
	}
}
