/*
 * Draws a two-pixel dark grey frame as two nested one-pixel rectangles, with insets that match
 * that thickness on each side.
 */
package com.zaltefen.freedom.i4gl.gui.border;

import com.zaltefen.freedom.i4gl.input.EventProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class WindowBorder extends AbstractBorder {
	private static final Color lineColor = Color.darkGray;

	public static boolean flipped = false;

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		boolean tmp = flipped;
		g.translate(x, y);
		g.setColor(lineColor);
		// The outer rectangle spans the full bounds and the inner one is inset by one pixel, so
		// width 20 gives columns 0-19 and 1-18.
		g.drawRect(0, 0, width - 1, height - 1);
		g.drawRect(1, 1, width - 3, height - 3);
		g.translate(-x, -y);
		if (EventProcessor.eventCounter != 0) {
			flipped = !tmp;
		}
	}

	public Insets getBorderInsets(Component c) {
		// top, left, bottom and right
		return new Insets(2, 2, 2, 2);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		// Writes into the caller's Insets rather than allocating a new object.
		insets.right = insets.bottom = insets.left = insets.top = 2;
		return insets;
	}
}
