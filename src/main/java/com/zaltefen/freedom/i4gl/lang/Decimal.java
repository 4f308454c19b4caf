/*
 * Implements a fixed-point decimal value with a declared precision and scale, where a null
 * BigDecimal stands for NULL. Values enter through set, through the setFromX converters behind the
 * static valueOf factories, or through string parsing, and each path ends in setValue, which
 * rounds half up and turns values too wide for the precision into NULL. Arithmetic works out a
 * result precision and scale from both operands and builds the result through createDecimal with
 * rounding off. That result stays NULL when either operand is NULL. Comparisons, conversions to
 * primitives and formatting treat NULL specially, giving false, the primitive type's NULL
 * sentinel, or blanks.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A scale of -1 means no fixed scale: stored values are not rounded or width-checked, and toString
 * shows two decimal places.
 */
public class Decimal extends Number implements I4GLType {
  public static final Class CLASS;
  /**
   * One with scale 0, used as the bound in the precision check.
   */
  private static BigDecimal unitDecimal;
  /**
   * Zero with scale 0.
   */
  private static BigDecimal zeroDecimal;
  /**
   * -1
   */
  public static final Decimal MINUS_ONE;
  /**
   * 0
   */
  public static final Decimal ZERO;
  /**
   * 1
   */
  public static final Decimal ONE;
  /**
   * Largest short value.
   */
  private static BigDecimal maxShortValue;
  /**
   * Largest int value.
   */
  private static BigDecimal maxIntValue;
  /**
   * Largest long value.
   */
  private static BigDecimal maxLongValue;
  /**
   * Cap on derived result precisions; when add, subtract or multiply would exceed it, the result
   * falls back to BASE_SCALE.
   */
  public static final int MAX_PRECISION = 32;
  public static final int BASE_PRECISION = 16;
  public static final int BASE_SCALE = 2;
  /**
   * Equals getDisplaySize for MAX_PRECISION (32 + 1 + 1).
   */
  public static final int DISPLAY_SIZE = 34;
  public static final int BOOLEAN_PRECISION = 1;
  public static final int BOOLEAN_SCALE = 0;
  public static final int SHORT_PRECISION = 5;
  public static final int SHORT_SCALE = 0;
  public static final int INT_PRECISION = 10;
  public static final int INT_SCALE = 0;
  public static final int LONG_PRECISION = 19;
  public static final int LONG_SCALE = 0;
  public static final int FLOAT_PRECISION = 12;
  /**
   * A scale of -1 leaves converted floating values unrounded, since applyScaleAndPrecision only
   * rounds for non-negative scales.
   */
  public static final int FLOAT_SCALE = -1;
  public static final int DOUBLE_PRECISION = 12;
  public static final int DOUBLE_SCALE = -1;
  /**
   * null means NULL; the operations check isNull before reading it.
   */
  private BigDecimal value;
  /**
   * Declared digits in total and after the point; they drive rounding, the width check, display
   * widths and the precision worked out for arithmetic results.
   */
  private int precision;
  private int scale;
  /**
   * Whether stored values are rounded to the scale.
   */
  protected boolean roundValue;

  public Decimal() {
    // With scale -1, values set on this object are stored as given, with no rounding or width
    // check.
    this(BASE_PRECISION, -1, true);
  }

  public Decimal(int precision) {
    this(precision, -1, true);
  }

  public Decimal(int precision, int scale) {
    this(precision, scale, true);
  }

  protected Decimal(int precision, int scale, boolean roundValue) {
    // If the handler returns instead of throwing, the invalid precision and scale are still stored
    // below.
    if (precision < 0 || scale > precision) {
      Context.getContext().handleException(
          new FreedomException(-100057, new String[] {String.valueOf(precision),String.valueOf(scale)}));
    }

    this.precision = precision;
    this.scale = scale;
    this.roundValue = roundValue;
    this.value = null;
  }

  /**
   * The returned pattern goes to Str.format in toString. Example: precision 8 with scale 2 gives
   * six '-' characters and then "&.##"; precision 16 with scale -1 gives sixteen '-' characters
   * and then "&.##".
   */
  protected String getNumberFormat() {
    String str;
    if (scale == -1) {
      // two decimal places when no scale is set
      str = Str.fill(precision, '-') + '&'
          + '.'
          + Str.fill(2, '#');
    } else if (scale != 0) {
      str = Str.fill(precision - scale, '-') + '&'
          + '.'
          + Str.fill(scale, '#');
    } else {
      str = Str.fill(precision, '-') + '&';
    }

    return str;
  }

