/*
 * Static helpers for a nullable integer type that reserves Integer.MIN_VALUE as its null marker.
 * They test for null, convert booleans, shorts, longs, floats, doubles, strings and boxed objects
 * to int, render fixed-width or picture-formatted text, compare values and fill arrays.
 * Conversions from wider types return the null marker and call raiseNumericError when a value is
 * too large. With checks enabled, each comparison yields false if either operand is null. Nearly
 * every branch depends on the inherited numericChecksDisabled flag, and the comments below
 * describe the path taken when it is false.
 */
package com.zaltefen.freedom.i4gl.lang;

public final class Int extends I4GLNumericWrapper {
  /**
   * Width of the text toString produces; 11 characters fit the longest int, "-2147483648".
   */
  public static final int DISPLAY_SIZE = 11;

  /**
   * Class object that isNull(Object) and valueOf(Object) compare a value's runtime class against;
   * assigned once, in the static initializer.
   */
  public static final java.lang.Class CLASS;

  /**
   * Because this value means null, -2147483648 can never be held as an ordinary number.
   */
  private static final int NULL_INT = Integer.MIN_VALUE;

  public static int getNull() {
    return NULL_INT;
  }

  /**
   * With checks enabled, true exactly when value equals the null marker.
   */
  public static boolean isNull(int value) {
    int isNull = value;
    if (!numericChecksDisabled)
      isNull = ((isNull == NULL_INT) ? 1 : 0);
    return (isNull & 1) != 0;
  }

  /**
   * Unboxes first, so a null reference throws NullPointerException instead of counting as a null
   * value.
   */
  public static boolean isNull(java.lang.Integer value) {
    int isNull = value.intValue();
    if (!numericChecksDisabled)
      isNull = ((isNull == NULL_INT) ? 1 : 0);
    return (isNull & 1) != 0;
  }

  /**
   * Returns false for any object whose runtime class is not CLASS, and otherwise unboxes it and
   * tests the int; a null argument throws from getClass.
   */
  public static boolean isNull(java.lang.Object value) {
    java.lang.Object checked = value.getClass();
    if (!numericChecksDisabled) {
      if (checked != CLASS)
        return false;
      checked = value;
    }
    return isNull((java.lang.Integer)checked);
  }

  /**
   * Parsing uses the Integer constructor only for its exception, after Str.adjustSeparators and
   * Str.normalize; any NumberFormatException makes the result false.
   */
  public static boolean isValidValue(java.lang.String value) {
    try {
      boolean isVal = Str.isNull(value);
      if (!numericChecksDisabled) {
        // a null value counts as valid; otherwise it must parse
        if (!isVal)
          new Integer(Str.normalize(Str.adjustSeparators(value)));
        isVal = true;
      }
      return isVal;
    } catch (java.lang.NumberFormatException numberFormatException) {
      return false;
    }
  }

  /**
   * With checks enabled, true maps to 1 and false to 0.
   */
  public static int valueOf(boolean value) {
    int intValue = (value ? 1 : 0);
    if (numericChecksDisabled)
      return intValue;
    return ((intValue != 0) ? 1 : 0);
  }

  /**
   * A short that Shrt.isNull flags becomes the int null marker; any other short widens unchanged.
   */
  public static int valueOf(short value) {
    int isNull = (Shrt.isNull(value) ? 1 : 0);
    if (numericChecksDisabled)
      return isNull;
    return (((isNull != 0) ? NULL_INT : value));
  }

  public static int valueOf(int value) {
    return value;
  }

  public static int valueOf(long value) {
    int compVal = Lng.isNull(value) ? 1 : 0;
    if (!numericChecksDisabled) {
      if (compVal != 0)
        return NULL_INT;
      // compVal is -1 inside the int range, 0 at exactly 2147483647 and 1 otherwise; e.g.
      // 3000000000L gives 1, so raiseNumericError runs and the null marker is returned, and values
      // at or below Integer.MIN_VALUE also give 1.
      compVal = (value < 2147483647L && value > NULL_INT) ? -1 : ((value == 2147483647L) ? 0 : 1);
    }
    if (compVal > 0) {
      raiseNumericError();
      return NULL_INT;
    }
    return (int)value;
  }

