package com.zaltefen.freedom.i4gl.lang;

import java.util.ArrayList;
import java.util.Stack;

class WildcardStringMatcher {
	protected static final int MATCH_ANY = 1;

	protected static final int MATCH_ONE = 2;

	protected static final int MATCH_STRING = 3;

	protected int type;

	protected String byteSet;

	protected boolean neg;

	private char singleCharWildcard;

	private char anyStringWildcard;

	private char escapeChar;

	private boolean bracketsEnabled;

	public WildcardStringMatcher(char singleCharWildcard, char anyStringWildcard,
			char escapeChar, boolean bracketsEnabled) {
		this.singleCharWildcard = singleCharWildcard;
		this.anyStringWildcard = anyStringWildcard;
		this.escapeChar = escapeChar;
		this.bracketsEnabled = bracketsEnabled;
	}

	/**
	 * Compares two strings for equality, treating the '?' and '*' characters as
	 * wildcards. A string containing '?' matches any single character at that
	 * position in the string, while '*' matches any number of characters.
	 */
	public static boolean strcmp(String in1, String in2) {
		return strcmp(in1, in2, '?', '*', '\\', true);
	}

	public static boolean strcmp(String in1, String in2, char singleCharWildcard,
			char anyStringWildcard, char escapeChar, boolean bracketsEnabled) {
		ArrayList rules = new ArrayList();
		String s1 = Str.rTrim(in1);
		String s2 = Str.rTrim(in2);

		try {
			while (s2.length() != 0) {
				WildcardStringMatcher rule = new WildcardStringMatcher(singleCharWildcard,
						anyStringWildcard, escapeChar, bracketsEnabled);
				s2 = rule.init(s2);
				rules.add(rule);
			}
		} catch (IllegalArgumentException e) {
			return false;
		}

		int ruleLimit = rules.size();
		if (ruleLimit == 0) {
			return Str.equals(in1, in2);
		}
		int offset0 = 0;
		int offset2 = 0;
		Stack possMatchStart = new Stack();
		// set while stepping back through the rules to retry an earlier match
		boolean backtracking = false;

		while (true) {
			if (offset2 < 0 && backtracking) {
				return false;
			}
			if (offset2 >= ruleLimit) {
				if (offset0 == s1.length()) {
					return true;
				}
				int priorType = ((WildcardStringMatcher) rules.get(offset2 - 1)).getType();
				if (priorType == MATCH_ANY) {
					return true;
				}
				offset2--;
				backtracking = true;
			}
			WildcardStringMatcher Rule = (WildcardStringMatcher) rules.get(offset2);
			if (backtracking) {
				if (Rule.getType() == MATCH_ANY) {
					possMatchStart.pop();
					offset2--;
					continue;
				}
				if (offset2 > 0
						&& ((WildcardStringMatcher) rules.get(offset2 - 1)).getType() == MATCH_ANY) {
					offset0 = ((Integer) possMatchStart.pop()).intValue();
					int offset6 = Rule.indexOf(s1.substring(offset0 + 1));
					if (offset6 == -1) {
						offset2--;
						continue;
					}
					possMatchStart.push(new Integer((offset0 + 1) + offset6));
					offset0 = (offset0 + 1) + offset6 + Rule.getLength();
					backtracking = false;
					offset2++;
					continue;
				}
				possMatchStart.pop();
				offset2--;
				continue;
			}
			if (Rule.getType() == MATCH_ANY) {
				possMatchStart.push(new Integer(offset0));
				offset2++;
				continue;
			}
			int offset5 = Rule.indexOf(s1.substring(offset0));
			switch (offset5) {
			case -1:
				offset2--;
				backtracking = true;
				break;
			case 0:
				possMatchStart.push(new Integer(offset0));
				offset0 += Rule.getLength();
				offset2++;
				break;
			default:
				if (offset2 > 0
						&& ((WildcardStringMatcher) rules.get(offset2 - 1)).getType() == MATCH_ANY) {
					possMatchStart.push(new Integer(offset0 + offset5));
					offset0 += offset5 + Rule.getLength();
					offset2++;
				} else {
					offset2--;
					backtracking = true;
				}
			}
		}
	}

	public static boolean strcmp(Char in1, String in2) {
		return strcmp(in1.rTrim(), in2);
	}

	public static boolean strcmp(String in1, Char in2) {
		return strcmp(in1, in2.rTrim());
	}