  /**
   * A null argument is ignored and leaves the old value, so callers clear with setNull instead.
   * adjustScale can itself return null when the value does not fit, and that result does clear the
   * value.
   */
  void setValue(BigDecimal value) {
    if (value != null) {
      this.value = adjustScale(value, getScale(), getPrecision(), roundValue);
    }
  }

  // The setValue overloads convert as the matching setFromX does but keep this precision and scale.
  void setValue(String s) { setValue(valueOf(s).value); }
  /**
   * When the source is its type's NULL sentinel or an unparsable string, valueOf yields a null
   * value, which setValue ignores, so the previous value stays.
   */
  void setValue(boolean flag) { setValue(valueOf(flag).value); }
  void setValue(short i) { setValue(valueOf(i).value); }
  void setValue(int i) { setValue(valueOf(i).value); }
  void setValue(long l) { setValue(valueOf(l).value); }
  void setValue(float f) { setValue(valueOf(f).value); }
  void setValue(double d) { setValue(valueOf(d).value); }

  /**
   * Unlike setFromString, this keeps this object's precision and scale. Separators are adjusted
   * first, and parse failures, including a StringIndexOutOfBoundsException from that step, make
   * the value NULL.
   */
  protected void setString(String num) {
    try {
      num = Str.adjustSeparators(num);
      if (Str.isNull(num)) {
        setNull();
      } else {
        setValue(new BigDecimal(num));
      }
    } catch (StringIndexOutOfBoundsException e) {
      setNull();
    } catch (NumberFormatException e) {
      setNull();
    }
  }

  public Decimal negate() {
    // Keeps this precision and scale; with rounding off, the negated value is stored without being
    // rounded again.
    Decimal decimal = createDecimal(precision, scale, false);

    if (!isNull()) {
      decimal.setValue(toBigDecimal().negate());
    }

    return decimal;
  }

  /**
   * Arithmetic results are built through these factories, so a subclass that overrides them gets
   * results of its own type.
   */
  protected Decimal createDecimal(int precision, int scale, boolean roundValue) {
    return new Decimal(precision, scale, roundValue);
  }

  protected Decimal createDecimal(int precision, int scale) {
    return new Decimal(precision, scale);
  }

  protected Decimal createDecimal() {
    return new Decimal();
  }

  public Decimal add(Decimal decimal) {
    // Example: precision 10 scale 2 plus precision 16 scale 4 gives precision 17, scale 4. The
    // extra digit allows for a carry, and a scale of -1 loses to any set scale in the max.
    int precision = Math.max(this.precision, decimal.precision) + 1;
    int scale = Math.max(this.scale, decimal.scale);

    // Past the cap a scale of 2 is forced; because the result is built with rounding off, the
    // stored sum itself is not rounded to it.
    if(precision > Decimal.MAX_PRECISION) {
      precision = Decimal.MAX_PRECISION;
      scale = Decimal.BASE_SCALE;
    }

    Decimal result = createDecimal(precision, scale, false);

    if (!isNull()) {
      if (!decimal.isNull()) {
        // Both operands must be non-NULL; otherwise the result stays NULL.
        result.setValue(toBigDecimal().add(decimal.toBigDecimal()));
      }
    }

    return result;
  }

  public Decimal add(Object object) {
    if (object instanceof Decimal) {
      return add((Decimal) object);
    } else {
      return add(Decimal.valueOf(object));
    }
  }

  public Decimal subtract(Decimal decimal) {
    // Precision and scale are worked out exactly as in add.
    int precision = Math.max(this.precision, decimal.precision) + 1;
    int scale = Math.max(this.scale, decimal.scale);

    if(precision > Decimal.MAX_PRECISION) {
      precision = Decimal.MAX_PRECISION;
      scale = Decimal.BASE_SCALE;
    }

    Decimal result = createDecimal(precision, scale, false);

    if (!isNull()) {
      if (!decimal.isNull()) {
        result.setValue(toBigDecimal().subtract(decimal.toBigDecimal()));
      }
    }

    return result;
  }

  public Decimal subtract(Object object) {
    if (object instanceof Decimal) {
      return subtract((Decimal) object);
    } else {
      return subtract(Decimal.valueOf(object));
    }
  }

