/*
 * Static helpers for a 64-bit integer type in which Long.MIN_VALUE stands for null, so conversion,
 * comparison and formatting routines test that sentinel before using a value. Conversions from
 * other primitives, strings and boxed objects turn the source type's null into the sentinel and
 * otherwise widen or truncate. valueOf(Object) dispatches on the runtime class into the typed
 * overloads, and the Object comparison overloads pass both operands through it. Most methods
 * branch on numericChecksDisabled; with checks on, isNull(Object) also checks the runtime class,
 * and the float and double conversions raise a numeric error above Long.MAX_VALUE.
 */
package com.zaltefen.freedom.i4gl.lang;

public final
class Lng extends I4GLNumericWrapper {

    /**
     * Width used by toString; 20 characters exactly fits the longest non-null value,
     * -9223372036854775807 (a sign and 19 digits), so padding never has to truncate.
     */
    public static final int DISPLAY_SIZE = 20;
    /**
     * Resolved once during class initialization through loadClass, so a ClassNotFoundException
     * there surfaces as NoClassDefFoundError and fails loading of this class; isNull(Object) and
     * valueOf(Object) compare runtime classes against it by identity.
     */
    public static final Class CLASS = loadClass(unscramble(""));

    /**
     * Because the smallest long is reserved as null, it can never be held as an ordinary number by
     * this type.
     */
    private static final long NULL_VALUE = Long.MIN_VALUE;


    // -----------------------------------------------------------------------
    // Null utilities
    // -----------------------------------------------------------------------
    public static long getNull() { return NULL_VALUE; }

    /**
     * Both branches give the same answer: a pure comparison with the sentinel.
     */
    public static boolean isNull(long value) {
        boolean result;
        if (numericChecksDisabled) {
            result = value == NULL_VALUE;
        } else {
            result = value == NULL_VALUE;
        }
        return result;
    }

    /**
     * Unboxes and applies the same sentinel comparison as the primitive overload.
     */
    public static boolean isNull(Long value) {
        boolean result;
        long value0;
        if (numericChecksDisabled) {
            value0 = value.longValue();
            result = value0 == NULL_VALUE;
        } else {
            value0 = value.longValue();
            result = value0 == NULL_VALUE;
        }
        return result;
    }

    /**
     * With checks off the cast is taken on trust; with checks on, an object of any other class
     * answers false instead of being cast.
     */
    public static boolean isNull(Object value) {
        Long value0;

        if (numericChecksDisabled) {
            value0 = (Long) value;
        } else {
            if (value.getClass() == CLASS) {
                value0 = (Long) value;
            } else {
                return false;
            }
        }
        return isNull(value0);
    }
    
    /**
     * A null string counts as valid; otherwise only text that Long's constructor accepts after
     * separator adjustment and normalization passes, so "12.5" is invalid here even though
     * valueOf(String) would turn it into 12.
     */
    public static boolean isValidValue(String string) {
        boolean result = false;
        if (numericChecksDisabled) {
            if (Str.isNull(string)) {
		result = true;
            } else {
		try {
		    string = Str.adjustSeparators(string);
		    string = Str.normalize(string);
		    new Long(string);
		    result = true;
		} catch (NumberFormatException e) {
		    result = false;
		}
            }
        } else {
            if (Str.isNull(string)) {
		result = true;
            } else {
		try {
		    string = Str.adjustSeparators(string);
		    string = Str.normalize(string);
		    new Long(string);
		    result = true;
		} catch (NumberFormatException e) {
		    result = false;
		}
            }
        }
        return result;
    }
        
    // -----------------------------------------------------------------------
    // Conversion operations
    // -----------------------------------------------------------------------
    public static long valueOf(boolean value) {
        long result;

        if (numericChecksDisabled) {
            result = value ? 1 : 0;
        } else {
            result = value ? 1 : 0;
        }
        return result;
    }

