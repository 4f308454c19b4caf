/*
 * Popup listener that restores the invoker's key binding and re-selects the current menu item
 * whenever a popup closes.
 */
package com.zaltefen.freedom.i4gl.input;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class Menu$12 implements PopupMenuListener {

	private final KeyStroke keyStroke;

	private final Menu owner;
	
	Menu$12(final Menu Menu , final KeyStroke keyStroke)
	{
		this.owner = Menu;
		this.keyStroke = keyStroke;
	}

	public void popupMenuCanceled(final PopupMenuEvent paramPopupMenuEvent) {
	}

	public void popupMenuWillBecomeVisible(final PopupMenuEvent paramPopupMenuEvent) {
	}

	public void popupMenuWillBecomeInvisible(final PopupMenuEvent paramPopupMenuEvent) {
		// Puts this keystroke back into the invoker's focused input map, reversing the removal
		// made when the popup opened.
		Menu.getPopupInvoker(this.owner).getInputMap(JComponent.WHEN_FOCUSED).put(this.keyStroke, decodeString(""));

		// Returns the selection to the item that was current before the popup opened.
		this.owner.selectItem(Menu.getCurrentItem(this.owner));
	}

	// XORs each character with a repeating five-value key.
	private static String decodeString(final String s) {
		// A zero-length input is returned as is, before any loop state is set up.
		if (s.length() == 0) return s;
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		int finished;
		if (length <= 1) {
			finished = 0;
		} else {
			finished = 1;
		}
		// Each character is changed once, in index order. The finished flag switches between
		// taking the next index and checking whether the end has been reached.
		while (true) {
			if (finished != 0) {
				if (index >= length) {
					return new String(chars);
				}
				finished = 0;
				continue;
			}
			char[] target = chars;
			int position = index;
			while (true) {
				char c = target[position];
				int mask;
				// The index modulo 5 picks one of five masks, so the masks repeat every five
				// characters.
				switch (index % 5) {
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 59;
						break;
					case 2:
						mask = 41;
						break;
					case 3:
						mask = 31;
						break;
					default:
						mask = 74;
						break;
				}
				target[position] = (char) (c ^ mask);
				index++;
				if (length != 0) {
					finished = 1;
					break;
				}
				target = chars;
				position = length;
			}
		}
	}
}
