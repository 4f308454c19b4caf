package com.zaltefen.freedom.i4gl.guiapp;

import java.util.HashMap;

import javax.swing.KeyStroke;

/**
 * A key of the 4GL keyboard: holds the KeyStroke that produces it.
 * getKey(...) hands out one Key per KeyStroke, so Keys compare by identity;
 * the predefined keys of the WindowManager are separate objects whose
 * stroke can be changed in place.
 */
public class Key {
	private static HashMap keys = new HashMap();

	private KeyStroke keyStroke;
	private boolean predefined;

	public Key(KeyStroke keyStroke) {
		this(keyStroke, false);
	}

	public Key(KeyStroke keyStroke, boolean predefined) {
		this.keyStroke = keyStroke;
		this.predefined = predefined;
	}

	public static Key getKey(int keyCode) {
		return getKey(keyCode, 0);
	}

	public static Key getKey(int keyCode, int modifiers) {
		return getKey(KeyStroke.getKeyStroke(keyCode, modifiers));
	}

	public static synchronized Key getKey(KeyStroke keyStroke) {
		Key key = (Key)keys.get(keyStroke);
		if (key == null) {
			key = new Key(keyStroke);
			keys.put(keyStroke, key);
		}
		return key;
	}

	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	public void setKeyStroke(KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
	}

	public boolean isPredefined() {
		return predefined;
	}
}
