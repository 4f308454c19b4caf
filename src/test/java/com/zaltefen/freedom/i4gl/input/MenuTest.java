/*
 * Tests MENU with the options Query, Add and Exit. Each option's action records its name, marked
 * when it ran on the event thread, and can move the menu with nextOption or end it with stop. The
 * User thread types an option's letter or presses Return on the current item. The onlyExit variant
 * hides the first option in beforeInput, before anything can be chosen.
 */
package com.zaltefen.freedom.i4gl.input;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MenuTest {

	private Menu menu;

	private ArrayList ran = new ArrayList();

	/**
	 * The entry has no suffix when the action runs off the event thread, so the expected lists
	 * also check that actions run on the program thread.
	 */
	private void addOption(final String option, final String next, final boolean exit) {
		menu.addCommandListener(new CommandAdapter(option, option + " rows.") {
			public void actionPerformed(ActionEvent e) {
				ran.add(option + (SwingUtilities.isEventDispatchThread() ? " on the event thread" : ""));
				if (next != null)
					menu.nextOption(next);
				if (exit)
					menu.stop();
			}
		});
	}

	/** Runs MENU "MAIN" with Query (NEXT OPTION "Exit"), Add and Exit (EXIT MENU). */
	private void run(final boolean onlyExit, User user) throws Throwable {
		user.with(new Runnable() {
			public void run() {
				menu = new Menu("MAIN");
				addOption("Query", "Exit", false);
				addOption("Add", null, false);
				addOption("Exit", null, true);
				if (onlyExit)
					menu.addInputListener(new InputAdapter() {
						public void beforeInput(InputEvent event) {
							// Hides Query before the menu takes input, so 'q' matches no visible
							// option; the test expects Return then to run Exit.
							menu.hideOption(0);
							menu.showOption(new String[] { "Exit" });
						}
					});
				menu.start();
			}
		});
	}

	private Component currentItem(User user) throws Exception {
		return Menu.getCurrentItem((Menu)user.waitForInput());
	}

	@Test(timeout = 30000)
	public void aLetterAndReturnRunTheirOptionsAndNextOptionMovesTheMenu() throws Throwable {
		run(false, new User() {
			void act() throws Exception {
				type(currentItem(this), 'q');
				// Waits until Query has run and its nextOption has moved the menu to Exit, so
				// Return on the current item runs Exit.
				while (ran.size() == 0)
					Thread.sleep(20);
				press(currentItem(this), KeyEvent.VK_ENTER);
			}
		});
		assertEquals("[Query, Exit]", ran.toString());
	}

	@Test(timeout = 30000)
	public void hiddenOptionsCannotBeChosen() throws Throwable {
		run(true, new User() {
			void act() throws Exception {
				type(currentItem(this), 'q');
				press(currentItem(this), KeyEvent.VK_ENTER);
			}
		});
		assertEquals("[Exit]", ran.toString());
	}
}
