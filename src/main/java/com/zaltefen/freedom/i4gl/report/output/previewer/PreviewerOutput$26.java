/*
 * Action listener that calls PreviewerOutput.displayPage for its owner with true;
 * PreviewerOutput$25 does the same with false.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$26 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$26(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent ae) {
		PreviewerOutput.displayPage(owner, true);
	}
}
