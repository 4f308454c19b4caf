/*
 * Gives a no-argument constructor for a Swing bevel border fixed to the raised style.
 */
package com.zaltefen.freedom.i4gl.gui.border;

import javax.swing.border.BevelBorder;

public class BevelBorderRaised extends BevelBorder {
	public BevelBorderRaised() {
		super(BevelBorder.RAISED);
	}
}
