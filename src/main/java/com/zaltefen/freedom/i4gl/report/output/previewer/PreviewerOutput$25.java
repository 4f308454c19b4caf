/*
 * Action listener that calls PreviewerOutput.displayPage for its owner with false;
 * PreviewerOutput$26 does the same with true.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$25 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$25(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent ae) {
		PreviewerOutput.displayPage(owner, false);
	}
}
