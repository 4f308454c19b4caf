/*
 * Mouse listener for a label on a panel. In mode 0 a click on an enabled label is passed to
 * DateChooser.labelClicked with that label and panel, and a click on a disabled label does
 * nothing. In other modes labelClicked is skipped, and afterLabelClick runs in every case except
 * the disabled-label one.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

class DateChooser$12 extends MouseAdapter {
	private final JPanel panel;
	private final JLabel label;
	private final DateChooser chooser;

	DateChooser$12(DateChooser chooser, JLabel label, JPanel panel) {
		this.chooser = chooser;
		this.label = label;
		this.panel = panel;
	}

	public void mouseClicked(MouseEvent event) {
    if (FormFieldAdapter.mode == 0) {
      if (!label.isEnabled()) {
        return;
      }
      DateChooser.labelClicked(chooser, label, panel);
    }
		DateChooser.afterLabelClick(chooser);
	}
}
