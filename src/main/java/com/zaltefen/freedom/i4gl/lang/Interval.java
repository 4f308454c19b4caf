/*
 * Holds an INTERVAL value as one signed long plus a null flag, with the qualifier range and
 * first-field precision fixed at construction. Strings are parsed field by field by setFromString.
 * Day intervals are then cut by setFromMillis to whole units of their last field, while month
 * counts are kept as they are. toString and getDisplaySize rebuild the fixed-width display form
 * from the same per-field units in unitMillis, and compareTo and the numeric getters work on the
 * raw long.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.util.StringTokenizer;

/**
 * Interval Class
 * <br/>
 * <br/>
 * Interval values represent spans of time. The qualifiers use the Datetime codes.
 * A month interval (YEAR and MONTH fields only) holds a count of months,
 * a day interval (DAY down to FRACTION) holds milliseconds; the two are never mixed.
 * The precision is the digit count of the first field.
 */
public final class Interval implements I4GLType {

    public static final Class CLASS = Interval.class;

    // the delimiter that follows the field of qualifier YEAR + index
    private static final char delimiters[] = {'-', '-', ' ', ':', ':', '.'};

    private boolean nullFlag;
    private int firstQualifier;
    private int precision;
    private int secondQualifier;
    private long serial;

    public Interval() {
        this(Datetime.DAY, 2, Datetime.FRACTION3);
    }

    public Interval(final int firstQualifier, final int precision, final int secondQualifier) {
        this.firstQualifier = firstQualifier;
        this.precision = precision;
        this.secondQualifier = secondQualifier;
        // A new interval is null until a value is set.
        this.nullFlag = true;
    }

    public int getFirstQualifier() {
        return firstQualifier;
    }

    public int getSecondQualifier() {
        return secondQualifier;
    }

    /** Returns the total digit count of the qualifier: the first field's precision plus the digits of the others. */
    public int getQualifierSize() {
        // Every field after the first takes two digits and each fraction place one, so the
        // unitCode difference counts them: DAY(2) TO FRACTION3 gives 2 + 13 - 4 = 11.
        return precision + unitCode(secondQualifier) - unitCode(firstQualifier);
    }

    // YEAR 0, MONTH 2, DAY 4, HOUR 6, MINUTE 8, SECOND 10, FRACTION1..5 11..15
    private static int unitCode(final int qualifier) {
        return qualifier <= Datetime.SECOND ? (qualifier - Datetime.YEAR) * 2 : qualifier - Datetime.SECOND + 10;
    }

    public boolean isMonthInterval() {
        return secondQualifier <= Datetime.MONTH;
    }

    public boolean isDayInterval() {
        return !isMonthInterval();
    }

    /** Returns the months of a month interval, the milliseconds of a day interval. */
    public long getSerial() {
        return serial;
    }

    public void setValue(final long serial) {
        this.serial = serial;
        nullFlag = false;
    }

    /** Sets a day interval from milliseconds, dropping what is finer than the last field. */
    public void setFromMillis(final long millis) {
        final long unit = unitMillis(secondQualifier);
        // Integer division truncates toward zero: HOUR TO MINUTE with 3,725,000 ms keeps 62
        // minutes, 3,720,000, and -90,000 becomes -60,000.
        setValue(millis / unit * unit);
    }

    private static long unitMillis(final int qualifier) {
        // One unit of each field in the stored long: months for YEAR and MONTH, milliseconds from
        // DAY on, with FRACTION3 and finer all one millisecond.
        switch (qualifier) {
            case Datetime.YEAR:
                return 12;
            case Datetime.MONTH:
                return 1;
            case Datetime.DAY:
                return 86400000L;
            case Datetime.HOUR:
                return 3600000L;
            case Datetime.MINUTE:
                return 60000L;
            case Datetime.SECOND:
                return 1000L;
            case Datetime.FRACTION1:
                return 100L;
            case Datetime.FRACTION2:
                return 10L;
            default:
                return 1L;
        }
    }

    public boolean isNull() {
        return nullFlag;
    }

    public void setNull() {
        nullFlag = true;
    }

    private Interval set(final Interval interval) {
        // A null source or one of the other kind, months against milliseconds, makes this null; a
        // day value is cut down to this qualifier's last field.
        if (interval.isNull() || (interval.isMonthInterval() != isMonthInterval())) {
            setNull();
        } else if (isMonthInterval()) {
            setValue(interval.serial);
        } else {
            setFromMillis(interval.serial);
        }
        return this;
    }

    private Interval set(final String string) {
        if (Str.isNull(string) || !setFromString(string)) {
            setNull();
        }
        return this;
    }

    public I4GLType set(final Object object) {
        if (object instanceof Interval) {
            return set((Interval) object);
        }
        if (object instanceof String) {
            return set((String) object);
        }
        if (object instanceof Char) {
            return set(((Char) object).toString());
        }
        setNull();
        return this;
    }

