/*
 * Tests PROMPT. prompt builds a Prompt on the program thread, optionally with an F5 action that
 * records whether it ran on the event thread, and stores getPrompt's result after start returns.
 * Meanwhile the User thread types into the prompt's text field.
 */
package com.zaltefen.freedom.i4gl.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltefen.freedom.i4gl.guiapp.Key;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PromptTest {

	private String answer;

	/**
	 * Starts true, so assertFalse shows that the F5 action really ran, and ran off the event
	 * thread.
	 */
	private boolean onEventThread = true;

	/** Runs PROMPT text [FOR CHAR] [ON KEY (F5)] and keeps the answer. */
	private void prompt(final String text, final boolean forChar, final boolean onKey, User user) throws Throwable {
		user.with(new Runnable() {
			public void run() {
				Prompt prompt = new Prompt(text, forChar);
				if (onKey)
					prompt.addKeyAction(Key.getKey(KeyEvent.VK_F5), new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							onEventThread = SwingUtilities.isEventDispatchThread();
						}
					});
				prompt.start();
				answer = prompt.getPrompt();
			}
		});
	}

	private static JTextField field(User user) throws Exception {
		return Prompt.getInputField((Prompt)user.waitForInput());
	}

	@Test(timeout = 30000)
	public void typedTextComesBackOnReturn() throws Throwable {
		prompt("Enter a last name: ", false, false, new User() {
			void act() throws Exception {
				JTextField field = field(this);
				type(field, "Smith");
				press(field, KeyEvent.VK_ENTER);
			}
		});
		assertEquals("Smith", answer);
	}

	@Test(timeout = 30000)
	public void forCharEndsOnTheFirstKey() throws Throwable {
		prompt("Delete (y/n)? ", true, false, new User() {
			void act() throws Exception {
				// With FOR CHAR, one typed key ends the prompt without Return.
				type(field(this), 'y');
			}
		});
		assertEquals("y", answer);
	}

	@Test(timeout = 30000)
	public void onKeyRunsOnTheProgramThreadAndEndsThePrompt() throws Throwable {
		prompt("Name: ", false, true, new User() {
			void act() throws Exception {
				// F5 is the only key sent, so its action is what ends the prompt.
				press(field(this), KeyEvent.VK_F5);
			}
		});
		assertFalse(onEventThread);
	}
}
