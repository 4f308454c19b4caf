/*
 * Text action that accepts a single printable keystroke as the prompt's answer and then ends input
 * through the event queue.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.text.TextAction;

class Prompt$2 extends TextAction {

	private final Prompt prompt;
	
	Prompt$2(final Prompt prompt , final String string)
	{
		super(string);
		this.prompt = prompt;
	}

	/**
	 * The command must be non-empty, and the ALT and CTRL bits must match. The first character
	 * must be at least 32 and not 127. Example: "y" with no modifiers stores "y", while CTRL alone
	 * fails the modifier check.
	 */
	public void actionPerformed(final ActionEvent paramActionEvent) {
		final int k = FilteringProcessor.controlFlag;
		final String s = paramActionEvent.getActionCommand();
		final int n = paramActionEvent.getModifiers();

		String command = s;
		if(k == 0) {
			if (command == null)
				return;
			command = s;
		}
		int c = command.length();
		if(k == 0) {
			if (c <= 0)
				return;
			c = n & InputEvent.ALT_MASK;
		}
		if(k == 0) {
			if (c != (n & InputEvent.CTRL_MASK))
				return;
			c = s.charAt(0);
		}
		int limit = 32;
		if(k == 0) {
			if (c < limit)
				return;
			limit = 127;
		}
		if (c != limit) {
			Prompt.setResult(this.prompt, s.substring(0, 1));
			// Input stops in a posted event, not here, so it runs after the current key handling
			// returns.
			this.prompt.postEvent(new Prompt$3(this));
		}
	}
	
	/**
	 * Gives the deferred event access to the prompt.
	 */
	static Prompt getPrompt(Prompt$2 Prompt$2) {
		return Prompt$2.prompt;
	}
}
