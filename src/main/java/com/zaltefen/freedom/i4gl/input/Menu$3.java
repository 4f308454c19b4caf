/*
 * Action listener that forwards every action event to the menu's secondary action handler.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Menu$3 implements ActionListener {

	private final Menu owner;

	Menu$3(final Menu Menu)
	{
		owner = Menu;
	}

	public void actionPerformed(final ActionEvent paramActionEvent) {
		Menu.handleSecondaryAction(owner);
	}
}
