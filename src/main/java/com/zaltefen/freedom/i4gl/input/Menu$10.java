/*
 * Decorative strip for a menu, painting a three-pixel-high horizontal gradient across the
 * component's full width.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

class Menu$10 extends JComponent {

	private final Menu owner;
	
	Menu$10(final Menu Menu)
	{
		owner = Menu;
	}

	public void paint(final Graphics graphics) {
		final Graphics2D graphics2d = (Graphics2D)graphics;

		// The gradient starts at x 0 and ends at the right edge, so the start color is on the left
		// and the end color on the right.
		graphics2d.setPaint(new GradientPaint(0.0F, 0.0F, Menu.getGradientStartColor(owner), getWidth(), 3.0F, Menu.getGradientEndColor(owner)));
		graphics2d.fillRect(0, 0, getWidth(), 3);
	}
}
