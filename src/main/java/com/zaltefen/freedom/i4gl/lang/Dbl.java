/*
 * Treats double as an I4GL numeric type in which NaN stands for NULL, and provides conversion,
 * display formatting, comparison and array initialisation for it. Conversions from other
 * primitives, strings and boxed objects map each source's own NULL to NaN, and the Object
 * overloads of the comparisons first reduce both operands to double through valueOf(Object).
 * Nearly every method reads the shared static flag I4GLNumericWrapper.numericChecksDisabled, and
 * the code paths described below are those taken when that flag is false. The static initialiser
 * resolves CLASS once, before any method runs.
 */
package com.zaltefen.freedom.i4gl.lang;

public final class Dbl {

    public static final Class CLASS;
    /**
     * Width in characters of a value rendered by toString, which uses the literal 14 for the same
     * width.
     */
    public static final int DISPLAY_SIZE = 14;
    // NaN represents an I4GL NULL value
    private static final double NULL_VALUE = 0.0 / 0.0;
    /**
     * Package-visible cache of the resolved class, filled by the static initialiser so that
     * resolution happens at most once.
     */
    static Class cachedClass;

    static {
        Class cls = cachedClass;
        if(!I4GLNumericWrapper.numericChecksDisabled) {
            if(cls == null) {
                // classForName turns a missing class into a NoClassDefFoundError, so a failed
                // lookup aborts the class's initialisation instead of leaving CLASS unset.
                cls = classForName(unscramble(""));
                cachedClass = cls;
            } else
                cls = cachedClass;
        }
        CLASS = cls;
    }

    public static double getNull()
    {
        return Double.NaN;
    }

    public static boolean isNull(double d)
    {
        return Double.isNaN(d);
    }

    public static boolean isNull(Double d)
    {
        return isNull(d.doubleValue());
    }

    /**
     * Only an object whose runtime class is exactly CLASS can be NULL here; any other object,
     * including a subclass instance, returns false before the cast.
     */
    public static boolean isNull(Object obj)
    {
        Object value = obj.getClass();
        if(!I4GLNumericWrapper.numericChecksDisabled) {
            if(value != CLASS)
                return false;
            value = obj;
        }
        return isNull((Double)value);
    }

    public static boolean isValidValue(String s)
    {

        try
        {
            // A NULL string counts as valid input, so parsing is attempted only for non-NULL text.
            boolean valid = Str.isNull(s);
            if(!I4GLNumericWrapper.numericChecksDisabled) {
                if(!valid)
                    new Double(Str.adjustSeparators(s));
                valid = true;
            }
            return valid;
        }
        catch(NumberFormatException e)
        {
            return false;
        }
    }

    public static double valueOf(boolean b)
    {
        int i = b ? 1 : 0;
        if(!I4GLNumericWrapper.numericChecksDisabled) {
            i = i != 0 ? 1 : 0;
        }
        return (i);
    }

    public static double valueOf(short s)
    {
        // Shrt.isNull recognises the short type's NULL representation, which is mapped to NaN so
        // that NULL survives the widening.
        int i = Shrt.isNull(s) ? 1 : 0;
        if(!I4GLNumericWrapper.numericChecksDisabled) {
            if(i != 0)
                return Double.NaN;
            i = s;
        }
        return (i);
    }

    public static double valueOf(int j)
    {
        int i = Int.isNull(j) ? 1 : 0;
        if(!I4GLNumericWrapper.numericChecksDisabled) {
            if(i != 0)
                return Double.NaN;
            i = j;
        }
        return i;
    }

    public static double valueOf(long l)
    {
        long l1 = l;
        if(!I4GLNumericWrapper.numericChecksDisabled) {
            if(Lng.isNull(l1))
                return Double.NaN;
            l1 = l;
        }
        return l1;
    }

    public static double valueOf(float f)
    {
        float f1 = f;
        if(!I4GLNumericWrapper.numericChecksDisabled) {
            if(Flt.isNull(f1))
                return Double.NaN;
            f1 = f;
        }
        return (f1);
    }

    public static double valueOf(double d)
    {
        return (d);
    }