    public static long valueOf(short value) {
        long result;

        if (numericChecksDisabled) {
            // A short null becomes the long null rather than being widened as a number; any other
            // short widens unchanged.
            result = Shrt.isNull(value) ? NULL_VALUE : value;
        } else {
            if (Shrt.isNull(value)) {
                result = NULL_VALUE;
            } else {
                result = value;
            }
        }
        return result;
    }

    public static long valueOf(int value) {
        long result;

        if (numericChecksDisabled) {
            // Same rule as the short overload, applied to the int null.
            result = Int.isNull(value) ? NULL_VALUE : value;
        } else {
            if (Int.isNull(value)) {
                result = NULL_VALUE;
            } else {
                result = value;
            }
        }
        return result;
    }

    /**
     * Already in this type's representation, so the null sentinel also passes through unchanged.
     */
    public static long valueOf(long value) {
        return value;
    }

    public static long valueOf(float value) {
        long result;

        if (numericChecksDisabled) {
            if (Flt.isNull(value)) {
                result = NULL_VALUE;
            } else {
                // The cast truncates toward zero, e.g. 2.9f gives 2, and saturates at
                // Long.MAX_VALUE for larger values.
                result = (long) value;
            }
        } else {
            if (Flt.isNull(value)) {
                result = NULL_VALUE;
            } else {
                // Only the upper bound is checked, e.g. 1e20f raises the error and yields null; a
                // large negative value casts to Long.MIN_VALUE, which is the null sentinel.
                if (value > Long.MAX_VALUE) {
		    raiseNumericError();
                    result = NULL_VALUE;
                } else {
                    result = (long) value;
                }
            }
        }

        return result;
    }

    public static long valueOf(double value) {
        long result;

        if (numericChecksDisabled) {
            if (Dbl.isNull(value)) {
                result = NULL_VALUE;
            } else {
                result = (long) value;
            }
        } else {
            if (Dbl.isNull(value)) {
                result = NULL_VALUE;
            } else {
                // Same bound check as the float overload, applied to doubles.
                if (value > Long.MAX_VALUE) {
		    raiseNumericError();
                    result = NULL_VALUE;
                } else {
                    result = (long) value;
                }
            }
        }

        return result;
    }

    public static long valueOf(String value) {
        long result;

        if (numericChecksDisabled) {
            if (Str.isNull(value)) {
                result = NULL_VALUE;
            } else {
                try {
		    value = Str.adjustSeparators(value);
		    value = Str.normalize(value);
                    // Digits after the first '.' are dropped before parsing, so "12.7" parses "12"
                    // and gives 12, "-3.9" gives -3, and ".5" parses an empty string and ends in
                    // the catch.
                    int i = value.indexOf('.');
		    
                    if (i != -1)
                        result = Long.parseLong(value.substring(0, i));
		    else
			result = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    // Unparsable or out-of-range text, such as "abc" or "99999999999999999999",
                    // yields null rather than propagating the exception.
                    result = NULL_VALUE;
                }
            }
        } else {
            if (Str.isNull(value)) {
                result = NULL_VALUE;
            } else {
                try {
		    value = Str.adjustSeparators(value);
		    value = Str.normalize(value);
                    // Same truncation at the first '.' as the other branch.
                    int i = value.indexOf('.');

                    if (i != -1)
                        result = Long.parseLong(value.substring(0, i));
		    else
			result = Long.parseLong(value);
                } catch (NumberFormatException e) {
                    result = NULL_VALUE;
                }
            }
        }
        return result;
    }

    public static long valueOf(I4GLType value) {
        // Delegates to the value's own conversion; null handling is left to that implementation.
        return value.longValue();
    }


