/*
 * Runnable that requests focus for a single stored component when run.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.Component;

class Menu$8 implements Runnable {

	private final Component component;

	Menu$8(final Component component)
	{
		this.component = component;
	}

	public void run() {
		this.component.requestFocus();
	}
}
