package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$3 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$3(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
		// Switches the page browser to large thumbnails when the action fires.
		owner.largeThumbnails();
	}
}
