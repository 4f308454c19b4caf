/*
 * Action listener that forwards each action to configurePreviewer on the owning PreviewerOutput;
 * the event's source and details are never read.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$11 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$11(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		owner.configurePreviewer();
	}
}
