/*
 * Static helpers for a short value in which -32768 stands for null. They cover null tests,
 * conversion from other primitives, strings and boxed objects with range checks that call
 * raiseNumericError, right-aligned text in a six-character field, comparisons, and filling arrays
 * with null. Every method branches on the inherited flag numericChecksDisabled, and with it clear
 * each comparison returns false when either side is null. The static initializer sets CLASS once
 * at class load, and isNull(Object) and valueOf(Object) compare an argument's class against it.
 */
package com.zaltefen.freedom.i4gl.lang;

/**
 * This wrapper class wraps a <CODE>short</CODE> value
 * in order to record the null/non-null for that value.
 * If the <CODE>short</CODE> value is too large then
 * the wrapper class raises a numeric error.
 */

public final class Shrt extends I4GLNumericWrapper
{
    /**
     * Width used by toString; "-32768" is six characters long, so the text of any short fits.
     */
    public static final int DISPLAY_SIZE = 6;
    public static final Class CLASS;

    /**
     * Equal to Short.MIN_VALUE, so with checks enabled the usable non-null range is -32767 to
     * 32767, and the range tests use <= NULL_VALUE to reject it.
     */
    private static final short NULL_VALUE = -32768;
    /**
     * Package-visible; the initializer reuses it if it is already set, and with checks disabled
     * CLASS takes whatever it holds.
     */
    static Class cachedClass;

    static
    {
        Class cls = cachedClass;

        if (!numericChecksDisabled)
        {
            if (cls == null)
            {
                cls = loadClass(xorChars(""));
                cachedClass = cls;
            }
            else
                cls = cachedClass;
        }

        CLASS = cls;
    }

    public static short getNull()
    {
        return NULL_VALUE;
    }

    public static boolean isNull(short n)
    {
        return ((!numericChecksDisabled ? (n == NULL_VALUE ? 1 : 0) : n) & 1) != 0;
    }

    public static boolean isNull(Short n)
    {
        // The argument is unboxed, so a null reference throws NullPointerException before any
        // test.
        return ((!numericChecksDisabled ? (n == NULL_VALUE ? 1 : 0) : n) & 1) != 0;
    }

    public static boolean isNull(Object n)
    {
        // getClass() runs first, so a null argument throws NullPointerException; with checks
        // enabled, an object whose class is not CLASS is reported non-null.
        Object value = n.getClass();

        if (!numericChecksDisabled)
        {
            if (value != CLASS)
                return false;

            value = n;
        }

        return isNull((Short)value);
    }

    /**
     * A string that Str.isNull accepts counts as valid; otherwise the text is adjusted, normalized
     * and parsed, and a NumberFormatException gives false, so "40000", which is outside the short
     * range, yields false.
     */
    public static boolean isValidValue(String s)
    {
        boolean result;

        try
        {
            result = Str.isNull(s);

            if (!numericChecksDisabled)
            {
                if (!result)
                    new Short(Str.normalize(Str.adjustSeparators(s)));

                result = true;
            }
        }
        catch (NumberFormatException ne)
        {
            result = false;
        }

        return result;
    }

    public static short valueOf(boolean b)
    {
        return (short)(b ? 1 : 0);
    }

    public static short valueOf(short n)
    {
        return n;
    }

    public static short valueOf(int n)
    {
        // An int that Int.isNull reports as null maps straight to NULL_VALUE without raising an
        // error.
        boolean nullValue = !numericChecksDisabled ? Int.isNull(n) : false;

        if (!nullValue)
        {
            // The lower bound is inclusive, so -32768 is rejected because it would read back as
            // null; 40000 also fails here.
            if (!numericChecksDisabled && (n > Short.MAX_VALUE || n <= NULL_VALUE))
            {
                raiseNumericError();
                // If raiseNumericError returns, the caller receives NULL_VALUE.
                return NULL_VALUE;
            }
        }
        else
            return NULL_VALUE;

        return (short)(!numericChecksDisabled ? (int)n : n);
    }

    public static short valueOf(long n)
    {
        // c holds a three-way result: -1 inside the range, 0 exactly Short.MAX_VALUE, 1 outside
        // it; only a positive c is an error.
        int c = Lng.isNull(n) ? 1 : 0;

        if (!numericChecksDisabled)
        {
            if (c != 0)
                return NULL_VALUE;

            // For example, 32767 gives 0 and converts, while -32768 and 40000 both give 1.
            c = n < Short.MAX_VALUE && n > NULL_VALUE ? -1 : n == Short.MAX_VALUE ? 0 : 1;
        }

        if (c > 0)
        {
            raiseNumericError();
            return NULL_VALUE;
        }

        return (short)(int)n;
    }

