/*
 * Holds the values ButtonRecognizer captured for a deferred button and builds a fresh JButton on
 * each createComponent call through ButtonRecognizer.buildButton. The no-argument form uses the
 * stored values unchanged. The array form reads key/value pairs that can replace the text, action,
 * enabled flag and name for that one call only, and the stored fields never change.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.xml.AttributesWrapper;
import com.zaltefen.freedom.i4gl.xml.ComponentFactory;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;

class ButtonRecognizerFactory implements ComponentFactory {
	private final Action action;

	private final boolean enabled;

	private final String text;

	private final AttributesWrapper wrapper;

	private final Icon icon;

	private final String name;

	ButtonRecognizerFactory(String name, Icon icon, AttributesWrapper wrapper,
			String text, boolean enabled, Action action) {
		this.name = name;
		this.icon = icon;
		this.wrapper = wrapper;
		this.text = text;
		this.enabled = enabled;
		this.action = action;
	}

	/**
	 * Returns the name captured at construction, not any name given to createComponent(Object[]).
	 */
	public String getName() {
		return name;
	}

	public Component createComponent() {
		return ButtonRecognizer.buildButton(name, icon, wrapper, text, enabled,
				action);
	}

	/**
	 * Keys sit at even indices and their values at the next odd index; for example, [k0, v0, k1,
	 * v1] is visited at ix 0 and 2.
	 */
	public Component createComponent(Object[] params) {
		int mmode = AttributesRecognizer.mode;

		// Local copies let a call's overrides apply to that button alone.
		String text = this.text;
		Action action = this.action;
		boolean enabled = this.enabled;
		String name = this.name;

		try {
			for (int ix = 0; ix < params.length; ix += 2) {
				String key = decodeString("");

				if (mmode != 0) {
					// Outside mode 0 the first key itself becomes the name.
					name = key;
					break;
				}

				// The value type must match exactly through getClass, while an action value is
				// accepted for any Action implementation through instanceof.
				if (key.equals(params[ix])
						&& params[ix + 1].getClass() == (ButtonRecognizer.stringClass == null ? (ButtonRecognizer.stringClass = ButtonRecognizer.loadClass(decodeString("")))
								: ButtonRecognizer.stringClass)) {
					text = (String) params[ix + 1];
				} else if (decodeString("").equals(params[ix])
						&& params[ix + 1] instanceof Action) {
					action = (Action) params[ix + 1];
				} else if (decodeString("").equals(params[ix])
						&& params[ix + 1].getClass() == (ButtonRecognizer.booleanClass == null ? (ButtonRecognizer.booleanClass = ButtonRecognizer.loadClass(decodeString("")))
								: ButtonRecognizer.booleanClass)) {
					enabled = (Boolean) params[ix + 1];
				}

				// This test is separate from the chain above, so a pair is checked for the name
				// even after it matched one of the earlier keys.
				if (decodeString("").equals(params[ix])
						&& params[ix + 1].getClass() == (ButtonRecognizer.stringClass == null ? (ButtonRecognizer.stringClass = ButtonRecognizer.loadClass(decodeString("")))
								: ButtonRecognizer.stringClass)) {
					name = (String) params[ix + 1];
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Do nothing -> a trailing key without a value ends the scan.
		}

		// Builds with the stored icon and wrapper, which the parameters cannot replace.
		return ButtonRecognizer.buildButton(name, icon, wrapper, text, enabled,
				action);
	}

	/**
	 * XOR-decodes an obfuscated string constant.
	 */
	private static String decodeString(String s) {
		// Same position-keyed XOR as ButtonRecognizer's, with its own five key values; empty input
		// is returned unchanged.
		if (s.length() == 0) return s;
		char[] chars = s.toCharArray();
		int length = chars.length;
		int cursor = 0;
		do
			chars[cursor] ^= ((cursor % 5)) == 0 ? 66
					: (((cursor % 5)) == 1 ? 56
							: (((cursor % 5)) == 2 ? 106
									: (((cursor % 5)) == 3 ? 105 : 64)));
		while (++cursor < length);
		return new String(chars);
	}
}
