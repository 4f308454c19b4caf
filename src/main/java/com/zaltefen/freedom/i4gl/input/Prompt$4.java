/*
 * Swing action that ends the prompt's input when fired, whatever the event.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class Prompt$4 extends AbstractAction {

	private final Prompt prompt;
	
	Prompt$4(final Prompt prompt )
	{
		this.prompt = prompt;
	}
	
	public void actionPerformed(final ActionEvent paramActionEvent) {
		this.prompt.inputStop();
	}
}