    /**
     * Same range rule as the long overload; the (int) cast truncates toward zero, so 12.9f gives
     * 12 and -32767.5f passes the check and gives -32767.
     */
    public static short valueOf(float n)
    {
        int c = Flt.isNull(n) ? 1 : 0;

        if (!numericChecksDisabled)
        {
            if (c != 0)
                return NULL_VALUE;

            c = n > Short.MAX_VALUE || n <= NULL_VALUE ? 1 : n == Short.MAX_VALUE ? 0 : -1;
        }

        if (c > 0)
        {
            raiseNumericError();
            return NULL_VALUE;
        }

        return (short)(int)n;
    }

    /**
     * Mirrors the float overload: 32767.5 is greater than Short.MAX_VALUE and raises the error,
     * while -3.7 converts to -3.
     */
    public static short valueOf(double n)
    {
        int c = Dbl.isNull(n) ? 1 : 0;

        if (!numericChecksDisabled)
        {
            if (c != 0)
                return NULL_VALUE;

            c = n > Short.MAX_VALUE || n <= NULL_VALUE ? 1 : n == Short.MAX_VALUE ? 0 : -1;
        }

        if (c > 0)
        {
            raiseNumericError();
            return NULL_VALUE;
        }

        return (short)(int)n;
    }

    /**
     * Unlike the numeric overloads, a parse failure here, including an out-of-range text such as
     * "40000", returns NULL_VALUE without calling raiseNumericError.
     */
    public static short valueOf(String s)
    {
        int c = Str.isNull(s) ? 1 : 0;

        if (!numericChecksDisabled)
        {
            if (c != 0)
                return NULL_VALUE;

            try
            {
                s = Str.normalize(Str.adjustSeparators(s));
                // c is reused, first as the index of the decimal point and then as the parsed
                // value; "12.9" becomes "12" and parses to 12.
                c = s.indexOf('.');
                // Drop any fractional part before parsing
                if (c != -1)
                    s = s.substring(0, c);

                c = Short.parseShort(s);
            }
            catch (NumberFormatException ne)
            {
                return NULL_VALUE;
            }
        }

        return (short)c;
    }

    public static short valueOf(I4GLType type)
    {
        return type.shortValue();
    }

    /**
     * Dispatch tests the exact class against each wrapper's CLASS in turn, then falls back to
     * I4GLType and Number; any other object gives NULL_VALUE.
     */
    public static short valueOf(Object value)
    {
        Class type = value.getClass();

        if (!numericChecksDisabled ? type == Str.CLASS : false)
            return valueOf((String)value);

        if (!numericChecksDisabled ? type == Int.CLASS : false)
            return valueOf(((Integer)value).intValue());

        // A Short is returned as is, with no range or null check.
        if (!numericChecksDisabled ? type == Shrt.CLASS : false)
            return ((Short)value).shortValue();

        if (!numericChecksDisabled ? type == Bool.CLASS : false)
            return (short)(((Boolean)value).booleanValue() ? 1 : 0);

        if (!numericChecksDisabled ? type == Dbl.CLASS : false)
            return valueOf(((Double)value).doubleValue());

        if (!numericChecksDisabled ? type == Lng.CLASS : false)
            return valueOf(((Long)value).longValue());

        if (!numericChecksDisabled ? type == Flt.CLASS : false)
            return valueOf(((Float)value).floatValue());

        if (!numericChecksDisabled ? value instanceof I4GLType : false)
            return (short)(!numericChecksDisabled ? ((I4GLType)value).shortValue() : 0);

        // Number.shortValue narrows without a range check, so out-of-range values wrap instead of
        // raising an error.
        if (!numericChecksDisabled ? value instanceof Number : false)
            return (short)(!numericChecksDisabled ? ((Number)value).shortValue() : 0);

        return NULL_VALUE;
    }

    public static String toString(short n)
    {
        // A null value prints as six spaces, keeping columns aligned.
        if (!numericChecksDisabled && isNull(n))
            return Str.spaces(DISPLAY_SIZE);

        String s = String.valueOf(n);
        int d = s.length();

        if (d >= DISPLAY_SIZE)
            return s;

        // Right-align within the display width
        return String.valueOf(Str.spaces(DISPLAY_SIZE - d)).concat(String.valueOf(s));
    }

    public static Short toObject(short n)
    {
        return new Short(n);
    }

    public static String format(short n, String fmt)
    {
        if (!numericChecksDisabled && isNull(n))
            return Str.spaces(fmt.length());

        return Str.format(Short.toString(n), fmt);
    }