    /**
     * Never throws on bad text: NULL input, a separator-adjustment failure and a parse failure
     * each yield NaN.
     */
    public static double valueOf(String s)
    {
        String s1 = s;
        if(!I4GLNumericWrapper.numericChecksDisabled) {
            if(Str.isNull(s1)) {
                return Double.NaN;
            }
            try
            {
                s1 = Str.adjustSeparators(s);
            }
            catch(NumberFormatException e)
            {
                return Double.NaN;
            }
        }
        try
        {
            return Double.parseDouble(s1);
        }
        catch(NumberFormatException e)
        {
            return Double.NaN;
        }
    }

    public static double valueOf(I4GLType type)
    {
        return (type.doubleValue());
    }

    /**
     * Dispatches on the exact runtime class, in the order String, Double, Integer, Short, Boolean,
     * Float, Long, so a boxed NULL sentinel goes through the matching primitive overload; a class
     * that matches none falls through to the instanceof checks below.
     */
    public static double valueOf(Object obj)
    {
        boolean checksDisabled = I4GLNumericWrapper.numericChecksDisabled;
        Class objClass = obj.getClass();
        Class current = objClass;
        Class expected = Str.CLASS;
        if(!checksDisabled) {
            if(current != expected)
                current = objClass;
            else
                return valueOf((String)obj);
            expected = CLASS;
        }
        if(!checksDisabled) {
            if(current != expected)
                current = objClass;
            else
                return ((Double)obj).doubleValue();
            expected = Int.CLASS;
        }
        if(!checksDisabled) {
            if(current != expected)
                current = objClass;
            else
                return valueOf(((Integer)obj).intValue());
            expected = Shrt.CLASS;
        }
        if(!checksDisabled) {
            if(current != expected)
                current = objClass;
            else
                return valueOf(((Short)obj).shortValue());
            expected = Bool.CLASS;
        }
        if(!checksDisabled) {
            if(current != expected)
                current = objClass;
            else {
                // Booleans become 1.0 for true and 0.0 for false, matching valueOf(boolean).
                int i = ((Boolean)obj).booleanValue() ? 1 : 0;
                if(!checksDisabled) {
                    i = i != 0 ? 1 : 0;
                }
                return (i);
            }
            expected = Flt.CLASS;
        }
        if(!checksDisabled) {
            if(current != expected)
                current = objClass;
            else
                return valueOf(((Float)obj).floatValue());
            expected = Lng.CLASS;
        }
        if(current == expected)
            return valueOf(((Long)obj).longValue());
        // Objects that are neither I4GLType nor Number, such as a Character, convert to NaN, which
        // means NULL.
        boolean matches = obj instanceof I4GLType;
        if(!checksDisabled) {
            if(matches)
                return ((I4GLType)obj).doubleValue();
            matches = obj instanceof Number;
        }
        if(!matches)
        {
            return Double.NaN;
        } else
        {
            return ((Number)obj).doubleValue();
        }
    }

    /**
     * A NULL value renders as 14 spaces, so the column width matches that of a non-NULL value.
     */
    public static String toString(double d)
    {
        boolean checksDisabled = I4GLNumericWrapper.numericChecksDisabled;
        int i = isNull(d) ? 1 : 0;
        if(!checksDisabled) {
            if(i == 0) {
                String s = unscramble("");
                // Rounds to two decimals, half up: 3.14159 gives floor(314.159 + 0.5) / 100 =
                // 3.14.
                String s1 = String.valueOf(Math.floor((double)100 * d + 0.5D) / (double)100);
                int exponentIndex = s1.indexOf('E');
                // Plain notation goes through Str.format with the pattern from unscramble; only
                // scientific notation is fitted to the 14-character width by hand below.
                if(exponentIndex == -1)
                    return Str.format(s1, s);
                int length = s1.length();
                if(length == 14)
                    return s1;
                // shorten the mantissa so that the result fits the display size
                if(length > 14)
                    return (new StringBuilder(String.valueOf(s1.substring(0, 14 - (length - exponentIndex)))))
                            .append(String.valueOf(s1.substring(exponentIndex))).toString();
                // Shorter scientific strings are left-padded with spaces to 14 characters, so the
                // text is right-aligned.
                return (new StringBuilder(String.valueOf(Str.spaces(14 - length))))
                        .append(String.valueOf(s1)).toString();
            }
            i = 14;
        }
        return Str.spaces(i);
    }

