/*
 * Action listener that reads the typed zoom text through readZoomText and then calls
 * updateZoomScale for the owner.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$21 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$21(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent e) {
        if (PreviewerOutput.modeFlag == 0) {
            // A result of -1 ends the handler, so updateZoomScale is skipped; with a nonzero
            // modeFlag the text is not read first.
            if (PreviewerOutput.readZoomText(owner) == -1) {
                return;
            }
        }
		PreviewerOutput.updateZoomScale(owner);
	}
}
