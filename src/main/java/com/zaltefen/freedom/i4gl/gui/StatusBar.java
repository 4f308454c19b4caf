package com.zaltefen.freedom.i4gl.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 *	A status bar.
 *
 *	<p>To add a status bar to your window, use BorderLayout.SOUTH and
 *		preferably set a border on your window also.
 *
 *		<pre>
 *			class MyWindow extends JFrame {
 *
 *				public MyWindow() {
 *					super();
 *
 *					JPanel contents = new JPanel();
 *					contents.setBorder(BorderFactory.createRaisedBevelBorder());
 *					contents.setLayout(new BorderLayout());
 *					this.setContentPane(contents);
 *
 *					StatusBar statusBar = new StatusBar();
 *					contents.add(statusBar, BorderLayout.SOUTH);
 *				}
 *			}
 *		</pre>
 *
 *	<p>To add a field to the status bar, call addSection():
 *
 *		<pre>
 *			StatusBar.StatusBarSection section = statusBar.addSection(
 *				0, 0.4f, true);
 *			section.setText("Hello World!");
 *		</pre>
 */
public class StatusBar extends JPanel {

	private int lastWidth = -1;
	LinkedList sections = new LinkedList();

	private Font font = null;
	private Color foreground = null;
	private Color background = null;
	private int insetLeft = 0;
	private int insetRight = 0;

	private static final Font defaultFont = new Font(xorString(""), Font.PLAIN, 12);
	private static final Color defaultBackground = new Color(243, 243, 241);
	private static final Color defaultForeground = Color.black;

	public static interface StatusBarSection {
		public void setText(String text);
		public JComponent getComponent();
	};

	protected static class SectionInfo {
		public float percent;
		public int minWidth;
		public boolean autoAdjust;
		public StatusBarSection component;
	}