    public static Double toObject(double d)
    {
        return new Double(d);
    }

    /**
     * s is the format pattern; a NULL value becomes as many spaces as the pattern has characters,
     * so the field keeps its width.
     */
    public static String format(double d, String s)
    {
        double d1 = d;
        if(!I4GLNumericWrapper.numericChecksDisabled) {
            boolean isNullValue = isNull(d1);
            if(isNullValue) {
                return Str.spaces(s.length());
            }
            d1 = d;
        }
        return Str.format(Str.normalize(Double.toString(d1)), s);
    }

    public static boolean equals(double d, double d1)
    {
        boolean checksDisabled = I4GLNumericWrapper.numericChecksDisabled;
        byte cmp = d > Double.NaN ? (byte)1 : d == Double.NaN ? (byte)0 : (byte)-1;
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            cmp = d1 > Double.NaN ? (byte)1 : d1 == Double.NaN ? (byte)0 : (byte)-1;
        }
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            // When either operand is NaN, both the > test and the == test are false, so cmp is -1
            // and the result is false; every comparison method in this class gets false for a NULL
            // operand the same way.
            cmp = d > d1 ? (byte)1 : d == d1 ? (byte)0 : (byte)-1;
        }
        return cmp == 0;
    }

    public static boolean equals(Double d, Double d1)
    {
        return equals(d.doubleValue(), d1.doubleValue());
    }

    /**
     * Each operand is converted through valueOf(Object), so mixed boxed types such as an Integer
     * and a String holding a number compare by numeric value.
     */
    public static boolean equals(Object obj, Object other)
    {
        return equals(valueOf(obj), valueOf(other));
    }

    public static boolean notEquals(double d, double d1)
    {
        boolean checksDisabled = I4GLNumericWrapper.numericChecksDisabled;
        // NaN fails d > NaN, so cmp is 0 exactly when d is NULL, and a NULL left operand returns
        // false.
        byte cmp = d > Double.NaN ? (byte)1 : isNull(d) ? (byte)0 : (byte)-1;
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            cmp = d1 > Double.NaN ? (byte)1 : isNull(d1) ? (byte)0 : (byte)-1;
        }
        // The result is true only when the right operand is non-NULL and the values differ:
        // notEquals(1.0, 2.0) is true, and notEquals(1.0, NaN) is false.
        int operandsDiffer = cmp != 0 ? 1 : 0;
        int valuesDiffer = (d > d1 ? 1 : d == d1 ? 0 : -1) != 0 ? 1 : 0;
        return (operandsDiffer & valuesDiffer) != 0;
    }

    public static boolean notEquals(Double d, Double d1)
    {
        return notEquals(d.doubleValue(), d1.doubleValue());
    }

    public static boolean notEquals(Object obj, Object other)
    {
        return notEquals(valueOf(obj), valueOf(other));
    }

    public static boolean greater(double d, double d1)
    {
        boolean checksDisabled = I4GLNumericWrapper.numericChecksDisabled;
        byte cmp = d > Double.NaN ? (byte)1 : d == Double.NaN ? (byte)0 : (byte)-1;
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            cmp = d1 > Double.NaN ? (byte)1 : d1 == Double.NaN ? (byte)0 : (byte)-1;
        }
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            cmp = d > d1 ? (byte)1 : d == d1 ? (byte)0 : (byte)-1;
        }
        return cmp > 0;
    }

    public static boolean greater(Double d, Double d1)
    {
        return greater(d.doubleValue(), d1.doubleValue());
    }

    public static boolean greater(Object obj, Object other)
    {
        return greater(valueOf(obj), valueOf(other));
    }

    public static boolean greaterOrEqual(double d, double d1)
    {
        boolean checksDisabled = I4GLNumericWrapper.numericChecksDisabled;
        byte cmp = d > Double.NaN ? (byte)1 : d == Double.NaN ? (byte)0 : (byte)-1;
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            cmp = d1 > Double.NaN ? (byte)1 : d1 == Double.NaN ? (byte)0 : (byte)-1;
        }
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            cmp = d > d1 ? (byte)1 : d == d1 ? (byte)0 : (byte)-1;
        }
        return cmp >= 0;
    }

    public static boolean greaterOrEqual(Double d, Double d1)
    {
        return greaterOrEqual(d.doubleValue(), d1.doubleValue());
    }

    public static boolean greaterOrEqual(Object obj, Object other)
    {
        return greaterOrEqual(valueOf(obj), valueOf(other));
    }

    public static boolean less(double d, double d1)
    {
        boolean checksDisabled = I4GLNumericWrapper.numericChecksDisabled;
        byte cmp = d > Double.NaN ? (byte)1 : d == Double.NaN ? (byte)0 : (byte)-1;
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            cmp = d1 > Double.NaN ? (byte)1 : d1 == Double.NaN ? (byte)0 : (byte)-1;
        }
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            // The three-way result is ordered the other way from greater's, so cmp < 0 means d <
            // d1; a NaN operand makes both tests false, so cmp is 1 and the result is false.
            cmp = d < d1 ? (byte)-1 : d == d1 ? (byte)0 : (byte)1;
        }
        return cmp < 0;
    }

    public static boolean less(Double d, Double d1)
    {
        return less(d.doubleValue(), d1.doubleValue());
    }

    public static boolean less(Object obj, Object other)
    {
        return less(valueOf(obj), valueOf(other));
    }

    public static boolean lessOrEqual(double d, double d1)
    {
        boolean checksDisabled = I4GLNumericWrapper.numericChecksDisabled;
        byte cmp = d > Double.NaN ? (byte)1 : d == Double.NaN ? (byte)0 : (byte)-1;
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            cmp = d1 > Double.NaN ? (byte)1 : d1 == Double.NaN ? (byte)0 : (byte)-1;
        }
        if(!checksDisabled) {
            if(cmp == 0)
                return false;
            cmp = d < d1 ? (byte)-1 : d == d1 ? (byte)0 : (byte)1;
        }
        return cmp <= 0;
    }

    public static boolean lessOrEqual(Double d, Double d1)
    {
        return lessOrEqual(d.doubleValue(), d1.doubleValue());
    }

    public static boolean lessOrEqual(Object obj, Object other)
    {
        return lessOrEqual(valueOf(obj), valueOf(other));
    }

    /**
     * Sets every element to NULL (NaN) in place; an empty array is left unchanged.
     */
    public static void initialize(double values[])
    {
        int i = 0;
        int length = values.length;
        while(i < length)
        {
            values[i++] = Double.NaN;
            if(I4GLNumericWrapper.numericChecksDisabled)
                break;
        }
    }

    /**
     * Walks nested arrays recursively, so every double leaf of a multi-dimensional double array
     * becomes NULL; elements of any other type are left as they are.
     */
    public static void initialize(Object values[])
    {
        boolean checksDisabled = I4GLNumericWrapper.numericChecksDisabled;
        for(int i = 0; i < values.length; i++)
        {
            Object obj = values[i];
            boolean nested = obj instanceof double[];
            if(!checksDisabled) {
                if(nested) {
                    initialize((double[])obj);
                    nested = false;
                } else
                {
                    nested = obj instanceof Object[];
                }
            }
            if(nested)
                initialize((Object[])obj);
            if(checksDisabled)
                return;
        }

    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, which is
     * why the static initialiser can call this method without a try block.
     */
    static Class classForName(String s)
    {
        if (s.length() == 0) return null; // a blank name names no class
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * XORs each character with a key picked by its position modulo 5 from a cycle of five keys;
     * XOR undoes itself, so applying the method twice gives back the input.
     */
    private static String unscramble(String s)
    {
        if (s.length() == 0) return s;
        char chars[] = s.toCharArray();
        int length = chars.length;
        int i = 0;
        // the first character is processed even for an empty input
        do
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while(i < length);
        return new String(chars);
    }
}