  public Decimal multiply(Decimal decimal) {
    int precision;
    int scale;

    // Example: precision 5 scale 2 times precision 4 scale 1 gives precision 9, scale 3. If either
    // scale is -1, the set fractional digits are taken off the summed precision and the scale
    // becomes 2: precision 5 scale 2 times precision 16 scale -1 gives 5 + 16 - 2 - 0 = 19, scale
    // 2.
    if (this.scale >= 0 && decimal.scale >= 0) {
      precision = this.precision + decimal.precision;
      scale = this.scale + decimal.scale;
    } else {
      int thisDigits = ((this.scale < 0) ? 0 : this.scale);
      int decimalDigits = ((decimal.scale < 0) ? 0 : decimal.scale);
      precision = this.precision + decimal.precision - thisDigits - decimalDigits;
      scale = Decimal.BASE_SCALE;
    }

    if (precision > Decimal.MAX_PRECISION) {
      precision = Decimal.MAX_PRECISION;
      scale = Decimal.BASE_SCALE;
    }

    Decimal result = createDecimal(precision, scale, false);

    if (!isNull()) {
      if (!decimal.isNull()) {
        result.setValue(toBigDecimal().multiply(decimal.toBigDecimal()));
      }
    }

    return result;
  }

  public Decimal multiply(Object object) {
    // valueOf(Object) returns a Decimal argument itself, so no instanceof test is needed here as
    // in add.
    return multiply(Decimal.valueOf(object));
  }

  public Decimal divide(Decimal decimal) throws IllegalArgumentException {
    // Example: precisions 5 and 3 sum to 8, which is raised to BASE_PRECISION 16; precisions 20
    // and 20 sum to 40, which is capped at 32. The scale is always BASE_SCALE.
    int precision = this.precision + decimal.precision;

    if (precision < Decimal.BASE_PRECISION) {
      precision = Decimal.BASE_PRECISION;
    }

    if (precision > Decimal.MAX_PRECISION) {
      precision = Decimal.MAX_PRECISION;
    }

    Decimal result = createDecimal(precision, Decimal.BASE_SCALE, false);

    if (!isNull()) {
      if (!decimal.isNull()) {
        try {
          // The quotient gets 32 fractional digits, rounded half up. Because rounding is off for
          // the result, all 32 are kept, and toAdjustedBigDecimal rounds them to scale 2 for
          // display and floating conversion. Division by zero raises ArithmeticException.
          result.setValue(toBigDecimal().divide(decimal.toBigDecimal(), Decimal.MAX_PRECISION, BigDecimal.ROUND_HALF_UP));
        } catch (ArithmeticException e) {

          // Use default handler with null result.
          Context.getContext().handleException(e);
        }

      }
    }

    return result;
  }

  public Decimal divide(Object object) {
    return divide(Decimal.valueOf(object));
  }

  public Decimal mod(Decimal decimal) {
    // The two-argument factory turns rounding on, so the remainder is width-checked against 16
    // digits.
    Decimal result = createDecimal(Decimal.BASE_PRECISION, 0);

    if (!isNull()) {
      if (!decimal.isNull()) {
        try {
          // Both operands are cut to integers first, and the remainder takes the dividend's sign:
          // 7.9 mod 2.5 becomes 7 mod 2 = 1, and -7 mod 2 gives -1. A divisor whose integer part
          // is zero, such as 0.5, raises ArithmeticException.
          BigInteger quotientAndRemainder[] = toBigDecimal().toBigInteger().divideAndRemainder(
              decimal.toBigDecimal().toBigInteger());

          result.setValue(new BigDecimal(quotientAndRemainder[1], 0));
        } catch (ArithmeticException e) {

          // Use default handler with null result, as divide does.
          Context.getContext().handleException(e);
        }
      }
    }

    return result;
  }

  /**
   * Rounds half up to the given scale when rounding is on and yields null when the
   * value does not fit the precision.
   */
  private BigDecimal adjustScale(BigDecimal bigdec, int scale, int precision, boolean roundValue) {

    return applyScaleAndPrecision(false, bigdec, scale, precision, roundValue);

  }

  /**
   * useDefaultScale true forces rounding and the width check even when roundValue is false, which
   * format relies on. A negative scale returns the value unchanged, and a negative precision
   * rounds without the check.
   */
  private BigDecimal applyScaleAndPrecision(boolean useDefaultScale, BigDecimal bigdec, int scale, int precision, boolean roundValue) {

    if (!roundValue) {
      if (!useDefaultScale) {
        return bigdec;
      }
    }

    if (scale >= 0) {
      bigdec = bigdec.setScale(scale, BigDecimal.ROUND_HALF_UP);
      if (precision >= 0) {
        // The check divides the unscaled magnitude by 10^precision and rejects results of 1 or
        // more. Example with precision 5, scale 2: 123.456 rounds to 123.46, whose unscaled 12346
        // gives 0.12346, so it is kept. 1234.5 becomes 1234.50, whose unscaled 123450 gives
        // 1.2345, so the value becomes NULL.
        if (Decimal.unitDecimal.compareTo(new BigDecimal(bigdec.unscaledValue().abs(), precision)) <= 0) {
          bigdec = null;
        }
      }
    }

    return bigdec;
  }

