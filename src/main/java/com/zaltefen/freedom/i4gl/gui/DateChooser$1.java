/*
 * A panel whose preferred size is always 115 by 18 pixels.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Dimension;

import javax.swing.JPanel;

class DateChooser$1 extends JPanel {
	DateChooser$1(DateChooser chooser) {
	}

	public Dimension getPreferredSize() {
		return new Dimension(115, 18);
	}
}
