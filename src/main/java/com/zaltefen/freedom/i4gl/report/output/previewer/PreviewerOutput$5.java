/*
 * Component listener that calls updateBrowserSize on the owner after each resize of the component
 * it is attached to.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PreviewerOutput$5 extends ComponentAdapter {
	private final PreviewerOutput owner;
	PreviewerOutput$5(PreviewerOutput output) {
		owner = output;
	}
	public void componentResized(ComponentEvent e) {
		owner.updateBrowserSize();
	}
}
