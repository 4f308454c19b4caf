/*
 * Change listener that calls refreshHighlight on the owning PreviewerOutput for every state
 * change, without reading the event.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PreviewerOutput$6 implements ChangeListener {
	private final PreviewerOutput owner;
	PreviewerOutput$6(PreviewerOutput output) {
		owner = output;
	}
	public void stateChanged(ChangeEvent evt) {
		PreviewerOutput.refreshHighlight(owner);
	}
}
