/*
 * Tests what a Window shows: displayed text keeps its font, boxes can be drawn after the window
 * grows, and display colours stay with their fields and attributes. Attributes are enabled in the
 * context, so colours are applied.
 */
package com.zaltefen.freedom.i4gl.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What a window shows: text in a font and colours, boxes, after the window grows.
 */
public class WindowTest {

	@BeforeClass
	public static void installContexts() {
		// Overrides areAttributesEnabled so that attributes take effect in these tests.
		Context.setContext(new Context.DefaultContext() {
			public boolean areAttributesEnabled() {
				return true; // as in the application
			}
		});
		com.zaltefen.freedom.i4gl.lang.Context.setContext(new com.zaltefen.freedom.i4gl.lang.Context.DefaultContext());
	}

	/**
	 * Each test gets a window 400 by 100 pixels.
	 */
	private static Window window() {
		Window window = new Window("w");
		window.setBounds(0, 0, 400, 100);
		return window;
	}

	@Test
	public void textDisplayedInAFontShowsThatFont() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window window = window();
				window.getDisplayManager().displayAt("Hello", new Point(1, 1), new Attribute(Attribute.RED),
						new Font(Font.DIALOG, Font.BOLD, 17));
				AttributeSet letter = null;
				// Finds the text pane whose text contains "Hello" and reads the attributes of its
				// third character.
				for (Component line : window.getComponents())
					if (line instanceof JTextPane && ((JTextPane)line).getText().contains("Hello"))
						letter = ((JTextPane)line).getStyledDocument().getCharacterElement(2).getAttributes();
				assertTrue(StyleConstants.isBold(letter));
				assertEquals(17, StyleConstants.getFontSize(letter));
				assertEquals(Font.DIALOG, StyleConstants.getFontFamily(letter));
			}
		});
	}

	@Test
	public void aBoxFitsOnTheRowsAWindowGainsWhenOnlyItsHeightGrows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window window = window();
				// After the height grows from 100 to 400, a box at row 10 must fit. The test has
				// no assertion and passes if no drawBox call throws.
				window.getDisplayManager().drawBox(new Rectangle(0, 0, 3, 3), Color.BLACK);
				window.setBounds(0, 0, 400, 400);
				window.getDisplayManager().drawBox(new Rectangle(0, 10, 3, 3), Color.BLACK);
			}
		});
	}

	@Test
	public void displayColoursStayWithTheirFieldsAndAttributes() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Form form = new com.calbeza.form.Orderform(1);
				window().add(form, AbstractWindow.FORM_CONSTRAINT);
				Component order = form.getFields(new FieldRef[] { Form.getFldRef("order_num") })[0];
				Component po = form.getFields(new FieldRef[] { Form.getFldRef("po_num") })[0];
				// Displaying the order number in red must not recolour po_num, which is displayed
				// without an attribute afterwards.
				Color plain = po.getForeground();
				form.displayTo(new Component[] { order }, new Object[] { "1001" }, new Attribute(Attribute.RED));
				form.displayTo(new Component[] { po }, new Object[] { "B77836" });
				assertEquals(plain, po.getForeground());

				Attribute red = new Attribute(Attribute.RED);
				// Disabling and then enabling an attribute must give back the same display colour.
				Color shown = red.getColors(null, Attribute.DISPLAY_MODE)[0];
				red.setEnabled(false);
				red.setEnabled(true);
				assertEquals(shown, red.getColors(null, Attribute.DISPLAY_MODE)[0]);
			}
		});
	}

	@Test
	public void onlyBlackIsNormal() {
		// Only black counts as normal, and blue does not count as dim.
		assertTrue(new Attribute(Attribute.BLACK).isNormal());
		assertFalse(new Attribute(Attribute.RED).isNormal());
		assertFalse(new Attribute(Attribute.BLUE).isDim());
	}
}
