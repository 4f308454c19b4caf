/*
 * Action listener that calls zoom(false) on the owning PreviewerOutput; PreviewerOutput$23 makes
 * the matching zoom(true) call.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$20 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$20(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		owner.zoom(false);
	}
}