    public static boolean equals(short n, short m)
    {
        // A null on either side gives false, even when both are null.
        if (!numericChecksDisabled && (n == NULL_VALUE || m == NULL_VALUE))
            return false;

        return n == m;
    }

    public static boolean equals(Short n, Short m)
    {
        return equals(n.shortValue(), m.shortValue());
    }

    /**
     * Both sides pass through valueOf(Object), so an unrecognised type becomes NULL_VALUE and the
     * comparison returns false.
     */
    public static boolean equals(Object n, Object m)
    {
        return equals(valueOf(n), valueOf(m));
    }

    public static boolean notEquals(short n, short m)
    {
        // This also returns false when either side is null, so notEquals is not the negation of
        // equals.
        if (!numericChecksDisabled && (n == NULL_VALUE || m == NULL_VALUE))
            return false;

        return n != m;
    }

    public static boolean notEquals(Short n, Short m)
    {
        return notEquals(n.shortValue(), m.shortValue());
    }

    public static boolean notEquals(Object n, Object m)
    {
        return notEquals(valueOf(n), valueOf(m));
    }

    public static boolean greater(short n, short m)
    {
        // The ordering tests follow the same rule: any null operand makes the result false.
        if (!numericChecksDisabled && (n == NULL_VALUE || m == NULL_VALUE))
            return false;

        return n > m;
    }

    public static boolean greater(Short n, Short m)
    {
        return greater(n.shortValue(), m.shortValue());
    }

    public static boolean greater(Object n, Object m)
    {
        return greater(valueOf(n), valueOf(m));
    }

    public static boolean greaterOrEqual(short n, short m)
    {
        if (!numericChecksDisabled && (n == NULL_VALUE || m == NULL_VALUE))
            return false;

        return n >= m;
    }

    public static boolean greaterOrEqual(Short n, Short m)
    {
        return greaterOrEqual(n.shortValue(), m.shortValue());
    }

    public static boolean greaterOrEqual(Object n, Object m)
    {
        return greaterOrEqual(valueOf(n), valueOf(m));
    }

    public static boolean less(short n, short m)
    {
        if (!numericChecksDisabled && (n == NULL_VALUE || m == NULL_VALUE))
            return false;

        return n < m;
    }

    public static boolean less(Short n, Short m)
    {
        return less(n.shortValue(), m.shortValue());
    }

    public static boolean less(Object n, Object m)
    {
        return less(valueOf(n), valueOf(m));
    }

    public static boolean lessOrEqual(short n, short m)
    {
        if (!numericChecksDisabled && (n == NULL_VALUE || m == NULL_VALUE))
            return false;

        return n <= m;
    }

    public static boolean lessOrEqual(Short n, Short m)
    {
        return lessOrEqual(n.shortValue(), m.shortValue());
    }

    public static boolean lessOrEqual(Object n, Object m)
    {
        return lessOrEqual(valueOf(n), valueOf(m));
    }

    /**
     * Sets each element to NULL_VALUE; with checks disabled the loop stops after the first
     * element.
     */
    public static void initialize(short[] m)
    {
        for (int i = 0, n = m.length; i < n; i++)
        {
            m[i] = NULL_VALUE;

            if (numericChecksDisabled)
                break;
        }
    }

    public static void initialize(Object[] m)
    {
        // Walks nested arrays depth-first and fills every short[] it reaches; null elements and
        // other types are left alone because instanceof is false for them.
        for (int i = 0, n = m.length; i < n; i++)
        {
            Object mi = m[i];

            // Recurse into nested arrays
            if (mi instanceof short[])
                initialize((short[])mi);
            else if (mi instanceof Object[])
                initialize((Object[])mi);

            if (numericChecksDisabled)
                break;
        }
    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError, so a failed lookup during static
     * initialization surfaces as an Error.
     */
    static Class loadClass(String s)
    {
        if (s.length() == 0) return null; // a blank name names no class
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * XORs each character with a key that repeats every five positions; XOR is its own inverse, so
     * applying it twice restores the input.
     */
    private static String xorChars(String s)
    {
        char[]    chars = s.toCharArray();
        int        n = chars.length;

        for (int i = 0; i < n; i++)
        {
            switch (i % 5)
            {
                case 0 : chars [i] = (char)(chars [i] ^ 'u');
                         break;
                case 1 : chars [i] = (char)(chars [i] ^ 'x');
                         break;
                case 2 : chars [i] = (char)(chars [i] ^ '`');
                         break;
                case 3 : chars [i] = (char)(chars [i] ^ '\030');
                         break;
                default: chars [i] = (char)(chars [i] ^ '{');
                         break;
            }
        }

        return new String(chars);
    }
}
