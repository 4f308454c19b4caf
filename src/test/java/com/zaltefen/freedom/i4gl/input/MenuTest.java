package com.zaltefen.freedom.i4gl.input;

import static org.junit.Assert.assertEquals;

import com.zaltefen.freedom.i4gl.input.event.CommandAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputEvent;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class MenuTest {

	private Menu menu;

	private ArrayList ran = new ArrayList();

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

	private void run(User user) throws Throwable {
		user.with(new Runnable() {
			public void run() {
				menu.start();
			}
		});
	}

	/** Waits until the command has run and the menu waits again. */
	private void waitForCommands(User user, int count) throws Exception {
		while (ran.size() < count)
			Thread.sleep(20);
		user.waitFor(menu);
	}

	@Test(timeout = 30000)
	public void aLetterAndReturnRunTheirOptionsAndNextOptionMovesTheMenu() throws Throwable {
		menu = new Menu("MAIN");
		addOption("Query", "Exit", false);
		addOption("Add", null, false);
		addOption("Exit", null, true);
		run(new User() {
			void act() throws Exception {
				waitFor(menu);
				type(Menu.getCurrentItem(menu), 'q');
				waitForCommands(this, 1);
				press(Menu.getCurrentItem(menu), KeyEvent.VK_ENTER);
			}
		});
		assertEquals("[Query, Exit]", ran.toString());
	}

	@Test(timeout = 30000)
	public void hiddenOptionsCannotBeChosen() throws Throwable {
		menu = new Menu("MAIN");
		addOption("Query", null, false);
		addOption("Exit", null, true);
		menu.addInputListener(new InputAdapter() {
			public void beforeInput(InputEvent event) {
				menu.hideOption(0);
				menu.showOption(new String[] { "Exit" });
			}
		});
		run(new User() {
			void act() throws Exception {
				waitFor(menu);
				type(Menu.getCurrentItem(menu), 'q');
				press(Menu.getCurrentItem(menu), KeyEvent.VK_ENTER);
			}
		});
		assertEquals("[Exit]", ran.toString());
	}
}