	public static boolean strcmp(Char in1, Char in2) {
		return strcmp(in1.rTrim(), in2.rTrim());
	}

	/**
	 * Parses the next rule from the start of the wildcard pattern: an
	 * any-string wildcard, a single-character wildcard, a bracketed character
	 * set, or a literal string in which escaped characters are unescaped.
	 * 
	 * @param pattern
	 *            string to parse
	 * @return string following the end of the current pattern
	 */
	public String init(String pattern) {
		char c = pattern.charAt(0);
		if (c == anyStringWildcard) {
			type = MATCH_ANY;
			return pattern.substring(1);
		}
		byteSet = "";
		if (c == singleCharWildcard) {
			type = MATCH_ONE;
			neg = true;
			return pattern.substring(1);
		}
		int len = pattern.length();
		if (bracketsEnabled && c == '[') {
			type = MATCH_ONE;
			int closebracket = 1;
			// must have a closing bracket, and not in the first position
			while ((closebracket < len) && (pattern.charAt(closebracket) != ']')) closebracket++;
			if ((closebracket == 1) || (closebracket == len))
				throw new IllegalArgumentException(decode(""));
			// now look for characters
			int pos;
			char start = (char) 0;
			if (pattern.charAt(1) == '^') {
				neg = true;
				pos = 2;
			} else {
				neg = false;
				pos = 1;
			}
			// the last character read is held back so that a following '-' can make it a range
			for (; pos < closebracket; ++pos) {
				char nextChar = pattern.charAt(pos);
				if (nextChar == '-' && start != 0 && pos + 1 < closebracket) {
					nextChar = pattern.charAt(++pos);
					if (nextChar < start)
						throw new IllegalArgumentException(decode("")
								+ start + decode("") + nextChar);
					String range = "";
					for (; start <= nextChar; ++start)
						range += start;
					byteSet += range;
					start = (char) 0;
					continue;
				}
				if (start != 0) {
					byteSet += start;
				}
				start = nextChar;
			}
			if (start != 0) {
				byteSet += start;
			}
			return pattern.substring(closebracket + 1);
		}
		type = MATCH_STRING;
		// copy literal characters up to the next wildcard, unescaping escaped ones
		int i = 0;
		while (i < len) {
			c = pattern.charAt(i);
			if ((c == anyStringWildcard) || (c == singleCharWildcard)
					|| (bracketsEnabled && c == '['))
				break;
			if (c == escapeChar) {
				++i;
				if (i >= len)
					throw new IllegalArgumentException(decode(""));
				c = pattern.charAt(i);
			}
			byteSet += c;
			++i;
		}
		return pattern.substring(i);
	}

	/**
	 * Get the type of this rule: MATCH_ANY, MATCH_ONE or MATCH_STRING.
	 * 
	 * @return type of this rule
	 */
	public int getType() {
		return type;
	}

	/**
	 * The length of the text this rule matches. MATCH_ANY rule matches any
	 * length string and so its length is indefinite (-1).
	 * 
	 * @return length of the text matched by this rule, or -1
	 */
	public int getLength() {

		switch (type) {
		case MATCH_ANY:
			return -1;
		case MATCH_ONE:
			return 1;
		case MATCH_STRING:
			return byteSet.length();
		default:
			return -1;
		}
	}

	public int indexOf(String seg) {
		switch (type) {
		case MATCH_ANY: {
			return 0;
		}
		case MATCH_STRING: {
			return seg.indexOf(byteSet);
		}
		case MATCH_ONE: {
			boolean match = false;
			int i = 0;
			for (int len = seg.length(); (!match) && (i < len); ++i) {
				char c = seg.charAt(i);
				match = byteSet.indexOf(c) != -1;
				if (neg)
					match = !match;
			}
			return match ? i - 1 : -1;
		}
		default:
			return -1;
		}
	}

	/**
	 * Returns a string representation of this object.
	 */
	public String toString() {

		switch (type) {
		case MATCH_ANY:
			return decode("");
		case MATCH_ONE:
			return decode("") + byteSet + decode("") + neg;
		case MATCH_STRING:
			return decode("") + byteSet;
		default:
			return decode("");
		}
	}

	private static String decode(String s) {
		if (s.length() == 0) return s;
		char[] chars = s.toCharArray();
		int length = chars.length;
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 90;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < length);
		return new String(chars);
	}
}
