/*
 * Performs arithmetic, comparison, formatting, null testing and array setup on boxed operands
 * whose concrete classes are only known at run time. A binary operation picks the wider of the two
 * operand classes by rank, maps it to a helper class, converts both operands through a static
 * method found by reflection, then calls the operation either statically on a helper class or as
 * an instance method on the converted left operand. Helper classes are resolved once, in the
 * static initializer, into final fields that the reflective paths read. The flag
 * I4GLNumericWrapper.numericChecksDisabled is read throughout and switches many methods to a
 * reduced branch.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.lang.reflect.InvocationTargetException;

public final class Obj {

    /**
     * Each operation is overloaded for four box types, with both sides of the same type, and boxes
     * its result in a new wrapper of that type.
     */
    private static final class InternalMath {

        public Object add(Float f1,  Float  f2) { return new Float(f1.floatValue() + f2.floatValue());}
        public Object add(Double d1, Double d2) { return new Double(d1.doubleValue() + d2.doubleValue());}
        public Object add(Integer i1,Integer i2){ return new Integer(i1.intValue() + i2.intValue());}
        /**
         * Short results are cast back to short, so overflow wraps: 30000 + 10000 = 40000 becomes
         * -25536.
         */
        public Object add(Short s1,Short s2){ return new Short((short) (s1.shortValue() + s2.shortValue()));}

        public Object subtract(Float f1,    Float  f2) { return new Float(f1.floatValue() - f2.floatValue());}
        public Object subtract(Double d1,   Double d2) { return new Double(d1.doubleValue() - d2.doubleValue());}

        public Object subtract(Integer i1,  Integer i2){ return new Integer(i1.intValue() - i2.intValue());}
        public Object subtract(Short s1,  Short s2){ return new Short((short) (  s1.shortValue() - s2.shortValue()));}

        public Object multiply(Float f1,     Float  f2) { return new Float(f1.floatValue() * f2.floatValue());}
        public Object multiply(Double d1,    Double d2) { return new Double(d1.doubleValue() * d2.doubleValue());}
        public Object multiply(Integer i1,   Integer i2){ return new Integer(i1.intValue() * i2.intValue());}
        public Object multiply(Short s1,   Short s2){ return new Short((short) ( s1.shortValue() * s2.shortValue()));}

        /**
         * Float and double division by zero gives Infinity or NaN rather than throwing.
         */
        public Object divide(Float f1,      Float  f2) { return new Float(f1.floatValue() / f2.floatValue());}
        public Object divide(Double d1,     Double d2) { return new Double(d1.doubleValue() / d2.doubleValue());}
        /**
         * Integer division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3; a zero
         * divisor throws ArithmeticException.
         */
        public Object divide(Integer i1,    Integer i2){ return new Integer(i1.intValue() / i2.intValue());}
        public Object divide(Short s1,    Short s2){ return new Short((short) (s1.shortValue() / s2.shortValue())); }



    }

    // -------------------------------------------
    // Class values resolved by name during static initialisation
    // -------------------------------------------
    
    private static final Class arithmeticClass;
    /**
     * Each final field is assigned exactly once in the static block below; promotedWrapperClass
     * returns them, and arithmetic calls its operations on arithmeticClass.
     */
    static final Class shortOperandClass;
    static final Class intOperandClass;
    static final Class floatOperandClass;
    static final Class doubleOperandClass;
    static final Class stringOperandClass;
     
    /**
     * These are plain static fields, so they still hold their default null when the static block
     * reads them during class initialisation.
     */
    static Class cachedStringOperandClass;
    static Class cachedDoubleOperandClass;
    static Class cachedFloatOperandClass;
    static Class cachedIntOperandClass;
    static Class cachedShortOperandClass;
    static Class cachedArithmeticClass;
 
    
    // ----------------------------------------------
    // Static initializer
    // ----------------------------------------------
    
    static {
        
        // In this branch every final class field copies a cache that is still null, so each lookup
        // class stays null.
        if (I4GLNumericWrapper.numericChecksDisabled) {
            arithmeticClass  = cachedArithmeticClass;
            shortOperandClass = cachedShortOperandClass;
            intOperandClass = cachedIntOperandClass;
            floatOperandClass = cachedFloatOperandClass; 
            doubleOperandClass = cachedDoubleOperandClass;
            stringOperandClass = cachedStringOperandClass;
        
        } else {
            // Each ternary stores the resolved class in both the cache and the final field. A
            // failing lookup throws NoClassDefFoundError out of the initializer, which leaves Obj
            // unusable.
            arithmeticClass  = cachedArithmeticClass   ==null?             
                            cachedArithmeticClass=classForName(unscramble("")) :cachedArithmeticClass;
            shortOperandClass = cachedShortOperandClass  ==null?
                            cachedShortOperandClass=classForName(unscramble("")): cachedShortOperandClass;
            intOperandClass = cachedIntOperandClass ==null?
                            cachedIntOperandClass=classForName(unscramble("")):cachedIntOperandClass;
            floatOperandClass = cachedFloatOperandClass ==null?
                            cachedFloatOperandClass=classForName(unscramble("")):cachedFloatOperandClass; 
            doubleOperandClass = cachedDoubleOperandClass ==null?
                            cachedDoubleOperandClass=classForName(unscramble("")):cachedDoubleOperandClass;
            stringOperandClass = cachedStringOperandClass ==null?
                            cachedStringOperandClass=classForName(unscramble("")):cachedStringOperandClass;
        }

       
    }
    // --------------------------------------
    // Helpers
    // --------------------------------------

    private static boolean isNumericClass(Class c) {

        // With checks disabled, only Int, Shrt and Money count as numeric, so an operand of class
        // Dbl or Flt is rejected by the arithmetic and comparison entry points.
        return  (!I4GLNumericWrapper.numericChecksDisabled) ?
                (c== Int.CLASS        ||
                 c== Flt.CLASS        ||
                 c== Dbl.CLASS        ||
                 c== Shrt.CLASS       ||
                 c== Decimal.CLASS    ||
                 c== Money.CLASS)
                :(c== Int.CLASS       ||
                 c== Shrt.CLASS       ||
                 c== Money.CLASS);
    }


    /**
     * widerClass uses these ranks. For example, Shrt (0) against Dbl (3) selects Dbl, and Decimal
     * and Money tie at 4.
     */
    private static int numericRank(Class c) {
        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (c == Shrt.CLASS) return 0;
            if (c == Int.CLASS) return 1;
            if (c == Flt.CLASS) return 2;
            if (c == Dbl.CLASS) return 3;
            if (c == Decimal.CLASS) return 4;
            if (c == Money.CLASS) return 4;
            return -1;
        }
        // The disabled branch gives Int and Flt -1, but widerClass does not consult ranks while
        // checks are disabled.
        if (c == Shrt.CLASS) return 2;
        if (c == Dbl.CLASS) return 4;
        if (c == Money.CLASS) return 4;
        return -1;

    }

    // Maps a type class to the class whose static methods convert,
    // compare and format operands of that type.
    private static Class promotedWrapperClass(Class c) {
        // Decimal and Money map to themselves, so their own methods convert operands. Str maps to
        // the string helper even though it is not numeric, and any other class yields null, which
        // arithmetic and compare then fail on.
        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (c == Shrt.CLASS) return shortOperandClass;
            if (c == Int.CLASS) return intOperandClass;
            if (c == Flt.CLASS) return floatOperandClass;
            if (c == Dbl.CLASS) return doubleOperandClass;
            if (c == Decimal.CLASS) return c;
            if (c == Money.CLASS) return c;
            if (c == Str.CLASS) return stringOperandClass;
            return null;
        }
        // The disabled mapping sends Shrt to the float helper, keeps Dbl, and sends Money to the
        // string helper.
        if (c == Shrt.CLASS) return floatOperandClass;
        if (c == Dbl.CLASS) return c;
        if (c == Money.CLASS) return stringOperandClass;
        return null;
    }

    private static Class widerClass(Class c1, Class c2) {
        Class r=c1;
        if(!I4GLNumericWrapper.numericChecksDisabled) {
         // Ties go to c1, so Decimal against Money keeps Decimal and Money against Decimal keeps
         // Money. With checks disabled, c1 is returned unchanged.
         r=numericRank(c1)>= numericRank(c2)? c1: c2;
        }
        return r;
    }

    /**
     * A true result sends arithmetic and compare down the instance-method path on the converted
     * left operand.
     */
    private static boolean isDecimalClass(Class c) {
        return  (!I4GLNumericWrapper.numericChecksDisabled) ?
                (c==  Decimal.CLASS ||
                 c==  Money.CLASS) : c== Decimal.CLASS;
    }

    /**
     * Both operands are converted to the helper of the wider class before the operation runs, so
     * mixed pairs such as Shrt and Dbl are computed in the Dbl helper's terms.
     */
    private static Object arithmetic(String op, Object o1, Object o2, Class c1, Class c2) {
        try {
            Class rc = widerClass(c1, c2);
            Class operandClass = promotedWrapperClass(rc);
            // getMethod matches declared parameter types exactly, so the helper must declare a
            // conversion taking precisely c1 (and c2 below), not a superclass.
            Object lhs = operandClass.getMethod(unscramble(""), c1).invoke(null, o1);
            Object rhs = operandClass.getMethod(unscramble(""), c2).invoke(null, o2);
            Object r = rc;

            if (!I4GLNumericWrapper.numericChecksDisabled) {
                if (!isDecimalClass((Class) r)) {
                    // The static operation is looked up by the runtime classes of the converted
                    // values, so the conversion must return exactly the box types that the
                    // operation declares.
                    return arithmeticClass
                            .getMethod(op, new Class[]{lhs.getClass(), rhs.getClass()})
                            .invoke(null, new Object[]{lhs, rhs});
                }
                // For Decimal and Money, the operation is an instance method on the converted left
                // operand, taking the right operand.
                r = lhs.getClass()
                        .getMethod(op, new Class[]{rhs.getClass()})
                        .invoke(lhs, new Object[]{rhs});
            }
            return r;

        } catch (Exception e) {
            // Any failure is handed to the context and yields a new Decimal instead of
            // propagating. This covers a missing method, a null helper class, or an exception
            // thrown inside an invoked method, which arrives wrapped in InvocationTargetException.
            Context.getContext().handleException(e);
            return new Decimal();
        }
    }

    private static Object compare(String op, Object o1, Object o2, Class c1, Class c2) {
        try {
            Class rc = widerClass(c1, c2);
            Class operandClass = promotedWrapperClass(rc);
            Object lhs = operandClass.getMethod(unscramble(""), c1).invoke(null, o1);
            Object rhs = operandClass.getMethod(unscramble(""), c2).invoke(null, o2);
            Object r = rc;

            if (!I4GLNumericWrapper.numericChecksDisabled) {
                if (!isDecimalClass((Class) r)) {
                    // Unlike arithmetic, the static comparison is looked up on the promoted helper
                    // class itself, not on arithmeticClass.
                    return operandClass
                            .getMethod(op, new Class[]{lhs.getClass(), rhs.getClass()})
                            .invoke(null, new Object[]{lhs, rhs});
                }
                r = lhs.getClass()
                        .getMethod(op, new Class[]{rhs.getClass()})
                        .invoke(lhs, new Object[]{rhs});
            }
            return r;
        } catch (Exception e) {
            Context.getContext().handleException(e);
            // On any failure, callers that unwrap this Boolean see false.
            return new Boolean(false);
        }
    }

    // --------------------------------------
    // Arithmetic
    // --------------------------------------

    public static Object subtract(Object o1, Object o2) {
        // A null operand throws NullPointerException here, before any numeric check.
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();

        // A non-numeric operand yields null rather than an exception, so callers must handle a
        // null result.
        if (!isNumericClass(c1))
            return null;
        // With checks disabled, the second operand's class is not checked before arithmetic runs.
        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!isNumericClass(c2))
                return null;
        }
        // The unscrambled name is the method name that arithmetic looks up, so it must match the
        // operation names declared on the helper classes.
        return arithmetic(unscramble(""), o1, o2, c1, c2);
    }

    public static Object add(Object o1, Object o2) {
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();

        if (!isNumericClass(c1))
            return null;
        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!isNumericClass(c2))
                return null;
        }
        // Same guards as subtract; only the operation name passed to arithmetic differs.
        return arithmetic(unscramble(""), o1, o2, c1, c2);
    }

    public static Object multiply(Object o1, Object o2) {
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();

        if (!isNumericClass(c1))
            return null;
        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!isNumericClass(c2))
                return null;
        }
        // Same guards as subtract, with the multiplication name passed through.
        return arithmetic(unscramble(""), o1, o2, c1, c2);
    }

    public static Object divide(Object o1, Object o2) {
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();

        if (!isNumericClass(c1))
            return null;
        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!isNumericClass(c2))
                return null;
        }
        // Same guards as subtract; division by zero raised inside the invoked method is caught and
        // reported by arithmetic.
        return arithmetic(unscramble(""), o1, o2, c1, c2);
    }

    // -----------------------------
    // Comparisons
    // -----------------------------

    public static boolean equals(Object o1, Object o2) {
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();
        // Only o1's class decides the starting result, and o2 is checked only in the enabled
        // branch.
        boolean r = isNumericClass(c1);

        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!r) return false;
            r = isNumericClass(c2);
            if (!r) return false;
            // The cast requires the comparison method to return a Boolean; compare's failure
            // fallback also supplies one.
            return ((Boolean) compare(unscramble(""), o1, o2, c1, c2)).booleanValue();
        }

        // With checks disabled, the result only says whether o1's class is in the reduced numeric
        // set; o2 and both values are not examined.
        return r;
    }

    public static boolean notEquals(Object o1, Object o2) {
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();
        boolean r = isNumericClass(c1);

        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!r) return false;
            r = isNumericClass(c2);
            if (!r) return false;
            return ((Boolean) compare(unscramble(""), o1, o2, c1, c2)).booleanValue();
        }

        return r;
    }

    public static boolean less(Object o1, Object o2) {
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();
        boolean r = isNumericClass(c1);

        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!r) return false;
            r = isNumericClass(c2);
            if (!r) return false;
            // Ordering of mixed classes follows the wider class's helper, so a Shrt against a Dbl
            // is compared after both are converted by the Dbl helper.
            return ((Boolean) compare(unscramble(""), o1, o2, c1, c2)).booleanValue();
        }

        return r;
    }

    public static boolean lessOrEqual(Object o1, Object o2) {
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();
        boolean r = isNumericClass(c1);

        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!r) return false;
            r = isNumericClass(c2);
            if (!r) return false;
            return ((Boolean) compare(unscramble(""), o1, o2, c1, c2)).booleanValue();
        }

        return r;
    }

    public static boolean greater(Object o1, Object o2) {
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();
        boolean r = isNumericClass(c1);

        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!r) return false;
            r = isNumericClass(c2);
            if (!r) return false;
            return ((Boolean) compare(unscramble(""), o1, o2, c1, c2)).booleanValue();
        }

        return r;
    }

    public static boolean greaterOrEqual(Object o1, Object o2) {
        Class c1 = o1.getClass();
        Class c2 = o2.getClass();
        boolean r = isNumericClass(c1);

        if (!I4GLNumericWrapper.numericChecksDisabled) {
            if (!r) return false;
            r = isNumericClass(c2);
            if (!r) return false;
            return ((Boolean) compare(unscramble(""), o1, o2, c1, c2)).booleanValue();
        }

        return r;
    }

    // -----------------------------
    // Helpers
    // -----------------------------

    public static String format(Object o, String mask) {
        try {
            // I4GLType values format themselves unless checks are disabled.
            if ((!I4GLNumericWrapper.numericChecksDisabled) &&
                    (o instanceof I4GLType )) {
                return ((I4GLType) o).format(mask);
            }
            // Looks up a static method on the helper for the value's class, taking the value's
            // exact class and String. A null mask throws here and is caught by the general branch
            // below.
            return (String) promotedWrapperClass(o.getClass())
                    .getMethod(unscramble(""), new Class[]{o.getClass(), mask.getClass()})
                    .invoke(null, new Object[]{o, mask});
        } catch (NoSuchMethodException e) {
            // A missing format method, or an exception inside it, falls back to toString without
            // being reported.
            return o.toString();
        } catch (InvocationTargetException e) {
            return o.toString();
        } catch (Exception e) {
            // Other failures, such as a null helper class, are reported and then fall through to
            // toString.
            Context.getContext().handleException(e);
        }
        return o.toString();
    }

    public static boolean isNull(Object o) {
        // A null argument throws NullPointerException here.
        Class c = o.getClass();

        if (I4GLNumericWrapper.numericChecksDisabled) {
            // With checks disabled, every value is treated as non-null.
            return false;
        }
        // Strings are tested first, then I4GLType, then the boxed types. Each test accepts either
        // the exact CLASS constant or an instanceof match.
        if (c == Str.CLASS || o instanceof String) return Str.isNull((String) o);
        if (o instanceof I4GLType) {
            return ((I4GLType) o).isNull();
        }
        if (c == Int.CLASS || o instanceof Integer) return Int.isNull((Integer) o);
        if (c == Shrt.CLASS || o instanceof Short) return Shrt.isNull((Short) o);
        if (c == Lng.CLASS || o instanceof Long) return Lng.isNull((Long) o);
        if (c == Flt.CLASS) return Flt.isNull((Float) o);
        if (c == Dbl.CLASS) return Dbl.isNull((Double) o);
        return false;
    }

    /**
     * An empty array does nothing, and a null element throws. With checks disabled, only the first
     * element is set null before the loop breaks.
     */
    public static void initI4GLType(I4GLType[] o) {
        for (int i = 0, x = o.length; i < x; i++) {
            o[i].setNull();
            if (I4GLNumericWrapper.numericChecksDisabled) break;

        }
    }

    /**
     * Walks nested arrays recursively. I4GLType[] is tested before Object[] because it is also an
     * Object[], and elements that are not arrays are ignored.
     */
    public static void initI4GLType(Object[] o) {
        for (int i = 0, x = o.length; i < x; i++) {
            // With checks disabled, only o[0] is examined, and an I4GLType[] found there is passed
            // to this Object[] overload rather than the one that calls setNull.
            if (I4GLNumericWrapper.numericChecksDisabled) {
                if (o[i] instanceof I4GLType[]) {
                    initI4GLType((Object[]) o[i]);
                }
                break;
            }
            if (o[i] instanceof I4GLType[]) {
                initI4GLType((I4GLType[]) o[i]);
            } else if (o[i] instanceof Object[]) {
                initI4GLType((Object[]) o[i]);
            }
        }
    }

    /**
     * Fills every slot, overwriting existing entries, with a new instance of the array's component
     * type made by its no-argument constructor. For example, an array of three Int gets three
     * fresh objects, so the component type must be concrete and instantiable.
     */
    public static void allocate(Object[] o) {
        Class cx = o.getClass().getComponentType();
        try {
            for (int i = 0, x = o.length; i < x; i++)
                o[i] = cx.newInstance();
        } catch (IllegalAccessException e) {
            // Both reflective failures are rethrown unchecked, with the exception's message
            // appended to a fixed prefix.
            throw new RuntimeException(unscramble("") + e.getMessage());
        } catch (InstantiationException e) {
            throw new RuntimeException(unscramble("") + e.getMessage());
        }
    }

    // Resolves a class by name, reporting a missing class as NoClassDefFoundError.
    static Class classForName(String s) {
        if (s.length() == 0) return null; // a blank name names no class
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // NoClassDefFoundError is an Error, so when this runs in the static initializer it
            // propagates as is rather than being wrapped.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



    // Decodes an encoded string literal with a rotating five-value XOR key.
    private static String unscramble(String s) {
    	// The early return is needed because the do-while below runs its body once before testing
    	// the length.
    	if (s.length() == 0) return s;
        char c[] = s.toCharArray();
        int x = c.length;
        int i = 0;

        do {
            // The key position follows i % 5; for example, index 7 uses case 2. Applying the same
            // XOR twice restores a character, so this routine also produces the encoded form.
            switch (i % 5) {
                case 0:
                    c[i] ^= 0x2E;
                    break;
                case 1:
                    c[i] ^= 0x40;
                    break;
                case 2:
                    c[i] ^= 0x13;
                    break;
                case 3:
                    c[i] ^= 0x5B;
                    break;
                default:
                    c[i] ^= 0x19;
                    break;
            }
            i++;
        } while (i < x);
        // The decoded text is built from the array that toCharArray returned; the argument string
        // itself is not changed.
        return new String(c);

    }
}
