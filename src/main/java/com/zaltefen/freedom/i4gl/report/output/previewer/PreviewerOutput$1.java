/*
 * Window listener that calls cancel on the owning PreviewerOutput whenever the user asks to close
 * the window.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PreviewerOutput$1 extends WindowAdapter {
	private final PreviewerOutput owner;
	PreviewerOutput$1(PreviewerOutput output) {
		owner = output;
	}
	public void windowClosing(WindowEvent e) {
		owner.cancel();
	}
}
