/*
 * Action listener that steps the owning PreviewerOutput back one page through previousPage,
 * ignoring the event contents.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$13 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$13(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		owner.previousPage();
	}
}
