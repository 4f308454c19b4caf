/*
 * Turns a parsed XML element into a Swing button, or into a factory that builds one later.
 * recognize reads the element's attributes for the text, the enabled and deferred flags and an
 * action id, which it resolves through the context's action repository, then scans the children
 * for an icon and an AttributesWrapper. A deferred element yields a ButtonRecognizerFactory
 * holding these values, and any other yields a button at once, so both routes end in createButton.
 * Every step branches on the static mode read from AttributesRecognizer.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.gui.Context;
import com.zaltefen.freedom.i4gl.repository.ActionRepository;
import com.zaltefen.freedom.i4gl.xml.AttributesWrapper;
import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ComponentXMLParser;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;
import com.zaltefen.freedom.i4gl.xml.RecognitionException;

import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * ComponentRecognizer implementation for creating buttons as per XML tag.
 * 
 */

public class ButtonRecognizer implements ComponentRecognizer {

	/**
	 * Shared builder for immediate and deferred buttons, and each call makes a new JButton. In
	 * mode 0 a null icon or wrapper is skipped.
	 */
	private static JButton createButton(String name, Icon icon,
			AttributesWrapper wrapper, String text, boolean enabled,
			Action action) {
		int mode = AttributesRecognizer.mode;

		JButton result = new JButton();

		if (mode == 0) {
			result.setName(name);

			if (icon != null) {
				result.setIcon(icon);
			}
		} else {
			result.setIcon(icon);
		}

		if (action != null) {
			result.setAction(action);
			// setAction takes the action's icon; the element's own icon stays
			if (icon != null) {
				result.setIcon(icon);
			}
		}

		if (mode == 0) {
			if (wrapper != null) {
				wrapper.configure(result);
			}
		} else {
			wrapper.configure(result);
		}

		// Text and enabled state are applied after setAction, which copies them from the action,
		// so these values win; a null text keeps the action's text.
		if (text != null) {
			result.setText(text);
		}

		result.setEnabled(enabled);

		return result;
	}

	/**
	 * Collects every value first and only then chooses between returning a factory and returning a
	 * built button.
	 */
	public Object recognize(ParsedElement elem) throws RecognitionException {
		int mode = AttributesRecognizer.mode;

		String text = null;
		boolean enabled = false;
		boolean deferred = false;
		Action action = null;

		// In mode 0 a missing attribute leaves text null, so createButton keeps whatever text the
		// action supplies.
		if (mode == 0) {
			if (elem.isAttributePresent(decodeString("")))
				text = elem.getAttribute(decodeString(""));
		} else {
			text = elem.getAttribute(decodeString(""));
		}

		// In mode 0 an absent attribute means disabled, and a present one is read with
		// decodeAsYesNo.
		boolean exist = elem.isAttributePresent(decodeString(""));
		if (mode == 0) {
			if (exist)
				enabled = ComponentXMLParser.decodeAsYesNo(elem
						.getAttribute(decodeString("")));
			else
				enabled = false;
		} else {
			enabled = exist;
		}

		// This flag alone decides whether a factory or a button is returned.
		exist = elem.isAttributePresent(decodeString(""));
		if (mode == 0) {
			if (exist)
				deferred = ComponentXMLParser.decodeAsYesNo(elem
						.getAttribute(decodeString("")));
			else
				deferred = false;
		} else {
			deferred = exist;
		}

		// The first attribute is mandatory; the action lookup is optional.
		exist = elem.isAttributePresent(decodeString(""));
		if (mode == 0) {
			if (!exist)
				throw new RecognitionException(decodeString(""));
			exist = elem.isAttributePresent(decodeString(""));
		}

		if (exist) {
			String actionId = elem.getAttribute(decodeString(""));

			ActionRepository ar = Context.getContext()
					.getActionRepository();

			// In mode 0 an unknown id leaves action null instead of failing.
			if (mode == 0) {
				if (ar.exists(actionId))
					action = ar.get(actionId);
			} else {
				action = ar.get(actionId);
			}
		}

		Icon icon = null;
		AttributesWrapper wrapper = null;

		Object child = null;
		// In mode 0 every child is visited and later matches overwrite earlier ones; for example,
		// children [iconA, wrapper, iconB] give icon iconB and that wrapper. Children of any other
		// type are ignored.
		for (Iterator i = elem.getChildrenIterator(); i.hasNext();) {
			child = i.next();

			exist = child instanceof Icon;
			if (mode == 0) {
				if (exist)
					icon = (Icon) child;
				exist = child instanceof AttributesWrapper;
			}
			if (!exist)
				continue;

			wrapper = (AttributesWrapper) child;
			if (mode != 0)
				break;
		}

		final String buttonText = text;
		final boolean buttonEnabled = enabled;
		final Action buttonAction = action;
		final Icon buttonIcon = icon;
		final AttributesWrapper wrapperClone = wrapper;

		// Read without a presence check, so an element lacking it passes whatever getAttribute
		// returns as the button name.
		final String buttonName = elem.getAttribute(decodeString(""));

		if (deferred) {
			return new ButtonRecognizerFactory(buttonName, buttonIcon,
					wrapperClone, buttonText, buttonEnabled, buttonAction);
		} else {
			return createButton(buttonName, buttonIcon, wrapperClone,
					buttonText, buttonEnabled, buttonAction);
		}
	}

	/**
	 * Class objects filled on first use by ButtonRecognizerFactory's value-type checks and shared
	 * across all its instances.
	 */
	static Class stringClass, booleanClass;

	/**
	 * Turns the checked ClassNotFoundException into an Error so the lookup can sit inside an
	 * expression without a try block.
	 */
	static Class loadClass(String className) {
		Class loadedClass = null;

		try {
			loadedClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

		return loadedClass;

	}

	/**
	 * Entry point used by {@link ButtonRecognizerFactory}.
	 */
	static JButton buildButton(String buttonName, Icon buttonIcon,
			AttributesWrapper wrapperClone, String buttonText,
			boolean buttonEnabled, Action buttonAction) {
		return createButton(buttonName, buttonIcon, wrapperClone, buttonText,
				buttonEnabled, buttonAction);
	}

	/**
	 * XOR-decodes an obfuscated string constant.
	 */
	private static String decodeString(String s) {
		// Returns empty input as is, which the do-while below needs because its body runs before
		// the length test.
		if (s.length() == 0) return s;
		char[] chars = s.toCharArray();
		int length = chars.length;
		int cursor = 0;
		// Each char is XORed with a key picked by its position modulo 5, so applying the same
		// method twice gives back the input.
		do
			chars[cursor] ^= ((cursor % 5)) == 0 ? 69
					: (((cursor % 5)) == 1 ? 62
							: (((cursor % 5)) == 2 ? 43
									: (((cursor % 5)) == 3 ? 39 : 23)));
		while (++cursor < length);
		return new String(chars);
	}

}