  public static int valueOf(float value) {
    int compVal = Flt.isNull(value) ? 1 : 0;
    if (!numericChecksDisabled) {
      if (compVal != 0)
        return NULL_INT;
      // Only values above the threshold count as overflow; anything else is passed to the (int)
      // cast, which truncates toward zero and clamps to the int range.
      compVal = (value > 2.14748365E9F) ? 1 : ((value == 2.14748365E9F) ? 0 : -1);
    }
    if (compVal > 0) {
      raiseNumericError();
      return NULL_INT;
    }
    return (int)value;
  }

  public static int valueOf(double value) {
    int compVal = Dbl.isNull(value) ? 1 : 0;
    if (!numericChecksDisabled) {
      if (compVal != 0)
        return NULL_INT;
      // The threshold equals Integer.MAX_VALUE, so 2147483647.9 gives 1 and raises the error,
      // while 2147483647.0 gives 0 and casts to MAX_VALUE.
      compVal = (value > 2.147483647E9D) ? 1 : ((value == 2.147483647E9D) ? 0 : -1);
    }
    if (compVal > 0) {
      raiseNumericError();
      return NULL_INT;
    }
    return (int)value;
  }

  /**
   * A null string maps to the null marker; otherwise the text is adjusted and normalized, then cut
   * at its first '.', so a normalized "12.9" parses as 12, and any NumberFormatException, from
   * normalizing or from parseInt, returns the null marker instead of propagating.
   */
  public static int valueOf(java.lang.String value) {
    int index = (Str.isNull(value)) ? 1 : 0;
    if (!numericChecksDisabled) {
      if (index != 0)
        return NULL_INT;
      try {
        value = Str.normalize(Str.adjustSeparators(value));
        index = value.indexOf('.');
      } catch (java.lang.NumberFormatException numberFormatException) {
        return NULL_INT;
      }
    }
    try {
      int result = index;
      if (!numericChecksDisabled) {
        // drop any fractional part before parsing
        if (result != -1)
          value = value.substring(0, index);
        result = java.lang.Integer.parseInt(value);
      }
      return result;
    } catch (java.lang.NumberFormatException numberFormatException) {
      return NULL_INT;
    }
  }

  public static int valueOf(I4GLType value) {
    return value.intValue();
  }

  /**
   * With checks enabled, dispatches on the exact runtime class against each wrapper's CLASS so the
   * typed overloads' null and range checks apply, maps a Boolean to 1 or 0, falls back to I4GLType
   * or Number intValue, and returns the null marker for anything else; a null argument throws from
   * getClass.
   */
  public static int valueOf(java.lang.Object value) {
    java.lang.Class objType = value.getClass();
    if (numericChecksDisabled) {
      if (objType == Str.CLASS)
        return valueOf(((java.lang.Float)value).floatValue());
      return ((value instanceof I4GLType) ? ((java.lang.Number)value).intValue() : NULL_INT);
    }
    if (objType == Str.CLASS)
      return valueOf((java.lang.String)value); 
    if (objType == CLASS)
      return ((java.lang.Integer)value).intValue(); 
    if (objType == Shrt.CLASS)
      return valueOf(((java.lang.Short)value).shortValue()); 
    if (objType == Bool.CLASS)
      return ((java.lang.Boolean)value).booleanValue() ? 1 : 0; 
    if (objType == Dbl.CLASS)
      return valueOf(((java.lang.Double)value).doubleValue()); 
    if (objType == Lng.CLASS)
      return valueOf(((java.lang.Long)value).longValue()); 
    if (objType == Flt.CLASS)
      return valueOf(((java.lang.Float)value).floatValue()); 
    return ((value instanceof I4GLType) ? ((I4GLType)value).intValue() : ((value instanceof java.lang.Number) ? ((java.lang.Number)value).intValue() : NULL_INT));
  }

