/*
 * Runs the D4_Main application in-process and prints the accounts receivable report while a second
 * thread acts as the user at the file name prompt. On the application's run, D4_Load fills the
 * data, print_option is set to "f", the user thread starts, and print_ar runs. The user thread
 * polls for a Prompt input, then types a file name into its text field and presses Enter.
 * Afterwards the test rethrows any failure from that thread and checks that the named file holds
 * the report heading.
 */
package com.calbeza;

import static org.junit.Assert.assertTrue;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.input.BasicInput;
import com.zaltefen.freedom.i4gl.input.Prompt;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class D4ReportTest {

	@Test(timeout = 60000)
	public void accountsReportGoesToTheFileNamedAtThePrompt() throws Throwable {
		GUIApplication.setFactory();
		final GUIApplication app = (GUIApplication) AppFactory.create("D4_Main", new String[0]);
		// One-element array so the anonymous thread can hand an exception back to the test thread,
		// which reads it after join.
		final Throwable[] failure = new Throwable[1];
		final Thread user = new Thread() {
			public void run() {
				try {
					long end = System.currentTimeMillis() + 20000;
					BasicInput input;
					// Polls every 20 ms for up to 20 s until the window manager's current input is
					// a Prompt.
					while (!((input = app.getWindowManager().getCurrentInput()) instanceof Prompt)) {
						if (System.currentTimeMillis() > end) throw new AssertionError("no file name prompt");
						Thread.sleep(20);
					}
					Thread.sleep(500);
					// getInputField is a static method taking the Prompt, reached by reflection
					// and invoked with a null receiver.
					Method field = Prompt.class.getDeclaredMethod("getInputField", new Class[] { Prompt.class });
					field.setAccessible(true);
					final JTextField text = (JTextField) field.invoke(null, new Object[] { input });
					// Keys are dispatched on the event thread: one KEY_TYPED per character of the
					// name, then a KEY_PRESSED Enter.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							String name = "ar_test.out";
							for (int i = 0; i < name.length(); i++) {
								text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, name.charAt(i)));
							}
							text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
						}
					});
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		};
		app.start(new Runnable() {
			public void run() {
				D4_Load.getInstance(app).main();
				D4_Globals.getInstance(app).print_option.set("f");
				// The user thread starts here, after print_option is set and just before print_ar,
				// so it polls while print_ar runs.
				user.start();
				D4_Report.getInstance(app).print_ar();
			}
		}, true);
		// The join waits at most 5 s; if the thread is still running, failure may still be null
		// and the file check decides.
		user.join(5000);
		if (failure[0] != null) throw failure[0];
		// Reads from the working directory; a missing file fails the test with an exception.
		String report = new String(Files.readAllBytes(new File("ar_test.out").toPath()));
		assertTrue(report, report.indexOf("Statement of ACCOUNTS RECEIVABLE") >= 0);
	}
}