    public static long valueOf(Object value) {
        long result;

        if (numericChecksDisabled) {
            // Dispatch compares exact classes, so a subclass of a listed class falls through to
            // the instanceof tests; booleans become 1 or 0 directly.
            Class c = value.getClass();
            if (c == Str.CLASS) {
                result = valueOf((String) value); 
            } else if (c == CLASS) {
                result = ((Long) value).longValue();
            } else if (c == Int.CLASS) {
                result = valueOf(((Integer) value).intValue());
            } else if (c == Shrt.CLASS) {
                result = valueOf(((Short) value).shortValue());
            } else if (c == Bool.CLASS) {
                result = ((Boolean) value).booleanValue() ? 1 : 0;
            } else if (c == Dbl.CLASS) {
                result = valueOf(((Double) value).doubleValue());
            } else if (c == Flt.CLASS) {
		result = valueOf(((Float) value).floatValue());
            } else if (value instanceof I4GLType) {
                result = ((I4GLType)value).longValue();
            } else {
                // Any other Number, e.g. a BigDecimal, uses its own longValue; anything that is
                // not a Number becomes null.
                if (value instanceof Number) {
                    result = ((Number)value).longValue();
		} else {
                    result = NULL_VALUE;
                }
	    }
        } else {
            // Same dispatch as the other branch, with the I4GLType and Number fallbacks grouped at
            // the end.
            Class c = value.getClass();
            if (c == Str.CLASS) {
                result = valueOf((String) value); 
            } else if (c == CLASS) {
                result = ((Long) value).longValue();
            } else if (c == Int.CLASS) {
                result = valueOf(((Integer) value).intValue());
            } else if (c == Shrt.CLASS) {
                result = valueOf(((Short) value).shortValue());
            } else if (c == Bool.CLASS) {
                result = ((Boolean) value).booleanValue() ? 1 : 0;
            } else if (c == Dbl.CLASS) {
                result = valueOf(((Double) value).doubleValue());
            } else if (c == Flt.CLASS) {
		result = valueOf(((Float) value).floatValue());
            } else {
		if (value instanceof I4GLType) 
		    result = ((I4GLType)value).longValue();
		else if (value instanceof Number)
		    result = ((Number)value).longValue();
		else
		    result = NULL_VALUE;
            }
        }
        return result;
    }


    public static String toString(long value) {
        String result;
        if (numericChecksDisabled) {
            if (isNull(value)) {
                // Null shows as a blank field of full width, so columns stay aligned.
                result = Str.spaces(DISPLAY_SIZE);
            } else {
                result = String.valueOf(value);
                int len = result.length();
                if (len < DISPLAY_SIZE) {
                    // Left-pads to DISPLAY_SIZE, e.g. 42 becomes 18 spaces followed by "42".
                    result = Str.spaces(DISPLAY_SIZE - len) + result; 
                }
            }
        } else {
            if (isNull(value)) {
                result = Str.spaces(DISPLAY_SIZE);
            } else {
                result = String.valueOf(value);
                int len = result.length();
                if (len < DISPLAY_SIZE) {
                    result = Str.spaces(DISPLAY_SIZE - len) + result; 
                }
            }
        }
        return result;
    }


    public static Long toObject(long value) {
        return new Long(value);
    }

    /**
     * A null value gives as many spaces as the format string is long, keeping the field width;
     * otherwise Str.format lays out the decimal text.
     */
    public static String format(long value, String format) {
        String result;
        if (numericChecksDisabled) {
            if (isNull(value)) {
                result = Str.spaces(format.length());
            } else {
                result = Str.format(Long.toString(value), format);
            }
        } else {
            if (isNull(value)) {
                result = Str.spaces(format.length());
            } else {
                result = Str.format(Long.toString(value), format);
            }
        }
        return result;
    }
    
    // -----------------------------------------------------------------------
    // Other operations
    // -----------------------------------------------------------------------
    public static boolean equals(long value1, long value2) {
        // Any null operand makes the result false, so equals(null, null) is false and notEquals on
        // the same pair is also false; the two are not complements when nulls are involved.
        return (value1 == NULL_VALUE || value2 == NULL_VALUE) ? false : value1 == value2;
    }

