/*
 * Action listener that moves the owning PreviewerOutput to its last page through lastPage,
 * ignoring the event contents.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$15 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$15(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		owner.lastPage();
	}
}