  public boolean isNull() {
    return (value == null);
  }

  public void setNull() {
    value = null;
  }

  public I4GLType set(Object object) {
    // object must be non-null, as getClass is called on it. Any type other than a Decimal,
    // BigDecimal or string makes this NULL rather than failing.
    Class class1 = object.getClass();
    Object value = object;
    if (class1 == CLASS || class1 == Money.CLASS || value instanceof Decimal) {
      set((Decimal) value);
      return this;
    }

    if (value instanceof BigDecimal) {
      set((BigDecimal) value);
      return this;
    }

    if (class1 == Str.CLASS || value instanceof String) {
      set((String) value);
      return this;
    }

    // just throw it all away
    setNull();
    return this;
  }

  public Decimal set(Decimal decimal) {
    if (decimal.isNull()) {
      setNull();
      return this;
    }

    setValue(decimal.toBigDecimal());
    return this;
  }

  public Decimal set(BigDecimal bigdec) {
    if (bigdec == null) {
      setNull();
      return this;
    }

    setValue(bigdec);
    return this;
  }

  public Decimal set(String string) {
    if (Str.isNull(string)) {
      setNull();
      return this;
    }

    setString(string);
    return this;
  }

  public Decimal newInstance() {
    // The copy takes this precision, scale and rounding flag; setValue applies the same rounding
    // again, so the value is unchanged.
    Decimal decimal = createDecimal(precision, scale, roundValue);
    if (!isNull()) {
      decimal.setValue(toBigDecimal());
    }
    return decimal;
  }

  public Object clone() {
    return newInstance();
  }

  public static Decimal valueOf(boolean flag) {
    Decimal decimal = Decimal.getNull();
    decimal.setFromBoolean(flag);
    return decimal;
  }

  /**
   * Overwrites this object's precision and scale with the boolean ones, as each setFromX does with
   * its own. It reads ONE and ZERO, so it needs the static block to have run.
   */
  void setFromBoolean(boolean flag) {
    this.precision = BOOLEAN_PRECISION;
    this.scale = BOOLEAN_SCALE;
    setValue(flag ? Decimal.ONE.value : Decimal.ZERO.value);
  }

  public static Decimal valueOf(short i) {
    Decimal decimal = Decimal.getNull();
    decimal.setFromShort(i);
    return decimal;
  }

  void setFromShort(short i) {
    this.precision = SHORT_PRECISION;
    this.scale = SHORT_SCALE;
    if (!Shrt.isNull(i)) {
      // Going through double is exact for every short and int value.
      setValue(new BigDecimal((double)i));
    }
  }


  public static Decimal valueOf(int i) {
    Decimal decimal = Decimal.getNull();
    decimal.setFromInt(i);
    return decimal;
  }

  void setFromInt(int i) {
    this.precision = INT_PRECISION;
    this.scale = INT_SCALE;
    // Int.isNull detects that type's NULL sentinel; such input leaves the value NULL while the int
    // precision and scale are still set.
    if (!Int.isNull(i)) {
      setValue(new BigDecimal((double)i));
    }
  }

  public static Decimal valueOf(long l) {
    Decimal decimal = Decimal.getNull();
    decimal.setFromLong(l);
    return decimal;
  }

  void setFromLong(long l) {
    this.precision = LONG_PRECISION;
    this.scale = LONG_SCALE;
    if (!Lng.isNull(l)) {
      // Goes through the decimal text because a double cannot hold every long exactly beyond 2^53.
      setValue(new BigDecimal(String.valueOf(l)));
    }
  }

  public static Decimal valueOf(float f) {
    Decimal decimal = Decimal.getNull();
    decimal.setFromFloat(f);
    return decimal;
  }

  void setFromFloat(float f) {
    this.precision = FLOAT_PRECISION;
    this.scale = FLOAT_SCALE;
    if (!Flt.isNull(f)) {
      // String.valueOf gives the float's shortest decimal text, so 0.1f becomes 0.1 rather than
      // its full binary expansion. With scale -1 the result is neither rounded nor width-checked.
      // If the retry also fails, its NumberFormatException propagates.
      String s = String.valueOf(f);

      try {
        setValue(new BigDecimal(s));
      } catch (NumberFormatException e) {
        // Retry with a normalized string
        setValue(new BigDecimal(Str.normalize(s)));
      }
    }
  }

