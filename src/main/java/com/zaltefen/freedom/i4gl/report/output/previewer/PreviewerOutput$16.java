/*
 * Action listener that switches the previewer to the hand tool, updating the three tool buttons
 * and the page display's cursor.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$16 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$16(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		// All three buttons are set explicitly, so exactly one stays selected even on a repeated
		// press.
		owner.jbHand.setSelected(true);
		owner.jbZoomIn.setSelected(false);
		owner.jbZoomOut.setSelected(false);
		owner.display.setCursor(PreviewerOutput.getHandCursor(owner));
	}
}
