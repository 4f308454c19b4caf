/*
 * Deferred event that ends input on the prompt of the text action that posted it.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.ActiveEvent;

class Prompt$3 implements ActiveEvent {
	
	Prompt$3(final Prompt$2 action)
	{
		this.action = action;
	}
	
	public void dispatch() {
		Prompt$2.getPrompt(this.action).inputStop();
	}
	
	private final Prompt$2 action;
}
