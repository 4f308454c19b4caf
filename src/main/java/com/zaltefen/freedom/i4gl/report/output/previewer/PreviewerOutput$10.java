/*
 * Action listener that forwards each action to printReport on the PreviewerOutput captured at
 * construction, ignoring the event itself.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$10 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$10(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent ae) {
		owner.printReport();
	}
}
