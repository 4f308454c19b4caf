/*
 * Tests GUIApplication as created through AppFactory. Each program test builds an application,
 * runs a Runnable as its program with start(..., true), and asserts afterwards on what the program
 * stored in final one-element arrays, because an anonymous class can only write through a final
 * reference. setFactory runs once before all tests so that AppFactory.create yields a
 * GUIApplication. The last two tests use GUIContext and SQLContext directly without starting a
 * program.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaltefen.freedom.i4gl.application.AppFactory;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class GUIApplicationTest {

	@BeforeClass
	public static void setFactory() {
		GUIApplication.setFactory();
	}

	private static GUIApplication create() {
		return (GUIApplication)AppFactory.create("GUIApplicationTest", new String[0]);
	}

	@Test
	public void aProgramStartedThroughAppFactoryShowsItsWindowUntilItEnds() throws Exception {
		final GUIApplication app = create();
		final Window[] frame = new Window[1];
		final boolean[] showing = new boolean[1];
		app.start(new Runnable() {
			public void run() {
				// The result is thrown away; the call is made for its effect on the window manager
				// before the parent window is read.
				app.getWindowManager().getCurrentWindow();
				frame[0] = app.getWindowManager().getParentWindow();
				showing[0] = frame[0].isShowing();
			}
		}, true);
		// An empty task run and waited for on the event thread, so events queued while the program
		// ended are handled before isShowing is read again.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertTrue(frame[0] instanceof JFrame);
		assertTrue(showing[0]);
		assertFalse(frame[0].isShowing());
	}

	@Test
	public void exitOnTheProgramThreadEndsTheProgram() {
		final GUIApplication app = create();
		final boolean[] continued = new boolean[1];
		app.start(new Runnable() {
			public void run() {
				// exit on the program's own thread is expected not to return, so continued stays
				// false.
				app.exit(3);
				continued[0] = true;
			}
		}, true);
		assertFalse(continued[0]);
	}

	@Test
	public void exitFromTheEventThreadInterruptsTheProgram() {
		final GUIApplication app = create();
		final boolean[] interrupted = new boolean[1];
		app.start(new Runnable() {
			public synchronized void run() {
				// exit is called from the event thread while the program thread is blocked in
				// wait. The test expects that thread to be interrupted, which sets interrupted[0].
				// The 10000 ms timeout bounds the wait if no interrupt comes.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						app.exit(0);
					}
				});
				try {
					wait(10000);
				} catch (InterruptedException e) {
					interrupted[0] = true;
				}
			}
		}, true);
		assertTrue(interrupted[0]);
	}

	@Test
	public void threadsOfTheProgramFindItsApplicationButNotTheEventThread() {
		final GUIApplication app = create();
		// found[1] starts as app, so asserting null shows that getApplication really ran on the
		// event thread and returned null, rather than the slot being left untouched.
		final Object[] found = new Object[] {null, app};
		app.start(new Runnable() {
			public void run() {
				app.getWindowManager().getCurrentWindow();
				try {
					Thread worker = new Thread() {
						public void run() {
							found[0] = GUIApplication.getApplication();
						}
					};
					worker.start();
					worker.join();
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							found[1] = GUIApplication.getApplication();
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, true);
		assertSame(app, found[0]);
		assertEquals(null, found[1]);
	}

	@Test
	public void theScreenLinesOfTheProgramReachTheGUI() {
		GUIApplication app = create();
		app.getWindowManager().setMessageLine(5);
		// A new GUIContext reads the message line set through the window manager, so the value is
		// not held in the GUIContext instance itself.
		assertEquals(5, new GUIApplication.GUIContext().getMessageLine());
	}

	@Test
	public void theStoresDatabaseOpensWithTheShippedSettings() throws Exception {
		GUIApplication.SQLContext context = new GUIApplication.SQLContext();
		// Loads the driver class configured for stores, then opens and closes a connection with
		// its URL and properties; any failure is thrown out of the test.
		Class.forName(context.getJDBCDriverClass("stores"));
		Connection connection = DriverManager.getConnection(context.getConnectionURL("stores"),
			context.getConnectionProperties("stores"));
		connection.close();
	}
}
