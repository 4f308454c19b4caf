/*
 * Tests the window manager of a running program. run creates a GUIApplication and starts a program
 * that hands its window manager to a Job; the Job's asserts run on the program thread. Results
 * needed once the program has ended are kept in final arrays. The help test adds its own thread
 * that scans the open AWT windows for a showing HelpWindow, records its text and disposes it, so
 * that showHelp can return.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.gui.Window;
import com.zaltefen.freedom.i4gl.input.BasicInput;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.FocusManager;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

public class WindowManagerTest {

	@BeforeClass
	public static void setFactory() {
		GUIApplication.setFactory();
	}

	/** Runs the job as a program. */
	private static void run(final Job job) {
		final GUIApplication app = (GUIApplication)AppFactory.create("WindowManagerTest", new String[0]);
		app.start(new Runnable() {
			public void run() {
				job.run(app.getWindowManager());
			}
		}, true);
	}

	interface Job {
		void run(WindowManager wm);
	}

	@Test
	public void closingTheCurrentWindowMakesTheNextOneCurrent() {
		run(new Job() {
			public void run(WindowManager wm) {
				Window first = new Window("first", new Rectangle(2, 2, 20, 5));
				Window second = new Window("second", new Rectangle(4, 4, 20, 5));
				wm.add(first);
				wm.add(second);
				// The window added last is current, and removing it makes the one added before it
				// current again.
				assertSame(second, wm.getCurrentWindow());
				wm.remove(second);
				assertSame(first, wm.getCurrentWindow());
			}
		});
	}

	@Test
	public void currentWindowComesToTheFront() {
		run(new Job() {
			public void run(WindowManager wm) {
				Window first = new Window("first", new Rectangle(2, 2, 20, 5));
				wm.add(first);
				wm.add(new Window("second", new Rectangle(4, 4, 20, 5)));
				wm.setCurrent(first);
				// first was added before second, and the test expects setCurrent to bring it to
				// position 0 on the desktop.
				assertEquals(0, wm.getDesktop().getPosition(first));
			}
		});
	}

	@Test
	public void inputsGetTheKeysWhileTheProgramRuns() {
		final FocusManager[] during = new FocusManager[1];
		run(new Job() {
			public void run(WindowManager wm) {
				wm.getCurrentWindow();
				// Read while the program runs; after the program ends, the test expects the
				// current focus manager to differ again.
				during[0] = FocusManager.getCurrentManager();
			}
		});
		assertSame(BasicInput.getInputFocusManager(), during[0]);
		assertNotSame(BasicInput.getInputFocusManager(), FocusManager.getCurrentManager());
	}

	@Test
	public void aDigitOrSignLabelNamesThatKey() {
		final Key[] keys = new Key[2];
		run(new Job() {
			public void run(WindowManager wm) {
				// A digit label and a sign label map to the key codes VK_5 and VK_COMMA.
				keys[0] = wm.getKey("5");
				keys[1] = wm.getKey(",");
			}
		});
		assertSame(Key.getKey(KeyEvent.VK_5), keys[0]);
		assertSame(Key.getKey(KeyEvent.VK_COMMA), keys[1]);
	}

	@Test
	public void helpShowsTheMessageUntilItIsClosed() {
		final String[] shown = new String[1];
		final Thread closer = new Thread() {
			public void run() {
				// Polls up to 100 times, 100 ms apart (about ten seconds), and stops once the text
				// of a showing HelpWindow is recorded. Disposing that window is what the test
				// relies on to let showHelp return.
				for (int i = 0; i < 100 && shown[0] == null; i++) {
					java.awt.Window[] windows = java.awt.Window.getWindows();
					for (int j = 0; j < windows.length; j++) {
						if (windows[j] instanceof HelpWindow && windows[j].isShowing()) {
							shown[0] = text(windows[j]);
							windows[j].dispose();
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		run(new Job() {
			public void run(WindowManager wm) {
				wm.setHelpFile(WindowManagerTest.class, "com.zaltefen.freedom.i4gl.guiapp.testhelp");
				// The closer starts after the help file is set and before showHelp, which holds
				// the program thread until the window is gone.
				closer.start();
				wm.showHelp(7);
			}
		});
		assertEquals("Help text number seven.", shown[0]);
	}

	/**
	 * Depth-first search that returns the text of the first JTextArea under c, or null if there is
	 * none.
	 */
	private static String text(Component c) {
		if (c instanceof JTextArea) {
			return ((JTextArea)c).getText();
		}
		Component[] children = c instanceof Container ? ((Container)c).getComponents() : new Component[0];
		for (int i = 0; i < children.length; i++) {
			String text = text(children[i]);
			if (text != null) {
				return text;
			}
		}
		return null;
	}
}
