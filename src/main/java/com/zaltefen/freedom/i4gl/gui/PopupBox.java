/*
 * An abstract action box that shows a popup from its subclass, normally just below the box. The
 * popup is created lazily: the first toggle runs initialize. initialize gets the popup, requires
 * it to be a Component, gives it this box as its source, hides it, and adds it to the outermost
 * container found by climbing the parents. Automatically positioned popups get their origin
 * converted into that container's coordinates. Losing focus in the text box hides the popup.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class PopupBox extends ActionBox
{
	private Popup popup = null;
	private boolean initialized = false;
	private Container outermostParent = null;
	private int positioningMode = -1;

	protected AbstractAction popupAction = new AbstractAction()
	{
		public void actionPerformed(ActionEvent ae)
		{
			// hasFocus is checked right after the request. The popup toggles only if the text box
			// holds focus at that moment.
			textBox.requestFocus();
			if (!textBox.hasFocus()) return;
			togglePopup();
		}
	};
	
	public PopupBox()
	{
		// The action starts disabled. It carries the subclass icon and an up-arrow key stroke.
		popupAction.setEnabled(false);
		popupAction.putValue(xorString(""), getActionIcon());
		popupAction.putValue(xorString(""), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		setAction(popupAction);
		
		textBox.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent fe)
			{
				// Before the first toggle there is no popup, so hidePopup returns without doing
				// anything.
				hidePopup();
			}
		});
	}

	protected void hidePopup()
	{
		if (popup == null) return;
		popup.setPopupVisible(false);
	}

	protected abstract Popup getPopup();
	
	public void initialize()
	{
		// The flag is set first so that togglePopup never runs initialize again for this box.
		initialized = true;
		
		popup = getPopup();
		
		// The popup must be a Component, because positionPopup casts it to add it to a container.
		if (!(popup instanceof Component)) throw new RuntimeException(xorString(""));

		popup.setSource(this);
		popup.setPopupVisible(false);
		positioningMode = popup.getPositioningMode();

		// The origin is just below the box, in parent coordinates. Example: a box at (10, 40) that
		// is 20 high gives (10, 60), which positionPopup converts into the outermost container's
		// coordinates.
		Point point = getLocation();
		positionPopup(point.x, point.y + getSize().height);
	}

	private void positionPopup(int x, int y)
	{
		Container parent = getParent();
		Container container = parent;
		Container container2 = parent;
		
		// Find the layered pane of the first root pane not inside an internal frame, or else the window
		while (container2 != null)
		{
			// Root panes inside internal frames are skipped, so the popup lands in the top-level
			// layered pane and is not clipped by the frame.
			if (container2 instanceof JRootPane && !(container2.getParent() instanceof JInternalFrame))
			{
				container = ((JRootPane) container2).getLayeredPane();
				container2 = container.getParent();
				
				while (container2 != null && !(container2 instanceof Window))
				{
					container2 = container2.getParent();
				}
				break;
			}

			if (container2 instanceof Window)
			{
				container = container2;
				break;
			}
			
			container2 = container2.getParent();
		}

		outermostParent = container;

		if (positioningMode == Popup.AUTOMATIC_POSITIONING)
		{
			popup.setPopupOrigin(SwingUtilities.convertPoint(parent, x, y, container));
		}

		if (container instanceof JLayeredPane)
		{
			((JLayeredPane) container).add((Component) popup, new Integer(((JLayeredPane) container).highestLayer() + 1), 0);
		}
		else
		{
			container.add((Component) popup);
		}
	}
	
	public Container getOutermostParent()
	{
		return outermostParent;
	}

	protected void togglePopup()
	{
		if (!initialized)
		{
			initialize();
		}
		
		// A modal popup is only ever shown by a toggle. A non-modal one flips between shown and
		// hidden.
		if (!popup.isPopupModal())
		{
			popup.setPopupVisible(!popup.isPopupVisible());
		}
		else
		{
			popup.setPopupVisible(true);
		}
	}
	
	protected abstract ImageIcon getActionIcon();
	
	private static String xorString(String str)
	{
		char[] chars = str.toCharArray();
		for (int i = 0,l = chars.length;i < l;i++)
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 3 : ((i % 5 == 1) ? 26 : ((i % 5 == 2) ? 73 : ((i % 5 == 3) ? 12 : 70)))));
		return new String(chars);
	}

}
