/*
 * Mouse listener for the page browser: a plain left click selects the page under the pointer, and
 * other clicks open the popup menu at the click point.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PreviewerOutput$4 extends MouseAdapter {
	private final PreviewerOutput owner;
	PreviewerOutput$4(PreviewerOutput output) {
		owner = output;
	}
    public void mouseClicked(MouseEvent e) {
        // Exact equality means button 1 with no modifier keys, so a Shift or Control left click
        // falls through to the popup.
        if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
            PreviewerOutput.selectPageAt(owner, e.getPoint());
            // With a nonzero modeFlag a left click selects the page and then also shows the popup.
            if (PreviewerOutput.modeFlag == 0) {
                return;
            }
        }
        PreviewerOutput.getPopupMenu(owner).show(owner.browser, e.getX(), e.getY());
    }
}