    public static boolean equals(Long value1, Long value2) {
        return equals(value1.longValue(), value2.longValue());
    }

    /**
     * Both operands go through valueOf(Object), so an unconvertible type becomes null and the
     * comparison answers false.
     */
    public static boolean equals(Object value1, Object value2) {
        return equals(valueOf(value1), valueOf(value2));
    }


    public static boolean notEquals(long value1, long value2) {
        // Same null rule as equals: a null on either side gives false, not true.
        return (value1 == NULL_VALUE || value2 == NULL_VALUE) ? false : value1 != value2;
    }

    public static boolean notEquals(Long value1, Long value2) {
        return notEquals(value1.longValue(), value2.longValue());
    }

    public static boolean notEquals(Object value1, Object value2) {
        return notEquals(valueOf(value1), valueOf(value2));
    }


    public static boolean greater(long value1, long value2) {
        // The ordering comparisons share that rule, so a null never sorts above or below anything.
        return (value1 == NULL_VALUE || value2 == NULL_VALUE) ? false : value1 > value2;
    }

    public static boolean greater(Long value1, Long value2) {
        return greater(value1.longValue(), value2.longValue());
    }

    public static boolean greater(Object value1, Object value2) {
        return greater(valueOf(value1), valueOf(value2));
    }


    public static boolean greaterOrEqual(long value1, long value2) {
        return (value1 == NULL_VALUE || value2 == NULL_VALUE) ? false : value1 >= value2;
    }

    public static boolean greaterOrEqual(Long value1, Long value2) {
        return greaterOrEqual(value1.longValue(), value2.longValue());
    }

    public static boolean greaterOrEqual(Object value1, Object value2) {
        return greaterOrEqual(valueOf(value1), valueOf(value2));
    }


    public static boolean less(long value1, long value2) {
        return (value1 == NULL_VALUE || value2 == NULL_VALUE) ? false : value1 < value2;
    }

    public static boolean less(Long value1, Long value2) {
        return less(value1.longValue(), value2.longValue());
    }

    public static boolean less(Object value1, Object value2) {
        return less(valueOf(value1), valueOf(value2));
    }


    public static boolean lessOrEqual(long value1, long value2) {
        return (value1 == NULL_VALUE || value2 == NULL_VALUE) ? false : value1 <= value2;
    }

    public static boolean lessOrEqual(Long value1, Long value2) {
        return lessOrEqual(value1.longValue(), value2.longValue());
    }

    public static boolean lessOrEqual(Object value1, Object value2) {
        return lessOrEqual(valueOf(value1), valueOf(value2));
    }


    // -----------------------------------------------------------------------
    // Array initializers
    // -----------------------------------------------------------------------
    public static long[] initialize(long[] array) {
	// Sets every slot to the null sentinel and returns the same array so the call can sit inside
	// an expression.
	for (int i = 0; i < array.length; i++)
	    array[i] = NULL_VALUE;
	return array;
    }

    // -----------------------------------------------------------------------
    // Class lookup helpers
    // -----------------------------------------------------------------------
    static Class loadClass(String name) {
	if (name.length() == 0) return null; // a blank name names no class
	try {
	    return Class.forName(name);
	}
	catch (ClassNotFoundException e) {
	    // Rethrown as an Error, so callers need not declare the checked exception.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    // XOR-decodes the string with a repeating five-value key
    private static String unscramble(String name) {
        char[] data = name.toCharArray ();
        for (int i = 0, l = data.length; i < l; i++) {
            // Index i uses key entry i % 5, so the key repeats every five characters; XOR is its
            // own inverse, so running the result through again restores the input, and an empty
            // input returns an empty string.
            data[i] = (char) (data[i] ^ ((i%5==0) ? 45 : (i%5==1) ? 2 : (i%5==2) ? 99 : (i%5==3) ? 15 : 117));
        }
        name = new String (data);
        return name;
    }

}
