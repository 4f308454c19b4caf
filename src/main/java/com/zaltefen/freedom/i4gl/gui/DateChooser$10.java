/*
 * A menu that focus traversal skips and whose requestFocus does nothing.
 */
package com.zaltefen.freedom.i4gl.gui;

import javax.swing.JMenu;

class DateChooser$10 extends JMenu {
	DateChooser$10(String text) {
		super(text);
	}

	public boolean isFocusTraversable() {
		return false;
	}

	public void requestFocus() {
	}
}
