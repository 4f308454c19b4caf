/*
 * Action listener that calls zoom(true) on the owning PreviewerOutput; PreviewerOutput$20 makes
 * the matching zoom(false) call.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$23 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$23(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		owner.zoom(true);
    }
}