  /**
   * A null value prints as eleven spaces; others are right-aligned, e.g. 42 becomes nine spaces
   * then "42", and since no int needs more than 11 characters the unpadded branch only returns
   * text of exactly that width.
   */
  public static java.lang.String toString(int value) {
    int len, shown = isNull(value) ? 1 : 0;
    if (!numericChecksDisabled) {
      if (shown != 0)
        return Str.spaces(DISPLAY_SIZE);
      shown = value;
    }
    java.lang.String text = java.lang.String.valueOf(shown);
    len = text.length();
    if (numericChecksDisabled)
      return (Str.spaces(len - DISPLAY_SIZE) + text);
    if (len >= DISPLAY_SIZE)
      return text; 
    // right-align within the display width
    return (Str.spaces(DISPLAY_SIZE - len) + text);
  }

  /**
   * Boxes with no null check, so the null marker comes back as an Integer holding MIN_VALUE.
   */
  public static java.lang.Integer toObject(int value) {
    java.lang.Integer newInt = new Integer(value);
    return newInt;
  }

  /**
   * A null value yields blanks as wide as the picture; otherwise the decimal digits are laid out
   * by Str.format.
   */
  public static java.lang.String format(int value, java.lang.String picture) {
    int shown = isNull(value) ? 1 : 0;
    if (!numericChecksDisabled) {
      if (shown != 0)
        return Str.spaces(picture.length());
      shown = value;
    }
    return Str.format(java.lang.Integer.toString(shown), picture); 
  }


  /**
   * With checks enabled, a null on either side gives false, so even two nulls are not equal.
   */
  public static boolean equals(int value, int value2) {
    int result;
    if (numericChecksDisabled) {
      result = ((value == NULL_INT) ? 1 : 0);
    } else {
      if (value == NULL_INT || value2 == NULL_INT)
        return false;
      result = ((value == value2) ? 1 : 0);
    } 
    return (result & 1) != 0;
  }

  /**
   * Unboxes both arguments, so a null reference throws NullPointerException rather than acting as
   * the null marker.
   */
  public static boolean equals(Integer value1, Integer value2) {
    return equals(value1.intValue(), value2.intValue());
  }

  /**
   * Both sides go through valueOf(Object), so a Short and a String compare by int value, and a
   * failed conversion becomes the null marker and so a false result.
   */
  public static boolean equals(java.lang.Object value1, java.lang.Object value2) {
    return equals(valueOf(value1), valueOf(value2));
  }


  /**
   * Also false for a null operand, so notEquals is not simply the negation of equals.
   */
  public static boolean notEquals(int value, int value2) {
    int result;
    if (numericChecksDisabled) {
      result = ((value != NULL_INT) ? 1 : 0);
    } else {
      if (value == NULL_INT || value2 == NULL_INT)
        return false;
      result = ((value != value2) ? 1 : 0);
    } 
    return (result & 1) != 0;
  }

  public static boolean notEquals(Integer value1, Integer value2) {
    return notEquals(value1.intValue(), value2.intValue());
  }

  public static boolean notEquals(java.lang.Object value1, java.lang.Object value2) {
    return notEquals(valueOf(value1), valueOf(value2));
  }


  /**
   * Same null rule as equals: with checks enabled, a null operand makes the result false whatever
   * the other value is.
   */
  public static boolean greater(int value, int value2) {
    int result;
    if (numericChecksDisabled) {
      result = ((value > NULL_INT) ? 1 : 0);
    } else {
      if (value == NULL_INT || value2 == NULL_INT)
        return false;
      result = ((value > value2) ? 1 : 0);
    } 
    return (result & 1) != 0;
  }

  public static boolean greater(Integer value1, Integer value2) {
    return greater(value1.intValue(), value2.intValue());
  }

  public static boolean greater(java.lang.Object value1, java.lang.Object value2) {
    return greater(valueOf(value1), valueOf(value2));
  }


  public static boolean greaterOrEqual(int value, int value2) {
    int result;
    if (numericChecksDisabled) {
      result = ((value >= NULL_INT) ? 1 : 0);
    } else {
      if (value == NULL_INT || value2 == NULL_INT)
        return false;
      result = ((value >= value2) ? 1 : 0);
    } 
    return (result & 1) != 0;
  }

  public static boolean greaterOrEqual(Integer value1, Integer value2) {
    return greaterOrEqual(value1.intValue(), value2.intValue());
  }

  public static boolean greaterOrEqual(java.lang.Object value1, java.lang.Object value2) {
    return greaterOrEqual(valueOf(value1), valueOf(value2));
  }


