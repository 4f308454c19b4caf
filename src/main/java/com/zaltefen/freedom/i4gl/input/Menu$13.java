/*
 * Hover listener for the menu's scroll arrows that scrolls for as long as the pointer stays over
 * an arrow.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Menu$13 extends MouseAdapter {

	private final Menu owner;

	Menu$13(final Menu Menu )
	{
		owner = Menu;
	}

	public void mouseEntered(final MouseEvent mouseEvent) {
		// Direction 1 for the first arrow button and 2 for any other source, then the timer drives
		// the repeated scrolling.
		Menu.getScrollAnimator(owner).setDirection(mouseEvent.getSource() == Menu.getFirstArrowButton(owner) ? 1 : 2);

		Menu.getScrollTimer(owner).start();
	}

	public void mouseExited(final MouseEvent mouseEvent) {
		// Leaving the arrow stops the timer, so scrolling ends as soon as the pointer moves off.
		Menu.getScrollTimer(owner).stop();
	}
}
