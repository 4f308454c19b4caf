/*
 * Runnable that moves keyboard focus to the prompt's input field when run.
 */
package com.zaltefen.freedom.i4gl.input;

class Prompt$6 implements Runnable {
	
	private final Prompt prompt;

	Prompt$6(final Prompt prompt )
	{
		this.prompt = prompt;
	}

	public void run() {
		Prompt.getInputField(this.prompt).requestFocus();
	}
}
