/*
 * Tests WindowLayout, which places components on a grid of character cells. A cell is as wide as
 * the width metric and as tall as the font height plus the line spacing. Forms are laid out by
 * packing them in a frame. Other tests cover negative rows, edge clipping and font changes.
 */
package com.zaltefen.freedom.i4gl.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calbeza.form.Cust;
import com.calbeza.form.Custcur;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

public class WindowLayoutTest {

	@BeforeClass
	public static void installContexts() {
		Context.setContext(new Context.DefaultContext());
		com.zaltefen.freedom.i4gl.lang.Context.setContext(new com.zaltefen.freedom.i4gl.lang.Context.DefaultContext());
	}

	// the pixels of the cells (col, row, width, height) of a layout
	private static Rectangle cells(WindowLayout l, int col, int row, int width, int height) {
		// For example, cells(l, 14, 2, 11, 1) starts 14 widths right and 2 lines down, and spans
		// 11 widths by 1 line.
		int line = l.getHeightMetrics() + l.getLineSpacing();
		return new Rectangle(col * l.getWidthMetrics(), row * line, width * l.getWidthMetrics(), height * line);
	}

	// shows the form in a frame, so that it and its groups are laid out
	private static WindowLayout show(Form form) {
		// pack lays out the form and its groups, and the layout stays on the form after the frame
		// is disposed.
		JFrame frame = new JFrame();
		frame.getContentPane().add(form);
		frame.pack();
		frame.dispose();
		return (WindowLayout) form.getLayout();
	}

	@Test
	public void custcurFieldsSitAtTheCellsTheFormNames() {
		Custcur form = new Custcur();
		WindowLayout l = show(form);
		assertTrue(l.getWidthMetrics() > 0 && l.getHeightMetrics() > 0);
		// The Custcur form is 63 cells wide and 9 lines high.
		assertEquals(new Dimension(63 * l.getWidthMetrics(), 9 * (l.getHeightMetrics() + l.getLineSpacing())),
				form.getPreferredSize());

		String[] names = { "customer_num", "fname", "lname", "company", "address1", "address2", "city", "state",
				"zipcode", "phone" };
		// Each entry is column, row and width in cells, one line high.
		int[][] at = { { 14, 2, 11 }, { 14, 3, 15 }, { 46, 3, 15 }, { 14, 4, 20 }, { 14, 5, 20 }, { 37, 5, 20 },
				{ 14, 6, 15 }, { 42, 6, 2 }, { 56, 6, 5 }, { 14, 7, 18 } };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], cells(l, at[i][0], at[i][1], at[i][2], 1), form.getField(names[i]).getBounds());
	}

	@Test
	public void custColumnsRepeatTheirFieldOnEachRowOfTheGroup() {
		Cust form = new Cust();
		WindowLayout l = show(form);
		FieldGroup company = (FieldGroup) form.getField("company");
		// The company column is a group of four rows starting at column 37, row 2. Each row holds
		// its own TextBox, laid out by the group's inner layout.
		assertEquals(cells(l, 37, 2, 20, 4), company.getBounds());
		assertEquals(4, company.getFieldCount());
		WindowLayout inner = (WindowLayout) company.getLayout();
		for (int row = 0; row < 4; row++) {
			assertTrue(company.get(row) instanceof TextBox);
			assertEquals(cells(inner, 0, row, 20, 1), company.get(row).getBounds());
		}
	}

	@Test
	public void negativeRowsCountFromTheBottomAndNothingRunsPastTheEdge() {
		WindowLayout l = new WindowLayout();
		JPanel panel = new JPanel(l);
		JLabel bottom = new JLabel("x"), corner = new JLabel("y");
		JPanel screen = new JPanel();
		// A preferred size of Integer.MAX_VALUE in both directions must be cut to the panel's 400
		// pixels by 10 lines.
		screen.setPreferredSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
		// Row -1 is the last row and width -1 runs to the right edge. In a panel 10 lines tall
		// this gives row 9, and width 400 - 2w from column 2.
		panel.add(bottom, new Rectangle(2, -1, -1, 1));
		// A Point constraint places the component at that cell with its preferred size.
		panel.add(corner, new Point(3, 1));
		panel.add(screen, new Point(0, 0));
		int line = l.getHeightMetrics(panel) + l.getLineSpacing();
		panel.setSize(400, 10 * line);
		panel.doLayout();
		int w = l.getWidthMetrics();
		assertEquals(new Rectangle(2 * w, 9 * line, 400 - 2 * w, line), bottom.getBounds());
		assertEquals(new Rectangle(new Point(3 * w, line), corner.getPreferredSize()), corner.getBounds());
		assertEquals(new Rectangle(0, 0, 400, 10 * line), screen.getBounds());
	}

	@Test
	public void updatedLayoutFollowsTheFontOfItsComponent() {
		WindowLayout l = new WindowLayout();
		JPanel panel = new JPanel();
		panel.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		// update ties the layout to the panel. Later metrics follow the panel's current font
		// without another update, and the width metric is the width of 'W'.
		l.update(panel);
		int small = l.getHeightMetrics();
		assertEquals(panel.getFontMetrics(panel.getFont()).getHeight(), small);
		panel.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 24));
		assertTrue(l.getHeightMetrics() > small);
		assertEquals(panel.getFontMetrics(panel.getFont()).charWidth('W'), l.getWidthMetrics());
	}
}
