/*
 * Hover listener for menu items that moves focus to the hovered item and switches the window
 * cursor.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Menu$7 extends MouseAdapter {

	private final Menu owner;
	
	Menu$7(final Menu Menu)
	{
		owner = Menu;
	}

	public void mouseEntered(final MouseEvent mouseEvent) {
		Menu menu = owner;
		if(FilteringProcessor.controlFlag == 0) {
			if (!menu.isEnabled()) {
				return;
			}
			// Requesting focus lets the focus listener apply the highlight, so hovering and
			// keyboard focus look the same.
			mouseEvent.getComponent().requestFocus();
			menu = owner;
		}
		menu.getWindowManager().getParentWindow().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Restores the default cursor. Like mouseEntered, it does nothing on a disabled menu when the
	 * control flag is zero.
	 */
	public void mouseExited(final MouseEvent paramMouseEvent) {
		Menu menu = owner;
		if(FilteringProcessor.controlFlag == 0) {
			if (!menu.isEnabled()) {
				return;
			}
			menu = owner;
		}
		menu.getWindowManager().getParentWindow().setCursor(Cursor.getDefaultCursor());
	}
}
