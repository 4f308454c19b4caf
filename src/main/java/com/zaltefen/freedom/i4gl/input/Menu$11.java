/*
 * Action that toggles a menu's popup from its invoker component.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

class Menu$11 extends AbstractAction {
	private final KeyStroke keyStroke;

	private final Menu owner;
	
	Menu$11(final Menu Menu , final KeyStroke keyStroke)
	{
		owner = Menu;
		this.keyStroke = keyStroke;
	}

	/**
	 * With a zero control flag and a hidden popup, it shows the popup just below the invoker and
	 * focuses its first child, or nothing when the popup has no children. Otherwise it hides the
	 * popup.
	 */
	public void actionPerformed(final ActionEvent actionEvent) {
		final int k = FilteringProcessor.controlFlag;
		JPopupMenu menu = Menu.getPopupMenu(owner);
		if(k == 0) {
			if (!menu.isVisible()) {
				// Unbinds this keystroke from the invoker while the popup is open; the popup
				// listener puts it back when the popup closes.
				Menu.getPopupInvoker(owner).getInputMap(JComponent.WHEN_FOCUSED).remove(this.keyStroke);
				// The y offset equals the invoker's height, so the popup opens flush under it.
				Menu.getPopupMenu(owner).show(Menu.getPopupInvoker(owner), 0, Menu.getPopupInvoker(owner).getHeight());
				Component localComponent = Menu.getPopupMenu(owner);
				if(k == 0) {
					if (((Container)localComponent).getComponentCount() == 0) {
						return;
					}
					localComponent = Menu.getPopupMenu(owner).getComponent(0);
				}
				localComponent.requestFocus();
				if(k == 0) {
					return;
				}
			}
			menu = Menu.getPopupMenu(owner);
		}
		menu.setVisible(false);
	}
}
