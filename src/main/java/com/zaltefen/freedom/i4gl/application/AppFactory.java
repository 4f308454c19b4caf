/*
 * Builds Application instances through a replaceable Factory kept in a static field. When no
 * factory is set, the first create call loads one by reflection from a class name read from a
 * system property. create(name, argLine) first splits the line with tokenize, which honours single
 * quotes, double quotes and backslash escapes. DefaultFactory loads an Application class by name
 * in the same way, caches that Class, instantiates it and calls init before returning it.
 * Reflection failures are rethrown as RuntimeException.
 */
package com.zaltefen.freedom.i4gl.application;

import java.util.ArrayList;
import java.util.Iterator;

public class AppFactory {
	public interface Factory {
		public Application create(String name, String[] arguments);
	}
	public static class DefaultFactory implements Factory {
		Class factoryClass;
		/**
		 * Every call returns a new, already initialised instance, but the Class is looked up only
		 * once, so a later change to the system property has no effect on this factory object.
		 */
		public Application create(String name, String[] arguments) {
			if (factoryClass == null) {
				String className = System.getProperty(decodeString(""), decodeString(""));
				try {
					factoryClass = Class.forName(className);
				}
				catch (ClassNotFoundException e) { throw new RuntimeException(decodeString("") + e.getMessage()); }
			}
			Object result;
			try {
				// newInstance needs an accessible no-argument constructor; a class that does not
				// implement Application gets past this point and fails at the cast below with an
				// unwrapped ClassCastException.
				result = factoryClass.newInstance();
			}
			catch (IllegalAccessException e) { throw new RuntimeException(decodeString("") + e.getMessage()); }
			catch (InstantiationException e) { throw new RuntimeException(decodeString("") + e.getMessage()); }
			((Application)result).init(name, arguments);
			return (Application)result;
		}

		private static String decodeString(String enc) {
			if (enc.length() == 0) return enc;
			char[] barr = enc.toCharArray();
			int sec = barr.length;
			int x = 0;
			// cyclic XOR with a five-character key
			do {
				int key;
				switch (x % 5) {
					case 0:
						key = 0x07;
						break;
					case 1:
						key = 0x13;
						break;
					case 2:
						key = 0x54;
						break;
					case 3:
						key = 0x6f;
						break;
					default:
						key = 0x55;
						break;
				}
				barr[x] = (char) (barr[x] ^ key);
				x++;
			} while (x < sec);
			return new String(barr);
		}
	}

	/**
	 * Shared by all static create calls; it stays null until setFactory or the first create
	 * assigns it.
	 */
	private static Factory factory;

	/**
	 * Null gives an empty array, and the input is trimmed first. For example, a "b c" d gives [a,
	 * b c, d], and text joined to a quoted part forms one token, so a"b c" gives [ab c]. An empty
	 * quoted pair alone adds no token, and an unclosed quote keeps the rest of the input in the
	 * last token.
	 */
	public static String[] tokenize(String input) {
		if (input == null) { return new String[0]; }
		String arg = input.trim();

		ArrayList tokens = new ArrayList();
		String combinedCharToken = "";
		// quote states: outside quotes, inside double quotes, inside single quotes
		int QUOTES = 0,
		    DQUOTES = 1,
		    SQUOTES = 2;
		int quoteState = QUOTES;
		for (int x = 0; x < arg.length(); x++) {
			// Outside quotes a space ends a token only when the token is non-empty, so runs of
			// spaces never produce empty tokens.
			if (arg.charAt(x) == ' ') {
				if (quoteState == DQUOTES || quoteState == SQUOTES) {
					combinedCharToken += ' ';
				} else if (!combinedCharToken.equals("")) {
					tokens.add(combinedCharToken); quoteState = QUOTES; combinedCharToken = "";
				}
			} else if (arg.charAt(x) == '"') {
				if (quoteState == QUOTES) {
					quoteState = DQUOTES;
				} else if (quoteState == DQUOTES) {
					quoteState = QUOTES;
				} else {
					combinedCharToken += '"';
				}
			} else if (arg.charAt(x) == '\'') {
				if (quoteState == QUOTES) {
					quoteState = SQUOTES;
				} else if (quoteState == SQUOTES) {
					quoteState = QUOTES;
				} else {
					combinedCharToken += '\'';
				}
			} else if (arg.charAt(x) == '\\') {
				// a trailing backslash is dropped
				if ((x + 1) < arg.length()) {
					// Inside double quotes, \" adds a literal quote; outside any quotes, both
					// characters are consumed and nothing is added. A backslash before any other
					// character is kept, and that character is handled on the next pass.
					if (arg.charAt(x + 1) == '"') {
						if (quoteState == DQUOTES) {
							combinedCharToken += '"';
						} else if (quoteState == SQUOTES) {
							combinedCharToken += decodeString("");
						}
						x++;
					} else if (arg.charAt(x + 1) == '\'') {
						if (quoteState == DQUOTES) {
							combinedCharToken += decodeString("");
						} else if (quoteState == SQUOTES) {
							combinedCharToken += '\'';
						}
						x++;
					} else {
						combinedCharToken += '\\';
					}
				}
			} else {
				combinedCharToken += arg.charAt(x);
			}
		}

		if (!combinedCharToken.equals("")) {
			tokens.add(combinedCharToken);
		}

		String[] result = new String[tokens.size()];
		int count = 0;
		for (Iterator it = tokens.iterator(); it.hasNext(); ) {
			result[count++] = (String)it.next();
		}
		return result;
	}

	public static Application create(String name, String argLine) {
		return create(name, tokenize(argLine));
	}

	/**
	 * A class loaded from the property must implement Factory and have a no-argument constructor;
	 * a failed cast is not wrapped.
	 */
	public static Application create(String name, String[] arguments) {
		Factory factory1 = factory;
		if (factory1 == null) {
			String className = System.getProperty(decodeString(""), decodeString(""));
			try {
				factory = (Factory)Class.forName(className).newInstance();
			}
			catch (ClassNotFoundException e) { throw new RuntimeException(decodeString("") + e.getMessage()); }
			catch (IllegalAccessException e) { throw new RuntimeException(decodeString("") + e.getMessage()); }
			catch (InstantiationException e) { throw new RuntimeException(decodeString("") + e.getMessage()); }
		}
		// Re-read because the local copy is still null when the factory was just loaded above.
		factory1 = factory;
		return factory1.create(name, arguments);
	}

	/**
	 * Passing null makes the next create load the factory from the property again.
	 */
	public static void setFactory(Factory factory) {
		AppFactory.factory = factory;
	}

	/**
	 * Each character is XORed with a key picked by index mod 5, so index 7 uses the case 2 key.
	 */
	private static String decodeString(String enc) {
		if (enc.length() == 0) return enc;
		char[] barr = enc.toCharArray();
		int sec = barr.length;
		int x = 0;
		// cyclic XOR with a five-character key
		do {
			int key;
			switch (x % 5) {
				case 0:
					key = 0x1f;
					break;
				case 1:
					key = 0x2f;
					break;
				case 2:
					key = 0x35;
					break;
				case 3:
					key = 0x6b;
					break;
				default:
					key = 0x72;
					break;
			}
			barr[x] = (char) (barr[x] ^ key);
			x++;
		} while (x < sec);
		return new String(barr);
	}
}
