/*
 * Action listener that copies the selected state of jbUseAntialiasing into the owner's
 * antialiasing setting, then calls applyFitZoom with false.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewerOutput$27 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$27(PreviewerOutput output) {
		owner = output;
	}
	public void actionPerformed(ActionEvent evt) {
		PreviewerOutput.setAntialiasing(owner, owner.jbUseAntialiasing.isSelected());
        // Called after setAntialiasing, so applyFitZoom runs with the updated setting.
        PreviewerOutput.applyFitZoom(owner, false);
	}
}
