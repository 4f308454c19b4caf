/*
 * Change listener on a scroll bar's model that calls checkScrollLoad, with both flags false, once
 * the scroll value has settled.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PreviewerOutput$28 implements ChangeListener {
	private final PreviewerOutput owner;
	private final JScrollBar scrollBar;
	PreviewerOutput$28(PreviewerOutput output, JScrollBar jScrollBar1) {
		owner = output;
		scrollBar = jScrollBar1;
	}
	public void stateChanged(ChangeEvent evt) {
		BoundedRangeModel model = scrollBar.getModel();
		// The model reports adjusting while the thumb is being dragged, so the check runs once on
		// release instead of on every intermediate value.
		if (!model.getValueIsAdjusting()) {
            PreviewerOutput.checkScrollLoad(owner, model, false, false);
        }
	}
}