  /**
   * As with greater, a null operand gives false, so less(null, 5) and greater(null, 5) are both
   * false.
   */
  public static boolean less(int value, int value2) {
    int result;
    if (numericChecksDisabled) {
      result = ((value < NULL_INT) ? 1 : 0);
    } else {
      if (value == NULL_INT || value2 == NULL_INT)
        return false;
      result = ((value < value2) ? 1 : 0);
    } 
    return (result & 1) != 0;
  }

  public static boolean less(Integer value1, Integer value2) {
    return less(value1.intValue(), value2.intValue());
  }

  public static boolean less(java.lang.Object value1, java.lang.Object value2) {
    return less(valueOf(value1), valueOf(value2));
  }


  public static boolean lessOrEqual(int value, int value2) {
    int result;
    if (numericChecksDisabled) {
      result = ((value <= NULL_INT) ? 1 : 0);
    } else {
      if (value == NULL_INT || value2 == NULL_INT)
        return false;
      result = ((value <= value2) ? 1 : 0);
    } 
    return (result & 1) != 0;
  }

  public static boolean lessOrEqual(Integer value1, Integer value2) {
    return lessOrEqual(value1.intValue(), value2.intValue());
  }

  public static boolean lessOrEqual(java.lang.Object value1, java.lang.Object value2) {
    return lessOrEqual(valueOf(value1), valueOf(value2));
  }

  /**
   * With checks enabled, sets every element to the null marker.
   */
  public static void initialize(int[] array) {
    int length = array.length;
    int i = 0;
    while (i < length) {
      array[i++] = NULL_INT;
      if (numericChecksDisabled)
        break;
    } 
  }

  /**
   * With checks enabled, recurses through nested arrays, filling int[] leaves with the null marker
   * and descending into Object[] elements; other elements, including null entries, are skipped.
   */
  public static void initialize(java.lang.Object[] array) {
    int i = 0, length = array.length;
    while (i < length) {
      java.lang.Object o = array[i];
      if (numericChecksDisabled) {
        if (o instanceof int[])
          initialize((java.lang.Object[])o);
      } else if (o instanceof int[]) {
        initialize((int[])o);
      } else if (o instanceof java.lang.Object[]) {
        initialize((java.lang.Object[])o);
      } 
      i++;
      if (numericChecksDisabled)
        break;
    } 
  }
  
  /**
   * Returns null for an empty name and turns ClassNotFoundException into NoClassDefFoundError, an
   * unchecked Error that can propagate out of the static initializer.
   */
  static Class loadClass(String className) {
    if (className.length() == 0) return null; // a blank name names no class
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    } 
  }
  
  /**
   * Returns an empty input unchanged; otherwise XORs each character with one of five fixed keys
   * chosen by its position modulo 5 and returns the resulting string.
   */
  private static String xorDecode(String cipherText) {
  	if (cipherText.length() == 0) return cipherText;
    char[] code, chars = cipherText.toCharArray();
    int len = chars.length, i = 0;
    boolean next = (len > 1);
    while (true) {
      if (next) {
        if (i < len) {
          next = false;
          continue;
        } 
        return new String(chars);
      } 
      code = chars; 
      int j = i;
      while (true) {
        code[j] = (char)(code[j] ^ ((i % 5 == 0) ? 36 : ((i % 5 == 1) ? 43 : ((i % 5 == 2) ? 109 : ((i % 5 == 3) ? 56 : 3)))));
        i++;
        if (len != 0) {
          next = true;
          break;
        } 
        code = chars;
        j = len;
      } 
    } 
  }
  
  /**
   * Holds the resolved class so the static initializer loads it at most once.
   */
  static Class cachedClass = null;
  
  static {
    Class class_;
    if (numericChecksDisabled) {
      class_ = cachedClass;
    }
    else if (cachedClass == null) {
      // With checks enabled and nothing cached, the name goes through xorDecode and loadClass and
      // the result is cached before CLASS is set.
      class_ = loadClass(xorDecode(""));
      cachedClass = class_;
    }
    else {
      class_ = cachedClass;
    } 
    CLASS = class_;
  }
}