  public static Decimal valueOf(double d) {
    Decimal decimal = Decimal.getNull();
    decimal.setFromDouble(d);
    return decimal;
  }

  void setFromDouble(double d) {
    this.precision = DOUBLE_PRECISION;
    this.scale = DOUBLE_SCALE;
    if (!Dbl.isNull(d)) {
      String s = String.valueOf(d);

      try {
        setValue(new BigDecimal(s));
      } catch (NumberFormatException e) {
        // Retry with a normalized string
        setValue(new BigDecimal(Str.normalize(s)));
      }
    }
  }

  public static Decimal valueOf(String s) {
    Decimal decimal = Decimal.getNull();
    decimal.setFromString(s);
    return decimal;
  }

  /**
   * An empty string, before or after separator adjustment, leaves the value NULL and the precision
   * and scale unchanged.
   */
  void setFromString(String s) {
    boolean empty = Str.isNull(s);
    if (empty) {
      return;
    }

    s = Str.adjustSeparators(s);
    empty = (s.length() == 0);

    if (empty) {
      return;
    }

    try {
      BigDecimal bigdec = new BigDecimal(s);
      int decimalPos = s.indexOf('.');
      int length = s.length();
      int startPos = 0;

      // Leading '0' characters are skipped; a leading sign is not, so it counts as one character
      // of precision.
      while (startPos < length && s.charAt(startPos) == '0') {
        startPos++;
      }

      if (decimalPos == -1) {
        // Example: "00123" has startPos 2, giving 3, which is raised to a minimum of 10 with scale
        // 0.
        int precision = length - startPos;

        if (precision < 10) {
          precision = 10;
        }

        this.precision = precision;
        this.scale = 0;
        setValue(bigdec);
        return;
      }

      int endPos = length - 1;

      // Trailing zeros are dropped, so "1.50" gets scale 1 and is stored as 1.5.
      while (endPos >= 0 && s.charAt(endPos) == '0') {
        endPos--;
      }

      // Example: "0012.340" has startPos 2, decimalPos 4 and endPos 6, giving precision 4 and
      // scale 2, stored as 12.34. startPos never passes the '.', so precision is never below
      // scale; "12.000" ends at the point and gets scale 0.
      int precision = endPos - startPos;
      int scale = endPos - decimalPos;
      this.precision = precision;
      this.scale = scale;
      setValue(bigdec);
    } catch (NumberFormatException e) {
      setNull();
    }
  }

  public static Decimal valueOf(Char char1) {
    Decimal decimal = Decimal.getNull();
    decimal.setFromString(Str.valueOf(char1));
    return decimal;
  }

  public static Decimal valueOf(Date date) {
    return Decimal.valueOf(date.intValue());
  }

  public static Decimal valueOf(BigDecimal bigdec) {
    // Precision is always 32 and the scale follows the argument's, capped at 32. A value whose
    // integer part needs more than 32 minus that scale digits becomes NULL.
    Decimal decimal = new Decimal(Decimal.MAX_PRECISION,
        bigdec != null ? Math.min(bigdec.scale(), Decimal.MAX_PRECISION) : 0);

    if (bigdec != null) {
      decimal.setValue(bigdec);
    }

    return decimal;
  }

  public static Decimal valueOf(Object object) {
    Class class1 = object.getClass();
    Object value = object;
    // Decimal instances are returned themselves, not copied, so changing the result changes the
    // argument.
    if (class1 != Decimal.CLASS && class1 != Money.CLASS && !(value instanceof Decimal)) {
      if (class1 == Str.CLASS || value instanceof String) {
        return Decimal.valueOf((String) value);
      }

      if (class1 == Char.CLASS || value instanceof Char) {
        return Decimal.valueOf((Char) value);
      }

      if (value instanceof BigDecimal) {
        return Decimal.valueOf((BigDecimal) value);
      }

      if (class1 == Int.CLASS || value instanceof Integer) {
        return Decimal.valueOf(((Integer) value).intValue());
      }

      if (class1 == Shrt.CLASS || value instanceof Short) {
        return Decimal.valueOf(((Short) value).shortValue());
      }

      if (class1 == Lng.CLASS || value instanceof Long) {
        return Decimal.valueOf(((Long) value).longValue());
      }

      // Double and Float inputs match only by exact class comparison, and any unmatched type
      // yields a NULL Decimal.
      if (class1 == Dbl.CLASS) {
        return Decimal.valueOf(((Double) value).doubleValue());
      }

      if (class1 == Flt.CLASS) {
        return Decimal.valueOf(((Float) value).floatValue());
      }

      if (class1 == Date.CLASS) {
        return Decimal.valueOf((Date) value);
      }

      if (class1 == Bool.CLASS) {
        return Decimal.valueOf(((Boolean) value).booleanValue());
      }

      // There is no char overload, so the char widens to int and valueOf(int) receives its
      // character code, not its digit value.
      if (value instanceof Character) {
        return Decimal.valueOf(((Character) value).charValue());
      } else {
        return Decimal.getNull();
      }
    }

    return (Decimal) value;
  }