	public static class StatusBarSectionImpl extends JLabel
		implements StatusBarSection {

		public StatusBarSectionImpl() {
			super();
			this.setBorder( BorderFactory.createLoweredBevelBorder() );
		}

		public JComponent getComponent() {
			return this;
		}

		public void setInsets(Insets insets) {
			Border border = this.getBorder();
			if (border instanceof CompoundBorder) {
				border = ((CompoundBorder)border).getOutsideBorder();
			}
			border = new CompoundBorder(
				border,
				BorderFactory.createEmptyBorder(insets.top, insets.left,
					insets.bottom, insets.right));
			this.setBorder(border);
		}

		public void setBorder(Border border) {
			Border sysBorder = this.getBorder();
			if (sysBorder instanceof CompoundBorder) {
				border = new CompoundBorder(border,
					((CompoundBorder)sysBorder).getInsideBorder());
			}
			super.setBorder(border);
		}

		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			Insets insets = this.getInsets();
			size.height = Math.max(size.height,
				this.getFontMetrics(this.getFont()).getHeight() +
					insets.top + insets.bottom + this.getIconTextGap());
			return size;
		}
	};

	/**
	 *	Creates a default StatusBar.
	 */
	public StatusBar() {
		super();
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.font = UIManager.getFont(xorString(""));
		if (this.font == null) {
			this.font = defaultFont;
		}
		this.foreground = UIManager.getColor(xorString(""));
		if (this.foreground == null) {
			this.foreground = defaultForeground;
		}
		this.background = UIManager.getColor(xorString(""));
		if (this.background == null) {
			this.background = defaultBackground;
		}
		Object value = UIManager.get(xorString(""));
		if (value != null) {
			if (value instanceof Integer) {
				insetLeft = ((Integer)value).intValue();
			}
		}
		value = UIManager.get(xorString(""));
		if (value != null) {
			if (value instanceof Integer) {
				insetRight = ((Integer)value).intValue();
			}
		}
	}

	public Dimension getPreferredSize() {
		int height = 0;
		for(int i = 0, len = this.getComponentCount(); i < len; i++) {
			height = Math.max(height, this.getComponent(i)
				.getPreferredSize().height);
		}
		return new Dimension(Integer.MAX_VALUE, height);
	}

	/**
	 *	Adds a new section at the end.
	 *
	 *	@see #addSection(int, int, float, boolean)
	 */
	public StatusBarSection addSection(int minWidth, float percent,
		boolean resizable) {
		return this.addSection(-1, minWidth, percent, resizable);
	}

	/**
	 *	Adds a new section.
	 *
	 *	@param	index
	 *		The position of this section. -1 means the last section.
	 *	@param	minWidth
	 *		The minimum width of this section.
	 *	@param	percent
	 *		The width allocated for this section.
	 *	@param	resizable
	 *		True if this section is to be resized due to resizing of the
	 *		whole status bar. If false, the section's width is fixed.
	 */
	public StatusBarSection addSection(int index, int minWidth, float percent,
		boolean resizable) {
		SectionInfo info = new SectionInfo();
		info.minWidth = minWidth;
		info.percent = percent;
		info.autoAdjust = resizable;

		/* create a component for the section */
		info.component = this.createSection(minWidth, percent,
			resizable, this.font, this.foreground, this.background,
			this.insetLeft, this.insetRight);

		switch(index) {
		case -1:
			this.sections.addLast(info);
			this.add(info.component.getComponent());
			break;
		case 0:
			this.sections.addFirst(info);
			this.add(info.component.getComponent(), info, 0);
			break;
		default:
			this.sections.add(index, info);
			this.add(info.component.getComponent(), info, index);
			break;
		}

		return info.component;
	}

	/**
	 *	Creates a status bar section.
	 */
	protected StatusBarSection createSection(int minWidth, float percent,
		boolean autoAdjust, Font font, Color foreground, Color background,
		int insetLeft, int insetRight) {
		StatusBarSectionImpl section = new StatusBarSectionImpl();

		section.setFont(font);

		if (foreground != null) {
			section.setForeground(foreground);
		}
		if (background != null) {
			section.setBackground(background);
		}
		if ((insetLeft != 0) || (insetRight != 0)) {
			section.setInsets(new Insets(0, insetLeft, 0, insetRight));
		}

		return section;
	}

	/**
	 *	Removes a section.
	 */
	public void removeSection(int index) {
		SectionInfo info = (SectionInfo)this.sections.remove(index);
		if (info != null) {
			this.remove(info.component.getComponent());
		}
	}

	/**
	 *	Sets the width of all the sections.
	 *
	 *	<p>Override this method to do anything special. Do not, however,
	 *		set the preferedSize of the status panel.
	 */
	protected void setComponentsSize(int totalWidth) {
		LinkedList resizableSections = new LinkedList();
		float resizablePercent = 0.0f;
		int remainingWidth = totalWidth;

		/* set the width of all sections, and find out which sections
		 * to adjust due to windows resizing
		 */
		for(Iterator it = this.sections.iterator(); it.hasNext(); ) {
			SectionInfo info = (SectionInfo)it.next();
			float percent = info.percent;
			int minWidth = info.minWidth;
			int width = Math.min(totalWidth,
				Math.max( (int)(((float)totalWidth) * percent), minWidth));
			if (width < minWidth) {
				width = 0;
			} else {
				if (info.autoAdjust) {
					resizableSections.addLast(info);
					resizablePercent += percent;
				}
			}
			setComponentWidth(info.component.getComponent(), width, false);
			remainingWidth -= width;
		}

		/* no space left for resizable sections? */
		if (remainingWidth <= 0) {
			return;
		}

		/* assign remaining width */
		SectionInfo lastResizable = null;
		int extraWidth = remainingWidth;
		for(Iterator it = resizableSections.iterator(); it.hasNext(); ) {
			lastResizable = (SectionInfo)it.next();
			int width = Math.min(extraWidth,
				Math.max( (int)(((float)extraWidth) *
				(lastResizable.percent / resizablePercent)),
				lastResizable.minWidth));
			setComponentWidth(lastResizable.component.getComponent(),
				width, true);
			remainingWidth -= width;
		}

		/* there are still pixels left */
		if (remainingWidth > 0 && lastResizable != null) {
			setComponentWidth(lastResizable.component.getComponent(),
				remainingWidth, true);
		}
	}

	/**
	 *	Sets the width of a component in the status panel.
	 */
	protected static void setComponentWidth(JComponent component,
		int width, boolean add) {
		Dimension size = component.getPreferredSize();
		if (add == false) {
			size.width = width;
			component.setPreferredSize(size);
			component.setMaximumSize(size);
		} else {
			size.width += width;
			component.setPreferredSize(size);
			component.setMaximumSize(size);
		}
	}

	public StatusBarSection getSection(int i) {
		return i < this.sections.size() ?
			((SectionInfo)this.sections.get(i)).component : null;
	}

	public void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);
		if (this.lastWidth == width) {
			return;
		}
		this.lastWidth = width;
		this.setComponentsSize(width);
	}

	/* decodes an obfuscated string constant */
	private static String xorString(String s) {
		char[] buf = s.toCharArray();
		int len = buf.length;
		for(int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 102;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 66;
				break;
			}
			buf[i] = (char)(buf[i] ^ key);
		}
		return new String(buf);
	}
}
