/*
 * Action listener that switches the previewer to the zoom-out tool, updating the three tool
 * buttons and the page display's cursor.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$18 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$18(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		// All three buttons are set explicitly, so exactly one stays selected even on a repeated
		// press.
		owner.jbHand.setSelected(false);
		owner.jbZoomIn.setSelected(false);
		owner.jbZoomOut.setSelected(true);
		owner.display.setCursor(PreviewerOutput.getZoomOutCursor(owner));
	}
}
