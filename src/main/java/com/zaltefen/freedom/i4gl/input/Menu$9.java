/*
 * Runnable that mounts the menu panel in its window and re-selects the current item.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;

class Menu$9 implements Runnable {

	private final Menu owner;
	
	Menu$9(final Menu Menu )
	{
		owner = Menu;
	}

	public void run() {
		// Invalidating before the add and validating after it lays out the window again with the
		// new panel.
		this.owner.getWindow().getComponent().invalidate();

		this.owner.getWindow().add(Menu.getMenuPanel(this.owner), AbstractWindow.MENU_CONSTRAINT);
		this.owner.getWindow().getComponent().validate();
		// Selection is skipped when no item is current and the control flag is zero.
		if ((FilteringProcessor.controlFlag != 0) || (Menu.getCurrentItem(this.owner) != null))
			this.owner.selectItem(Menu.getCurrentItem(this.owner));
	}
}
