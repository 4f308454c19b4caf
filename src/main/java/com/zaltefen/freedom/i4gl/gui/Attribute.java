package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.Color;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.UIManager;

// The reverse state reported by an attribute includes the enabled state
// of the attribute as well:
//   enabled == true
//     reverse == true (e.g. "reverse" was specified in the attribute
//       list and at time of color resolution, that attribute was
//       enabled)
//   enabled == false
//     reverse == false

public class Attribute {
	public static final long BUILTIN_COLOR_MASK = 0x8000000000000000L;

	public static final long BORDER      = 0x4000000000000000L;
	public static final long REVERSE     = 0x2000000000000000L;
	public static final long LEFT        = 0x1000000000000000L;
	public static final long RGB         = 0x0800000000000000L;
	public static final long CUSTOM_COLOR= 0x0000000000000000L;

	public static final long WHITE   = BUILTIN_COLOR_MASK |  0x80000000L;
	public static final long YELLOW  = BUILTIN_COLOR_MASK |  0x40000000L;
	public static final long MAGENTA = BUILTIN_COLOR_MASK |  0x20000000L;
	public static final long RED     = BUILTIN_COLOR_MASK |  0x10000000L;
	public static final long CYAN    = BUILTIN_COLOR_MASK |  0x08000000L;
	public static final long GREEN   = BUILTIN_COLOR_MASK |  0x04000000L;
	public static final long BLUE    = BUILTIN_COLOR_MASK |  0x02000000L;
	public static final long BLACK   = BUILTIN_COLOR_MASK |  0x01000000L;

	public static final long NORMAL  = BLACK;
	public static final long DIM     = WHITE;

	private Color   foregroundColor;
	private Color   backgroundColor;
	private Color   currentColor;

	private boolean reverse;
	private long    flags;

	public static final int FOREGROUND   = 0;
	public static final int BACKGROUND   = 1;

	// These try to give the correct color for the situation
	public static final int DISPLAY_MODE = 2;
	public static final int INPUT_MODE   = 3;

	// Returned unmodified -- the caller needs to compensate for
	// display and input
	public static final int NORMAL_MODE  = 4;

	private boolean    enabled;
	private ArrayList conditionalStyles;

	private static Attribute formStyle   = new Attribute();
	private static Attribute windowStyle = new Attribute();
	private static Attribute defaultStyle= new Attribute();

	private static Attribute inputModeStyle = new Attribute();
	private static Attribute optionStyle    = new Attribute();
	private static Attribute contextStyle   = new Attribute();

	static {
		defaultStyle.foregroundColor =
			UIManager.getColor(decodeString(""));
		defaultStyle.backgroundColor =
			UIManager.getColor(decodeString(""));
		defaultStyle.currentColor    =
			UIManager.getColor(decodeString(""));
	}

	public Attribute(long flags) {
		reverse = false;
		enabled = true;

		this.flags = flags;

		foregroundColor = decodeColor(flags);
		currentColor    = foregroundColor;

		// A value of -1 never counts as reverse, even though the
		// reverse bit is set in it.

		reverse = flags != -1 && (flags & REVERSE) != 0L;
	}

	public Attribute() {
		this(0L);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;

		// So we get the right color when disabled, and its own when enabled
		currentColor = enabled ? foregroundColor : defaultStyle.currentColor;
	}	

	public boolean isEnabled() {
		return enabled && Context.getContext().areAttributesEnabled();
	}
    	
	void addConditionalStyle(Object attribute, Object condition) {
		if (conditionalStyles == null) {
			conditionalStyles = new ArrayList();
		}

		conditionalStyles.add(new Object[] {attribute, condition});
	}

	Object[] getConditionalStyles() {
		if (conditionalStyles == null) {
			return new Object[0];
		}

		return conditionalStyles.toArray();
	}

	public Color[] getColors(AbstractWindow w, int mode) {
		return getColors(w, mode, null);
	}

	public Color[] getColors(AbstractWindow w, int mode, String value) {
		if (!isEnabled()) {
			return null;
		}

		return resolveColors(w, mode, value);
	}
	
