/*
 * Action listener that calls smallThumbnails on the owning PreviewerOutput each time it fires,
 * ignoring the event contents.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$2 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$2(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		owner.smallThumbnails();
	}
}
