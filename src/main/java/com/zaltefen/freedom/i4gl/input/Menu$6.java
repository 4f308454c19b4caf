/*
 * Focus listener for menu items that applies and removes the highlight, runs the highlight
 * animation, keeps the focused item scrolled into view and shows its tooltip text as a window
 * message.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.Timer;

class Menu$6 implements FocusListener {

	private final Menu owner;
	
	Menu$6(final Menu Menu )
	{
		owner = Menu;
	}

	/**
	 * Restores the normal colors and a plain font. The animation timer is stopped only when it has
	 * been created.
	 */
	public void focusLost(final FocusEvent focusEvent) {
		final Component component = focusEvent.getComponent();
		component.setForeground(Menu.getNormalForeground(owner));
		component.setBackground(Menu.getItemPanel(owner).getBackground());
		component.setFont(component.getFont().deriveFont(Font.PLAIN));
		Timer timer = Menu.getAnimationTimer(owner);
		if(FilteringProcessor.controlFlag == 0) {
			if (timer == null) {
				return;
			}
			timer = Menu.getAnimationTimer(owner);
		}
		timer.stop();
	}

	/**
	 * Records the item as current and sets the animation step to -1 before resetting. It then
	 * shows bold white text on the highlight color.
	 */
	public void focusGained(final FocusEvent event) {
		int k = FilteringProcessor.controlFlag;
		final Component component = event.getComponent();

		Menu.setCurrentItem(owner, component);
		Menu.setAnimationStep(owner, -1);
		component.setFont(component.getFont().deriveFont(Font.BOLD));
		Menu.resetAnimation(owner);
		component.setForeground(Color.white);
		component.setBackground(new Color(Menu.getHighlightRed(owner), Menu.getHighlightGreen(owner), Menu.getHighlightBlue(owner)));
		int position = Menu.isAnimationEnabled(owner) ? 1 : 0;
		if(k == 0) {
			if (position != 0) {
				Timer timer = Menu.getAnimationTimer(owner);
				if(k == 0) {
					if (timer == null) {
						// The timer is created on first use with a 50 ms period and reused on
						// later focus changes.
						Menu.setAnimationTimer(owner, new Timer(50, owner.new TimerAnimationListener()));
					}
					timer = Menu.getAnimationTimer(owner);
				}
				timer.start();
			}
			position = component.getX();
		}
		int initialScrollPos = position;
		int componentWidth = component.getWidth();
		Rectangle rectangle = Menu.getScrollPane(owner).getViewport().getViewRect();
		int visibleMaxWidth = rectangle.x + rectangle.width;
		int compared = initialScrollPos;
		int edge = rectangle.x;
		// Scrolls horizontally to fit the item. When its left edge is at or left of the view's
		// left edge, the view starts at the item. When its right edge passes the view's right
		// edge, the view ends at the item. Example: x 300, width 80, view x 100, width 250 gives
		// 380 > 350, so the view moves to x 130.
		showTip: {
			Component localComponent1;
			String str;
			checkTip: {
				scroll: {
					if (k == 0) {
						if (compared <= edge) {
							Menu.getScrollPane(owner).getViewport().setViewPosition(new Point(initialScrollPos, 0));
							if (k == 0) {
								break scroll;
							}
						}
						compared = initialScrollPos + componentWidth;
						if (k != 0) {
							break checkTip;
						}
						edge = visibleMaxWidth;
					}
					if (compared > edge) {
						Menu.getScrollPane(owner).getViewport().setViewPosition(new Point(initialScrollPos + componentWidth - rectangle.width, 0));
					}
				}
				localComponent1 = component;
				if (k != 0) {
					str = ((JComponent)localComponent1).getToolTipText();
					owner.getWindowManager().message(str);
					break showTip;
				}
				compared = localComponent1 instanceof JComponent ? 1 : 0;
			}
			// Only JComponent items carry tooltip text, so other components send no message.
			if (compared != 0) {
				localComponent1 = component;
				str = ((JComponent)localComponent1).getToolTipText();
				owner.getWindowManager().message(str);
			}
		}

		// A nonzero event counter raises the control flag by one after the item has been handled.
		if (EventProcessor.eventCounter != 0) {
			k += 1;
			FilteringProcessor.controlFlag = k;
		}
	}
}
