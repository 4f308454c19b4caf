/*
 * Gives a no-argument constructor for a Swing bevel border fixed to the lowered style.
 */
package com.zaltefen.freedom.i4gl.gui.border;

import javax.swing.border.BevelBorder;

public class BevelBorderLowered extends BevelBorder {
	public BevelBorderLowered() {
		super(BevelBorder.LOWERED);
	}
}
