/*
 * Action listener that calls applyZoomLevel on the owning PreviewerOutput with the fixed value 100
 * on every action.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$24 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$24(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		owner.applyZoomLevel(100);
	}
}
