package com.calbeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calbeza.form.Custform;
import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;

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
}
