/*
 * Action listener that switches the previewer to the zoom-in tool, updating the three tool buttons
 * and the page display's cursor.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$17 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$17(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		// All three buttons are set explicitly, so exactly one stays selected even on a repeated
		// press.
		owner.jbHand.setSelected(false);
		owner.jbZoomIn.setSelected(true);
		owner.jbZoomOut.setSelected(false);
		owner.display.setCursor(PreviewerOutput.getZoomInCursor(owner));
	}
}