  public BigDecimal toBigDecimal() {
    return value;
  }

  public String toString() {
    if (!isNull()) {
      return Str.format(toAdjustedBigDecimal().toString(),
          getNumberFormat());
    }

    // NULL prints as blanks as wide as a formatted value: precision plus one, plus one more when
    // the scale is positive.
    int width = precision + 1;

    if (scale > 0) {
      width++;
    }

    return Str.spaces(width);
  }

  public boolean booleanValue() {
    return !isNull();
  }

  public short shortValue() {
    // both bounds are checked before converting; the lowest value is the type's NULL
    if (!isNull()) {
      BigDecimal decimal = toBigDecimal();

      // The narrowing conversion drops fractional digits; magnitudes above the limit return the
      // NULL sentinel.
      if (decimal.abs().compareTo(maxShortValue) <= 0) {
        return decimal.shortValue();
      }
    }

    return Shrt.getNull();
  }

  public int intValue() {
    // both bounds are checked before converting; the lowest value is the type's NULL
    if (!isNull()) {
      BigDecimal decimal = toBigDecimal();

      if (decimal.abs().compareTo(maxIntValue) <= 0) {
        return decimal.intValue();
      }
    }

    return Int.getNull();
  }

  public long longValue() {
    // both bounds are checked before converting; the lowest value is the type's NULL
    if (!isNull()) {
      BigDecimal decimal = toBigDecimal();

      if (decimal.abs().compareTo(maxLongValue) <= 0) {
        return decimal.longValue();
      }
    }

    return Lng.getNull();
  }

  /**
   * Requires a non-null value; callers check isNull first.
   */
  BigDecimal toAdjustedBigDecimal() {

    BigDecimal bigdec = value;

    // Scale -1 values are shown with two decimals, rounded half up.
    if(getScale() < 0) {
      bigdec = bigdec.setScale(2,BigDecimal.ROUND_HALF_UP);
      return bigdec;
    }

    if (roundValue) {
      return bigdec;
    }

    // Only values stored unrounded with many fractional digits are rounded. A divide result has 32
    // fractional digits, so with precision 16 it is rounded to scale 2; a sum with fewer
    // fractional digits than its precision is returned as stored.
    if (bigdec.scale() >= getPrecision()) {
      bigdec = bigdec.setScale(getScale(),BigDecimal.ROUND_HALF_UP);
    }

    return bigdec;
  }

  public float floatValue() {
    if (!isNull()) {
      return toAdjustedBigDecimal().floatValue();
    }

    return Flt.getNull();
  }

  public double doubleValue() {
    if (!isNull()) {
      return toAdjustedBigDecimal().doubleValue();
    }

    return Dbl.getNull();
  }

  /**
   * Without a format, the value is right-aligned in a field of precision plus one, plus one for a
   * positive scale. A value that is too long or fails the width check prints as blanks. With a
   * format, Str.format is used, and NULL prints as spaces as long as the format.
   */
  public String format(String format) {
    if (format == null || format.trim().equals("")) {
      int width = precision + 1;

      if (scale > 0) {
        width++;
      }

      if (!isNull()) {
        BigDecimal adjusted = applyScaleAndPrecision(true, toBigDecimal(), getScale(), getPrecision(), roundValue);
        String string = adjusted == null ? "" : adjusted.toString();
        int length = string.length();

        if (length <= width) {
          StringBuffer stringbuf = new StringBuffer(width);
          int spaces = width - length;

          if (spaces > 0) {
            stringbuf.append(Str.spaces(spaces));
          }

          stringbuf.append(string);

          return stringbuf.toString();
        }
      }

      return Str.spaces(width);
    } else if (isNull()) {
      return Str.spaces(format.length());
    } else {
      return Str.format(toBigDecimal(), format);
    }
  }

