/*
 * Drives a test program from a second thread. with creates a GUIApplication and starts a program
 * whose thread records the window manager, starts this User, then runs the statement under test.
 * act sends synthetic key events on the event thread and uses waitForInput to pause until the
 * current input is idle. A failure in act is stored; if an input is current, an event posted to it
 * exits the application with status 1. with rethrows the failure after joining.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;

import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * The user of a test program: acts on the screen from its own thread while
 * the program runs its statement on the test thread.
 */
abstract class User extends Thread
{
    /**
     * Assigned on the program thread before this thread is started, so act sees it.
     */
    WindowManager wm;
    /**
     * Written on this thread and read by the test thread after join.
     */
    Throwable failure;

    abstract void act() throws Exception;

    public void run()
    {
        try {
            act();
        } catch (Throwable t) {
            failure = t;
            // The exit runs as an event dispatched through the current input, not directly from
            // this thread; with no current input, nothing is posted.
            BasicInput input = wm.getCurrentInput();
            if (input != null)
                input.postEvent(new ActiveEvent() {
                    public void dispatch()
                    {
                        GUIApplication.getApplication().exit(1);
                    }
                });
        }
    }

    /**
     * Runs the program with this user; rethrows what went wrong on the user's side.
     */
    void with(final Runnable program) throws Throwable
    {
        // Set again on each call, so AppFactory.create returns a GUIApplication in every test
        // class that uses User.
        GUIApplication.setFactory();
        final GUIApplication app = (GUIApplication)AppFactory.create("InputTest", new String[0]);
        try {
            app.start(new Runnable() {
                public void run()
                {
                    wm = app.getWindowManager();
                    wm.getCurrentWindow();
                    // The user starts before program.run, so act may run while the statement is
                    // still being built; waitForInput covers that gap.
                    User.this.start();
                    program.run();
                }
            }, true);
        } finally {
            // Waits at most 10 seconds for the user thread. A stored failure thrown here replaces
            // any exception that came from start.
            join(10000);
            if (failure != null)
                throw failure;
        }
    }

    /**
     * Waits until an input is current and waits for the user; returns it.
     */
    BasicInput waitForInput() throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        BasicInput input;
        // Idle means an input is current, enabled, not dispatching and with an empty event queue;
        // checked every 20 ms for up to 10 seconds.
        while (!((input = wm.getCurrentInput()) != null && input.isEnabled() && !input.isDispatching() && input.isEventQueueEmpty())) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the input does not wait for the user");
            Thread.sleep(20);
        }
        // Flushes the event thread and pauses 100 ms, so events caused by the last action are
        // handled before the next one.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
            }
        });
        Thread.sleep(100);
        return input;
    }

    /**
     * Waits until the given input is current and waits for the user.
     */
    void waitFor(BasicInput input) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        // Calls waitForInput repeatedly until the given input is the one returned; each call can
        // itself fail after 10 seconds.
        while (waitForInput() != input) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the input does not wait for the user");
        }
    }

    static void press(final Component component, final int keyCode) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                // A KEY_PRESSED with no modifiers and no character, dispatched straight to the
                // component on the event thread and waited for, instead of posted to the system
                // queue.
                component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    static void type(final Component component, final char c) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                // A KEY_TYPED carries only the character, with VK_UNDEFINED as its key code.
                component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    static void type(Component component, String text) throws Exception
    {
        // One KEY_TYPED per character, each waited for before the next.
        for (int i = 0; i < text.length(); i++)
            type(component, text.charAt(i));
    }
}