	Color[] resolveColors(AbstractWindow w, int mode, String value) {
		resolveStyles(w);

		reverse = ((flags & REVERSE) != 0L);

		// It is important that reverse state runs through the
		// chain once and ends up back in the current object
		// which will be used to do the actual foreground/
		// background coloring.

		Attribute s = new Attribute();

		s.mergeFrom(defaultStyle);
		s.mergeFrom(windowStyle);
		s.mergeFrom(formStyle);

		if (mode == INPUT_MODE) {
			s.mergeFrom(inputModeStyle);
		}

		if (mode == DISPLAY_MODE) {
			s.mergeFrom(optionStyle);
		}

		s.mergeFrom(findConditionalStyle(value));

		if (mode == INPUT_MODE) {
			s.mergeFrom(contextStyle);
		}

		// The merged style decides the reverse state
		reverse = s.isReverse();

		if (mode == DISPLAY_MODE) {
			if (s.isReverse()) {
				return new Color[] {
					s.backgroundColor,
					s.currentColor
				};
			}

			return new Color[] {
				s.currentColor,
				s.backgroundColor
			};
		}
		else if (mode != INPUT_MODE && mode != NORMAL_MODE) {
			// Only the display, input and normal modes resolve colors
			return null;
		}
		else if (s.isReverse()) {
			// If the reverse or context bit is set, note that
			// the contextStyle is always reversed so you need
			// to check its flags explicitly and not s.reverse

			Color first;
			Color second;

			if (mode == INPUT_MODE &&
			    contextStyle.flags != 0L &&
			    (contextStyle.flags & REVERSE) == 0L) {
				first  = s.foregroundColor;
				second = s.backgroundColor;
			}
			else {
				first  = s.backgroundColor;
				second = s.foregroundColor;
			}

			return new Color[] {
				first,
				second
			};
		}	
		else {
			return new Color[] {
				s.foregroundColor,
				s.backgroundColor
			};
		}
	}

	private Attribute findConditionalStyle(String value) {
		if (conditionalStyles == null) {
			return this;
		}

		Object[] condition;

		for (int i = 0; i < conditionalStyles.size(); ++i) {
			condition = (Object[])conditionalStyles.get(i);

			if (((WhereClause)condition[1]).evaluate(value)) {
				return (Attribute)condition[0];
			}
		}

		return this;
	}

	private void mergeFrom(Attribute style) {
		if (style.foregroundColor != null) {
			foregroundColor = style.foregroundColor;
		}

		if (style.backgroundColor != null) {
			backgroundColor = style.backgroundColor;
		}

		// Does the overriding style contain explicit color info?
		if (style.currentColor != null) {
			currentColor    = style.currentColor;
		}

		// A null style that is not reversed changes nothing else

		if (style.isNull() && !style.isReverse()) {
			return;
		}

		reverse  = style.isReverse();

		if (style.foregroundColor == null &&
			style.backgroundColor == null &&
			style.currentColor == null) {

			foregroundColor = defaultStyle.foregroundColor;
			backgroundColor = defaultStyle.backgroundColor;

			// Change/override the override if no color info
			currentColor    = defaultStyle.currentColor;
		}
	}

	Attribute copy() {
		// The copy shares the conditional styles; its colors
		// are decoded again from the flags.

		Attribute ret = new Attribute(flags);
		ret.conditionalStyles = conditionalStyles;

		return ret;
	}

	private Attribute firstNonNull(Attribute current, Attribute candidate) {
		return candidate == null ? current : candidate;
	}

	private void resolveStyles(AbstractWindow w) {
		// Pick up the current window, form and input styles

		if (w != null) {
			if (w instanceof Window) {
				windowStyle = firstNonNull(
					windowStyle,
					((Window)w).getStyle());
			}

			Form f = w.getCurrentForm();

			if (f != null) {
				formStyle = firstNonNull(formStyle,
					f.getStyle());
			}
			else {
				formStyle = new Attribute();
			}

			Attribute s = Context.getContext().getInputStyle();

			if (s != null) {
				contextStyle = firstNonNull(
					contextStyle, s);
			}
			else {
				contextStyle = new Attribute();
			}
		}
		else {
			windowStyle  = new Attribute();
			formStyle    = new Attribute();
			contextStyle = new Attribute();
		}
	}

