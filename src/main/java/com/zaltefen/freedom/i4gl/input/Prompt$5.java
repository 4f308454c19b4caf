/*
 * Posting wrapper action that runs its wrapped listener and then ends the prompt's input.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Prompt$5 extends KeyHandler.PostingWrapperAction {
	private final Prompt prompt;

	Prompt$5(final Prompt prompt, final KeyHandler handler, final ActionListener actionListener)
	{
		// Qualified superclass construction is required because the wrapper type is an inner class
		// of the key handler.
		handler.super(actionListener);
		this.prompt = prompt;
	}
	
	protected void dispatch(final ActionEvent actionEvent) {
		// The wrapped listener runs first, so it sees the input before the prompt stops.
		super.dispatch(actionEvent);
		this.prompt.inputStop();
	}
}
