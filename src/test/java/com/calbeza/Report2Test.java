package com.calbeza;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.report.output.printer.Page;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** Report2, the customer list, run as a user runs it: its page shows in the previewer. */
public class Report2Test {
	@Before
	public void freshStores() throws Exception {
		UserSession.freshStores();
	}

	private static int pages(Component c) {
		int count = c instanceof Page ? 1 : 0;
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++)
				count += pages(children[i]);
		}
		return count;
	}

	@Test(timeout = 60000)
	public void customerListShowsItsPageInThePreviewer() throws Throwable {
		UserSession user = new UserSession().start(Report2.class);
		final Window[] previewer = new Window[1];
		final int[] pages = new int[1];
		while (previewer[0] == null) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
						if (windows[i].isShowing() && pages(windows[i]) > 0) {
							previewer[0] = windows[i];
							pages[0] = pages(windows[i]);
						}
				}
			});
		}
		// the 18 customers fit on one page: its thumbnail and the page shown
		assertEquals(2, pages[0]);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				previewer[0].dispatchEvent(new WindowEvent(previewer[0], WindowEvent.WINDOW_CLOSING));
			}
		});
		user.end(15);
	}
}