  public int getDisplaySize() {
    // Example: precision 16 gives 18; isValidValue accepts only strings shorter than this.
    return precision + 1 + (precision >= 0 ? 1 : 0);
  }

  /**
   * A NULL on either side makes this false, and the same holds for notEquals and each ordering
   * test below, so two NULLs are neither equal nor unequal.
   */
  public boolean equals(Decimal decimal) {
    boolean result;

    if (!isNull()) {
      if (!decimal.isNull()) {
        result = compareTo(decimal) == 0;
      } else {
        result = false;
      }
    } else {
      result = false;
    }

    return result;
  }

  public boolean equals(Object object) {
    return equals(Decimal.valueOf(object));
  }

  public boolean notEquals(Decimal decimal) {
    boolean result;

    if (!isNull()) {
      if (!decimal.isNull()) {
        result = compareTo(decimal) != 0;
      } else {
        result = false;
      }
    } else {
      result = false;
    }

    return result;
  }

  public boolean notEquals(Object object) {
    return notEquals(Decimal.valueOf(object));
  }

  public boolean greater(Decimal decimal) {
    boolean result;

    if (!isNull()) {
      if (!decimal.isNull()) {
        result = compareTo(decimal) > 0;
      } else {
        result = false;
      }
    } else {
      result = false;
    }

    return result;
  }

  public boolean greater(Object object) {
    return greater(Decimal.valueOf(object));
  }

  public boolean less(Decimal decimal) {
    boolean result;

    if (!isNull()) {
      if (!decimal.isNull()) {
        result = compareTo(decimal) < 0;
      } else {
        result = false;
      }
    } else {
      result = false;
    }

    return result;
  }

  public boolean less(Object object) {
    return less(Decimal.valueOf(object));
  }

  public boolean greaterOrEqual(Decimal decimal) {
    boolean result;

    if (!isNull()) {
      if (!decimal.isNull()) {
        result = compareTo(decimal) >= 0;
      } else {
        result = false;
      }
    } else {
      result = false;
    }

    return result;
  }

  public boolean greaterOrEqual(Object object) {
    return greaterOrEqual(Decimal.valueOf(object));
  }

  public boolean lessOrEqual(Decimal decimal) {
    boolean result;

    if (!isNull()) {
      if (!decimal.isNull()) {
        result = compareTo(decimal) <= 0;
      } else {
        result = false;
      }
    } else {
      result = false;
    }

    return result;
  }

  public boolean lessOrEqual(Object object) {
    return lessOrEqual(Decimal.valueOf(object));
  }

  /**
   * NULL sorts before any value, and two NULLs compare equal. BigDecimal.compareTo ignores scale,
   * so 1.50 and 1.5 compare as 0.
   */
  public int compareTo(BigDecimal bigdec) {
    int result;

    if (!isNull()) {
      if (valueOf(bigdec).isNull()) {
        result = 1;
      } else {
        result = toBigDecimal().compareTo(bigdec);
      }
    } else {
      result =  (valueOf(bigdec).isNull() ? 0 : -1);
    }

    return result;
  }

  public int compareTo(Decimal decimal) {
    return compareTo(decimal.toBigDecimal());
  }

  public int compareTo(Object object) {
    return compareTo(Decimal.valueOf(object));
  }

  /**
   * Only strings can be valid; other types return false without further checks.
   */
  public boolean isValidValue(Object object) {
    boolean result = false;

    if (object.getClass() == Str.CLASS || object instanceof String) {
      result = isValidValue((String) object);
    }

    return result;
  }

