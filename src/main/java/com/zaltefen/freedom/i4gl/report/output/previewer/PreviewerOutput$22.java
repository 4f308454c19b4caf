/*
 * Focus listener that, when focus is lost, reads the zoom text through readZoomText and then calls
 * updateZoomScale for the owner.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PreviewerOutput$22 extends FocusAdapter {
	private final PreviewerOutput owner;
	PreviewerOutput$22(PreviewerOutput output) {
		owner = output;
	}
	public void focusLost(FocusEvent e) {
        if (PreviewerOutput.modeFlag == 0) {
            // A result of -1 ends the handler before updateZoomScale; with a nonzero modeFlag the
            // read is skipped.
            if (PreviewerOutput.readZoomText(owner) == -1) {
                return;
            }
        }
		PreviewerOutput.updateZoomScale(owner);
	}
}
