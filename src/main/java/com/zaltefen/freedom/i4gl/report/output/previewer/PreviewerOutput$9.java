/*
 * Action listener that calls openSaveDialog for the owning PreviewerOutput each time it fires; the
 * event is ignored.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$9 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$9(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent ae) {
		PreviewerOutput.openSaveDialog(owner);
	}
}