    // reads the display form: an optional sign, then one number per field
    private boolean setFromString(final String string) {
        String text = string.trim();
        final boolean negative = text.startsWith("-");
        if (negative) {
            text = text.substring(1).trim();
        }
        // Any of the four characters separates fields, so for HOUR TO MINUTE both 1:30 and 1 30
        // read as 5,400,000 ms.
        final StringTokenizer tokens = new StringTokenizer(text, "- :.");
        long value = 0;
        try {
            for (int q = firstQualifier; (q <= secondQualifier) && (q <= Datetime.SECOND); q++) {
                if (!tokens.hasMoreTokens()) {
                    return false;
                }
                final long part = Long.parseLong(tokens.nextToken());
                // The first field has no upper bound here, but each later one must stay below one
                // unit of the field before it: for HOUR TO MINUTE a minute part of 60 gives
                // 3,600,000, not below an hour, and fails.
                if ((part < 0) || ((q != firstQualifier) && (part * unitMillis(q) >= unitMillis(q - 1)))) {
                    return false;
                }
                value += part * unitMillis(q);
            }
            if (secondQualifier > Datetime.SECOND) {
                if (!tokens.hasMoreTokens()) {
                    return false;
                }
                final String fraction = tokens.nextToken();
                // A range made only of fractions reads the number as units of its last field;
                // otherwise the digits after the seconds are read as milliseconds through Str.rPad
                // to three places.
                if (firstQualifier > Datetime.SECOND) {
                    value += Long.parseLong(fraction) * unitMillis(secondQualifier);
                } else {
                    value += Long.parseLong(Str.rPad(fraction, 3, '0'));
                }
            }
        } catch (final NumberFormatException e) {
            // Digits that do not form a long, overflowing ones included, fail the parse.
            return false;
        }
        // Extra tokens past the last field make the whole string invalid.
        if (tokens.hasMoreTokens()) {
            return false;
        }
        if (isMonthInterval()) {
            setValue(negative ? -value : value);
        } else {
            setFromMillis(negative ? -value : value);
        }
        return true;
    }

    private Interval newInstance() {
        final Interval interval = new Interval(firstQualifier, precision, secondQualifier);
        // Fields are copied directly so a null interval stays null; setValue would clear the flag.
        interval.serial = serial;
        interval.nullFlag = nullFlag;
        return interval;
    }

    public Object clone() {
        return newInstance();
    }

    public String toString() {
        if (isNull()) {
            return Str.spaces(getDisplaySize());
        }
        final StringBuffer buffer = new StringBuffer();
        // Fields are taken from the largest unit down with / and %: HOUR TO SECOND with -3,725,000
        // gives hour 1, then 02 and 05, shown as -1:02:05.
        long rest = Math.abs(serial);
        for (int q = firstQualifier; (q <= secondQualifier) && (q <= Datetime.SECOND); q++) {
            final long part = rest / unitMillis(q);
            rest %= unitMillis(q);
            if (q == firstQualifier) {
                // Only the first field carries the sign and is padded with spaces to the
                // precision: YEAR(4) TO MONTH holding 27 months shows as "   2-03".
                String first = (serial < 0 ? "-" : "") + part;
                while (first.length() < precision) {
                    first = ' ' + first;
                }
                buffer.append(first);
            } else {
                // The delimiter index is the field's offset from YEAR less one: MONTH and DAY take
                // '-', HOUR a space, MINUTE and SECOND ':'.
                buffer.append(delimiters[q - Datetime.YEAR - 1]);
                buffer.append(Str.lPad(Long.toString(part), 2, '0'));
            }
        }
        if (secondQualifier > Datetime.SECOND) {
            final int digits = secondQualifier - Datetime.SECOND;
            // After SECOND the remainder is below 1000 ms and is written as three digits; a range
            // made only of fractions shows its signed count of last-field units instead.
            if (firstQualifier <= Datetime.SECOND) {
                buffer.append('.');
                buffer.append(Str.rPad(Str.lPad(Long.toString(rest), 3, '0'), digits, '0'));
            } else {
                buffer.append(Str.lPad((serial < 0 ? "-" : "") + (rest / unitMillis(secondQualifier)), digits, ' '));
            }
        }
        return buffer.toString();
    }

    public int getDisplaySize() {
        // The first field takes its precision, each later field up to SECOND two digits and a
        // delimiter, and a fraction after them a '.' plus its places: DAY(2) TO FRACTION3 is 2 + 9
        // + 4 = 15.
        int size = precision;
        for (int q = firstQualifier + 1; (q <= secondQualifier) && (q <= Datetime.SECOND); q++) {
            size += 3;
        }
        if ((secondQualifier > Datetime.SECOND) && (firstQualifier <= Datetime.SECOND)) {
            size += 1 + secondQualifier - Datetime.SECOND;
        }
        return size;
    }

    public String format(final String picture) {
        return isNull() ? Str.spaces(picture.length()) : toString();
    }

    public boolean booleanValue() {
        return !isNull();
    }

    public short shortValue() {
        return isNull() ? Shrt.getNull() : (short) serial;
    }

    public int intValue() {
        return isNull() ? Int.getNull() : (int) serial;
    }

    public long longValue() {
        return isNull() ? Lng.getNull() : serial;
    }

    public float floatValue() {
        return isNull() ? Flt.getNull() : (float) serial;
    }

    public double doubleValue() {
        return isNull() ? Dbl.getNull() : (double) serial;
    }

    public boolean equals(final Object object) {
        // Two null intervals are never equal.
        return (object instanceof Interval) && !isNull() && !((Interval) object).isNull() && (compareTo(object) == 0);
    }

    public int compareTo(final Object object) {
        final Interval interval;
        if (object instanceof Interval) {
            interval = (Interval) object;
        } else {
            // Non-interval arguments are parsed with this qualifier; only the raw longs are
            // compared, so qualifiers and the argument's null flag play no part.
            interval = new Interval(firstQualifier, precision, secondQualifier);
            interval.set(object);
        }
        return serial == interval.serial ? 0 : serial > interval.serial ? 1 : -1;
    }

    public boolean isValidValue(final Object object) {
        return (object instanceof String) && (Str.isNull((String) object) || new Interval(firstQualifier, precision, secondQualifier).setFromString((String) object));
    }

    /** Sets this value from the string passed; null is allowed.
     *  Returns true if the value passed is in a valid format. */
    public boolean store(final Object object) {
        if (!isValidValue(object)) {
            return false;
        }
        set((String) object);
        return true;
    }

    public Object retrieve() {
        return this;
    }
}
