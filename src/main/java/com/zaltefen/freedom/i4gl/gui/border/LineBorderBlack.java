package com.zaltefen.freedom.i4gl.gui.border;

import java.awt.Color;

import javax.swing.border.LineBorder;

/**
 * A one-pixel black line border that needs no constructor arguments.
 */
public class LineBorderBlack extends LineBorder{
	public LineBorderBlack() {
		super(Color.black);
	}
}
