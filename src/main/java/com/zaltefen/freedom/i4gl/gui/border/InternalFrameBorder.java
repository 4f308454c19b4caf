/*
 * Fills the whole border area with a vertical gradient that fades to white. A selected
 * JInternalFrame gets a stronger blue, and any other case gets a paler blue. The bottom inset is
 * one pixel deeper than the other three.
 */
package com.zaltefen.freedom.i4gl.gui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JInternalFrame;
import javax.swing.border.AbstractBorder;

/**
 *  A border class that draws an JInternalFrame-like border around FormViews
 */
public class InternalFrameBorder extends AbstractBorder {
	private static final Color activeColor = new Color(56, 99, 255);
	private static final Color inactiveColor = new Color(140, 170, 231);

	public Insets getBorderInsets(Component c) {
		// top, left, bottom and right
		return new Insets(2, 2, 3, 2);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		// Writes the same 2, 2, 3, 2 values as the one-argument overload into the caller's Insets
		// rather than allocating.
		insets.right = insets.left = insets.top = 2;
		insets.bottom = 3;
		return insets;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		boolean tmp = WindowBorder.flipped;
		Graphics2D g2 = (Graphics2D) g;
		boolean active = false;
		if (!tmp)
		{
			if (c instanceof JInternalFrame)
			{
				// Components that are not a JInternalFrame never count as active, so they get the
				// paler gradient.
				active = (((JInternalFrame) c).isSelected());
			}
			if (active)
			{
				// The gradient runs straight down the horizontal middle, from the chosen blue at
				// the top edge to white at the full height.
				g2.setPaint(new GradientPaint(width / 2, 0, activeColor, width / 2, height, Color.WHITE));
				if (!tmp)
				{
					g.fillRect(0, 0, width, height);
					return;
				}
			}
		}
		g2.setPaint(new GradientPaint(width / 2, 0, inactiveColor, width / 2, height, Color.WHITE));
		g.fillRect(0, 0, width, height);
	}
}