	private Color decodeColor(long flags) {
		if (flags == -1) {

			// No value means no color
			return null;
		}

		// One of the built-in colors
		if ((flags & BUILTIN_COLOR_MASK) != 0) {

			// Test the WHITE test bit
			if ((flags & 0x0000000080000000L) != 0) {
				flags = makeColor(decodeString(""));

				if (flags == -1) {
					return Color.white;
				}

				return decodeColor(flags);
			}

			// Test MAGENTA test bit
			if ((flags & 0x0000000020000000L) != 0) {
				flags = makeColor(decodeString(""));

				if (flags == -1) {
					return Color.magenta;
				}

				return decodeColor(flags);
			}

			// Test RED test bit
			if ((flags & 0x0000000010000000L) != 0) {
				flags = makeColor(decodeString(""));

				if (flags == -1) {
					return Color.red;
				}

				return decodeColor(flags);
			}

			// Test CYAN test bit
			if ((flags & 0x0000000008000000L) != 0) {
				flags = makeColor(decodeString(""));

				if (flags == -1) {
					return Color.cyan;
				}

				return decodeColor(flags);
			}

			// Test GREEN test bit
			if ((flags & 0x0000000004000000L) != 0) {
				flags = makeColor(decodeString(""));

				if (flags == -1) {
					return Color.green;
				}

				return decodeColor(flags);
			}

			// Test BLUE test bit
			if ((flags & 0x0000000002000000L) != 0) {
				flags = makeColor(decodeString(""));

				if (flags == -1) {
					return Color.blue;
				}

				return decodeColor(flags);
			}

			// Test the BLACK test bit
			if ((flags & 0x0000000001000000L) != 0) {
				flags = makeColor(decodeString(""));

				if (flags == -1) {
					return Color.black;
				}

				return decodeColor(flags);
			}

			// Test the YELLOW test bit
			if ((flags & 0x0000000040000000L) != 0) {
				flags = makeColor(decodeString(""));

				if (flags == -1) {
					return Color.yellow;
				}

				return decodeColor(flags);
			}

			return null;
		}

		// This is a packed RGB color
		if ((flags & 0x0800000000000000L) != 0) {

			// These will always fit in a standard integer
			// in a positive manner
			int r = (int)((flags & 0x00FF0000) >> 16);
			int g = (int)((flags & 0x0000FF00) >>  8);
			int b = (int)((flags & 0x000000FF));

			return new Color(r, g, b);
		}

		return null;
	}

	// Returns -1 if the color name is unknown or its value
	// cannot be parsed.

	public static long makeColor(String name) {
		String value = null;

		try {
			value = Context.getContext().getColorString(name);
		}
		catch (RuntimeException ignore) {
		}

		if (Str.isNull(value)) {
			return -1;
		}

		StringTokenizer st = new StringTokenizer(value,
			decodeString(""));

		int r = 255;
		int g = 255;
		int b = 255;

		try {
			if (st.hasMoreTokens()) {
				r = Integer.parseInt(st.nextToken().trim());
			}
	
			if (st.hasMoreTokens()) {
				g = Integer.parseInt(st.nextToken().trim());
			}
	
			if (st.hasMoreTokens()) {
				b = Integer.parseInt(st.nextToken().trim());
			}
		}
		catch (NumberFormatException nfe) {
			return -1;
		}

		if (r > 255) {
			r = 255;
		}

		if (g > 255) {
			g = 255;
		}

		if (b > 255) {
			b = 255;
		}

		return ((long) r << 16) + ((long) g << 8) + b | RGB;
	}

	public boolean isReverse() {
	    	// This code takes style enabled settings into account
		return reverse && isEnabled();
	}

	public boolean isNormal() {
		boolean val;

		if (flags == -1) {
			return false;
		}

		val = (flags & NORMAL) == NORMAL;

		return val;
	}

	public boolean isDim() {
		boolean val;

		if (flags == -1) {
			return false;
		}

		val = (flags & DIM) == DIM;

		return val;
	}

	public boolean isLeft() {
		boolean val;

		if (flags == -1) {
			return false;
		}

		val = (flags & LEFT) != 0x0;

		return val;
	}

	public boolean hasBorder() {
		return (flags & BORDER) != 0x0;
	}

	// Means nothing was ORed in and therefore "normal", "border",
	// "reverse", etc. were all turned off.

	public boolean isNull() {
		return (flags | 0) == 0x0;
	}

	// Set the colors used for options in input or display mode

	public static void setOptionColors(Attribute style, int mode) {
		if (mode == INPUT_MODE) {
			inputModeStyle.mergeFrom(style);
		}
		else {
			optionStyle.mergeFrom(style);
		}
	}

	// Decodes the scrambled string constants used in this class.

	private static String decodeString(String label) {
		if (label.length() == 0) return label;
		char c[] = label.toCharArray();
		int max  = c.length;
		int i    = 0;

		int push;
		int pop;

		do {
			pop = c[i];

			switch (i % 5) {
				case 0:  push = 'c';   break;
				case 1:  push = 'x';   break;
				case 2:  push = '\020';  break;
				case 3:  push = 0x04;  break;
				default: push = 'e';   break;
			}

			c[i] = (char)(pop ^ push);

			++i;
		} while (i < max);

		return new String(c);
	}
}
