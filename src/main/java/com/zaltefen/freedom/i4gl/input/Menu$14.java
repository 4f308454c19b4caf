/*
 * Hover listener for a menu arrow button that sets its rollover state, switches the window cursor
 * and repaints the button's parent.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Menu$14 extends MouseAdapter {

	private final Menu.ArrowButton button;
	
	Menu$14(final Menu.ArrowButton button)
	{
		this.button = button;
	}

	/**
	 * With a zero control flag, a disabled menu leaves everything unchanged. Otherwise rollover
	 * turns on before the hand cursor is set.
	 */
	public void mouseEntered(final MouseEvent paramMouseEvent) {
		boolean enabled = Menu.ArrowButton.getMenu(button).isEnabled();
		if(FilteringProcessor.controlFlag == 0) {
			if (!enabled) {
				return;
			}
			Menu.ArrowButton.setRollover(button, true);
		}
		// The cursor is set on the menu's parent window, not on the button, so it persists until
		// mouseExited resets it.
		Menu.ArrowButton.getMenu(button).getWindowManager().getParentWindow().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.getParent().repaint();
	}

	/**
	 * Mirrors mouseEntered: clears the rollover and restores the default cursor under the same
	 * enabled check.
	 */
	public void mouseExited(final MouseEvent paramMouseEvent) {
		boolean enabled = Menu.ArrowButton.getMenu(button).isEnabled();
		if(FilteringProcessor.controlFlag == 0) {
			if (!enabled) {
				return;
			}
			Menu.ArrowButton.setRollover(button, false);
		}
		Menu.ArrowButton.getMenu(button).getWindowManager().getParentWindow().setCursor(Cursor.getDefaultCursor());
		button.getParent().repaint();
	}
}
