/*
 * Tests the calendar of a DateBox: moving by day, week and month, picking a month from the title
 * menu, clicking a day, and toggling the pop-up. Both Context classes are installed once, because
 * the box and the lang Date depend on them. Expected values go through the lang Date's toString,
 * so they compare in the same text form the box adapter returns.
 */
package com.zaltefen.freedom.i4gl.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

public class DateChooserTest {

	@BeforeClass
	public static void installContexts() {
		Context.setContext(new Context.DefaultContext());
		com.zaltefen.freedom.i4gl.lang.Context.setContext(new com.zaltefen.freedom.i4gl.lang.Context.DefaultContext());
	}

	/**
	 * Builds the expected box text by formatting a Calendar date through the lang Date.
	 */
	private static String dateText(int year, int month, int day) {
		return new com.zaltefen.freedom.i4gl.lang.Date().set(new GregorianCalendar(year, month, day).getTime())
				.toString();
	}

	// the day cell of the month showing the day
	private static JLabel dayLabel(Container c, String day) {
		// Searches the tree depth-first for an enabled label with the given text. The label must
		// have no mouse listener itself while its parent has one, so the parent is the cell that
		// takes the click.
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JLabel && ((JLabel) cs[i]).isEnabled() && day.equals(((JLabel) cs[i]).getText())
					&& cs[i].getMouseListeners().length == 0 && c.getMouseListeners().length > 0)
				return (JLabel) cs[i];
			if (cs[i] instanceof Container) {
				JLabel l = dayLabel((Container) cs[i], day);
				if (l != null)
					return l;
			}
		}
		return null;
	}

	@Test
	public void movesAndSelectedDateGoIntoTheBox() {
		DateBox box = new DateBox();
		DateChooser chooser = box.getDateChooser();
		chooser.setSource(box);
		// 31 January plus one month gives 29 February 2024, because the day is cut to the end of
		// the shorter, leap-year month.
		chooser.setDate(new GregorianCalendar(2024, Calendar.JANUARY, 31).getTime());
		chooser.nextMonth();
		chooser.selectDate();
		assertEquals(dateText(2024, Calendar.FEBRUARY, 29), box.getAdapter().getValue());
		assertTrue(box.getAdapter().isModified());

		// From 29 Feb 2024 the steps give 1 Mar, then 8 Mar, 7 Mar, 29 Feb, and at last 29 Jan.
		chooser.nextDay();
		chooser.nextWeek();
		chooser.previousDay();
		chooser.previousWeek();
		chooser.previousMonth();
		chooser.selectDate();
		assertEquals(dateText(2024, Calendar.JANUARY, 29), box.getAdapter().getValue());

		// a shorter month picked from the title menu is shown, not the month after it
		chooser.setDate(new GregorianCalendar(2024, Calendar.JANUARY, 31).getTime());
		((javax.swing.JMenu) DateChooser.popupMenuOf(chooser).getComponent(0)).getItem(Calendar.FEBRUARY).doClick();
		// The title label must name February; a 31st carried into February would have rolled over
		// into March.
		assertEquals(new java.text.DateFormatSymbols().getMonths()[Calendar.FEBRUARY] + " 2024", ((JLabel) chooser.popupInvoker).getText());
	}

	@Test
	public void clickingADayPutsItIntoTheBox() {
		DateBox box = new DateBox();
		DateChooser chooser = box.getDateChooser();
		chooser.setSource(box);
		chooser.setDate(new GregorianCalendar(2023, Calendar.MARCH, 1).getTime());
		JLabel fifteen = dayLabel(chooser, "15");
		Container cell = fifteen.getParent();
		// The click goes to the cell that holds the label, since the cell carries the mouse
		// listener.
		cell.dispatchEvent(new MouseEvent(cell, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		assertEquals(dateText(2023, Calendar.MARCH, 15), box.getAdapter().getValue());
	}

	@Test
	public void togglingTheBoxShowsTheCalendarUnderIt() {
		DateBox box = new DateBox();
		JFrame frame = new JFrame();
		frame.getContentPane().add(box);
		frame.pack();
		// The box is packed in a frame first, so it has a place on the screen for the calendar to
		// appear under.
		box.togglePopup();
		DateChooser chooser = box.getDateChooser();
		assertTrue(chooser.isPopupVisible());
		// The shown calendar takes exactly its preferred size and is added to a parent; a second
		// toggle hides it.
		assertEquals(chooser.getPreferredSize(), chooser.getSize());
		assertTrue(chooser.getParent() != null);
		box.togglePopup();
		assertFalse(chooser.isPopupVisible());
		frame.dispose();
	}
}