  /**
   * A NULL string counts as valid, but one that becomes empty after separator adjustment does not.
   */
  boolean isValidValue(String value) {
    try {
      boolean result = true;

      if (!Str.isNull(value)) {
        String string = Str.adjustSeparators(value);

        if (Str.isNull(string)) {
          result = false;
        } else if (string.length() >= getDisplaySize()) {
          result = false;
        } else {
          new BigDecimal(string);
          result = true;
        }
      }

      return result;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public static void initialize(Decimal decimal[]) {
    Obj.initI4GLType(decimal);
  }

  public static void initialize(Object object[]) {
    Obj.initI4GLType(object);
  }

  public static Decimal[] allocate(Decimal decimal[], int precision) {
    return allocate(decimal, precision, -1);
  }

  public static Decimal[] allocate(Decimal decimal[], int precision, int scale) {
    int length = decimal.length;

    for (int i = 0; i < length; i++) {
      decimal[i] = new Decimal(precision, scale);
    }

    return decimal;
  }

  public static Object[] allocate(Object object[], int precision) {
    return allocate(object, precision, -1);
  }

  public static Object[] allocate(Object object[], int precision, int scale) {
    int length = object.length;

    for (int i = 0; i < length; i++) {
      Object obj = object[i];
      // Decimal[] is tested first because a Decimal[] is also an Object[]; other elements,
      // including nulls, are left as they are.
      if (obj instanceof Decimal[]) {
        allocate((Decimal[]) obj, precision, scale);
      } else if (obj instanceof Object[]) {
        allocate((Object[]) obj, precision, scale);
      }
    }

    return object;
  }

  /**
   * The exponent is truncated to an integer and the power is computed in double. So 2.5 to the
   * power 2.9 gives 2.5^2 = 6.25, and large results carry only double precision. The result keeps
   * this precision and scale with rounding on.
   */
  public Decimal pow(Decimal decimal) {
    Decimal result = createDecimal(precision, scale);

    if (!isNull()) {
      if (!decimal.isNull()) {

        double value = doubleValue();
        double power = decimal.intValue();

        if (!Dbl.isNull(value) && !Dbl.isNull(power)) {
          result.set(new BigDecimal(Double.toString(Math.pow(value, power))));
        }
      }
    }

    return result;
  }

  /**
   * Validates through isValidValue before setting, and leaves this value untouched when that
   * returns false.
   */
  public boolean store(Object object) {
    boolean result = false;

    if (object.getClass() == Str.CLASS || object instanceof String) {
      result = isValidValue((String) object);
    }

    if (result) {
      set((String) object);
    }

    return result;
  }

  public Object retrieve() {
    return this;
  }

  public static Decimal getNull() {
    return new Decimal();
  }

  /**
   * Copies up to the shorter length; target elements must already exist, as set is called on them.
   */
  public static void copy(Decimal target[], Decimal source[]) {
    int length = Math.min(target.length, source.length);

    for (int i = 0; i < length; i++) {
      target[i].set(source[i]);
    }
  }

  public int getPrecision() {
    return precision;
  }

  public int getScale() {
    return scale;
  }

  /**
   * Rounds here whatever roundValue says, and the value becomes NULL if it no longer fits the
   * precision.
   */
  protected void setScale(int scale) {
    this.scale = scale;
    value = adjustScale(toBigDecimal(), scale, precision, true);
  }

  /**
   * Filled once by the static block and published as CLASS.
   */
  static Class classCache;

  /**
   * A missing class is reported as a NoClassDefFoundError carrying the lookup's message.
   */
  static Class loadClass(String clazz) {
    if (clazz.length() == 0) return null; // a blank name names no class
    try {
      return Class.forName(clazz);
    } catch (ClassNotFoundException classnotfoundexception) {
      NoClassDefFoundError noclassdeffounderror = new NoClassDefFoundError(
      classnotfoundexception.getMessage());
      throw noclassdeffounderror;
    }
  }

  // XORs each character with a key that repeats every five characters
  private static String decryptString(String s) {
  	if (s.length() == 0) return s;

    char ch[] = s.toCharArray();
    int length = ch.length;
    int i = 0;

    // The empty check above is needed because this do-while reads ch[0] before testing i < length.
    do {
      int key;
      switch (i % 5) {
        case 0:
          key = 80;
          break;
        case 1:
          key = 5;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 69;
          break;
        default:
          key = 119;
          break;
      }
      ch[i] = (char) (ch[i] ^ key);
      i++;
    } while (i < length);

    return new String(ch);
  }

  static {
    if (classCache == null) {
      classCache = loadClass(decryptString(""));
    }
    CLASS = classCache;
    // unitDecimal must be set before the valueOf calls below, because setValue's width check reads
    // it; the boolean converter in turn needs ONE and ZERO.
    unitDecimal = new BigDecimal(BigInteger.ONE, 0);
    zeroDecimal = new BigDecimal(BigInteger.ZERO, 0);
    MINUS_ONE = Decimal.valueOf(-1);
    ZERO = Decimal.valueOf(0);
    ONE = Decimal.valueOf(1);
    // These bounds back shortValue, intValue and longValue; since only magnitudes are compared,
    // each type's lowest value is excluded.
    maxShortValue = new BigDecimal(String.valueOf(32767));
    maxIntValue = new BigDecimal(String.valueOf(2147483647));
    maxLongValue = new BigDecimal(String.valueOf(Long.MAX_VALUE));
  }
}
