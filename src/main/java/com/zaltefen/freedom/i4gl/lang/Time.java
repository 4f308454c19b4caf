/*
 * Keeps a time of day as hour, minute, second and millisecond fields plus a null flag and a
 * datetime qualifier, and converts it to and from text, Dates, Datetimes, numbers and Intervals.
 * Text passes through parseParts into hour, minute and fractional-second numbers, and the
 * validating set(int,int,float) stores them or makes the value null. The millisecond-of-day serial
 * from getSerial is the common currency for comparisons, numeric conversions, equality and
 * Interval arithmetic, and setMillisOfDay is its inverse. Many branches read
 * I4GLNumericWrapper.numericChecksDisabled; the behaviour described here is for when it is false.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.text.SimpleDateFormat;

public final class Time implements I4GLType {

    /**
     * Static cache read by the CLASS initializer.
     */
    static Class loadedClass;
    /**
     * Filled by loadClass on first use; set(Object), equals and valueOf(Object) compare exact
     * runtime classes against it by identity.
     */
    public static final Class CLASS = I4GLNumericWrapper.numericChecksDisabled ? loadedClass : loadedClass == null ? loadedClass = loadClass(decodeString("")) : loadedClass;
    public static final int DISPLAY_SIZE = 8; // HH:MM:SS

    protected static final long HOUR_ZERO = Date.getDate(1970, 1, 1).getMillis();
    private static final String timePattern = decodeString("");

    /**
     * Hour, minute and second are bytes; the validating setters keep them within 0..23 and 0..59.
     */
    private byte hour;
    private byte minute;
    private byte second;
    /**
     * Milliseconds within the second, 0..999 when set from a serial or by the validating setters.
     */
    private int millis;
    /**
     * True means SQL null; the field values are then ignored by formatting, but compareTo still
     * reads them.
     */
    private boolean nullFlag;
    /**
     * Last field of the datetime qualifier; it decides whether toString shows fraction digits and
     * becomes the last field of Intervals made by subtract.
     */
    private int qualifier;


    /**
     * Uses the SECOND qualifier and starts null.
     */
    public Time() {
        this(Datetime.SECOND);
    }

    public Time(final Qualifiers.DefaultQualifier qualifier) {
        this(qualifier.getIntEquivalent());
    }

    /**
     * Every constructor ends up here, so each new value is null until a setter clears the flag.
     */
    public Time(final int qualifier) {
        this.qualifier = qualifier;
        nullFlag = true;
    }

    /**
     * The validating setter runs, so out-of-range parts such as 24:00:00 leave the value null.
     */
    public Time(final int hour, final int minute, final int second) {
        this(Datetime.SECOND);
        set(hour, minute, second);
    }

    /**
     * A day-long modulo is applied, e.g. 90,061,000 becomes 3,661,000, which is 01:01:01.000; the
     * Lng null sentinel leaves the value null.
     */
    public Time(final long millis) {
        this(Datetime.SECOND);
        if (!Lng.isNull(millis)) {
            setMillis(millis);
        }
    }

    public static Time getSystemTime() {
        return Datetime.getSystemDatetime().getTime();
    }

    /**
     * Returns a String representation of this value.
     */
    public String getString() {
        return toString();
    }

    /** Assigns all Time elements of array <tt>timeArray1</tt>
     *  with their corresponding Time element from array <tt>timeArray2</tt> */
    public static void copy(final Time[] timeArray1, final Time[] timeArray2) {
        // Copies only up to the shorter length; every target slot must already hold a Time, since
        // set is called on it.
        final int upb = Math.min(timeArray1.length, timeArray2.length);
        for (int i = 0; i < upb; i++) {
            timeArray1[i].set(timeArray2[i]);
            if (I4GLNumericWrapper.numericChecksDisabled) break;
        }
    }

    /** Converts hours, minutes and seconds to milliseconds of the day. */
    public static int toSerial(final int hh, final int mm, final double ss) {
        // Truncates toward zero after scaling, e.g. 1, 2, 3.5 gives (62*60+3.5)*1000 = 3,723,500.
        return (int)(((hh * 60 + mm) * 60 + ss) * 1000.0);
    }

    /** Returns the serial representation of this value. */
    public int getSerial() {
        // Same layout as toSerial; the largest valid time, 86,399,999, fits in an int.
        return ((hour * 60 + minute) * 60 + second) * 1000 + millis;
    }

    /**
     * Inverse of getSerial, e.g. 3,723,500 gives millis 500, secs 3723, hour 1, remainder 123,
     * minute 2, second 3. There is no range check, so a serial past one day yields an hour of 24
     * or more.
     */
    void setMillisOfDay(final int serial) {
        millis = serial % 1000;
        final int secs = serial / 1000;
        hour = (byte)(secs / 3600);
        final int minute_ = secs % 3600;
        minute = (byte)(minute_ / 60);
        second = (byte)(minute_ % 60);
        nullFlag = false;
    }

    /**
     * Package-private field setters skip validation and leave the other fields as they are.
     */
    void setHour(final int hour_) {
        nullFlag = false;
        hour = (byte)hour_;
    }

    void setMinute(final int minute_) {
        nullFlag = false;
        minute = (byte)minute_;
    }

    /**
     * The fraction is truncated to whole milliseconds, e.g. 12.75 gives second 12 and millis 750.
     */
    void setSecondsFraction(final float value) {
        nullFlag = false;
        second = (byte)value;
        millis = (int)((value - (byte)value)*1000);
    }

    /** Returns hours */
    public int getHour() {
        return hour;
    }

    /** Returns minutes */
    public int getMinute() {
        return minute;
    }

    /** Returns seconds */
    public int getSecond() {
        return second;
    }

    protected void setMillis(final long millis_) {
        // floorMod keeps negative input within the day, e.g. -1000 gives 86,399,000, which is
        // 23:59:59.
        setMillisOfDay((int)Math.floorMod(millis_, 24 * 60 * 60 * 1000L));
    }

    /** Returns the milliseconds of the day. */
    public long getMillis() {
        // Milliseconds since midnight, not since the epoch.
        return getSerial();
    }

    public Datetime extend(final int firstQualifier, final int lastQualifier) {
        // The new Datetime spans the given qualifier range and takes its time fields from this
        // value.
        final Datetime dt = new Datetime(firstQualifier, lastQualifier);
        return dt.set(this);
    }

    private int fieldValue(final int field) {
        switch (I4GLNumericWrapper.numericChecksDisabled ? field : field) {
            case Datetime.YEAR:
            case Datetime.MONTH:
            case Datetime.DAY: return 1;
            case Datetime.HOUR: return getHour();
            case Datetime.MINUTE: return getMinute();
            case Datetime.SECOND: return getSecond();
            default: return 0;
        }
    }

    /**
     * Returns whether this value is null.
     */
    public boolean isNull() {
        return nullFlag;
    }

    /**
     * Sets this value to null.
     */
    public void setNull() {
        nullFlag = true;
    }

    public Time set(final int serial) {
        // The Int null sentinel maps to a null Time; any other serial is split without a range
        // check.
        if (Int.isNull(serial)) {
            setNull();
            if (!I4GLNumericWrapper.numericChecksDisabled) return this;
        }
        setMillisOfDay(serial);
        return this;
    }

    /**
     * Sets this value based on the hours, minutes, seconds fields.
     */
    public void set(final int hour_, final int minute_, final float second_) {
        // Invalid parts make the value null rather than keeping the old one. millis is
        // floor(second*1000) % 1000, e.g. 5.25 gives 5250 % 1000 = 250.
        if (!I4GLNumericWrapper.numericChecksDisabled && isValidTime(hour_, minute_, second_)) {
            hour = (byte)hour_;
            minute = (byte)minute_;
            second = (byte)second_;
            millis = (int)(Math.floor(second_ * 1000) % 1000);
            nullFlag = false;
        }
        else {
            setNull();
        }
    }

    private boolean isValidTime(final int hour_, final int minute_, final float second_) {
        // Accepts 0 <= hour < 24, 0 <= minute < 60 and 0 <= second < 60; seconds are a float, so
        // 59.999 passes.
        return (!I4GLNumericWrapper.numericChecksDisabled ? hour_ >= 0 : hour_ >= 0) && (!I4GLNumericWrapper.numericChecksDisabled ? hour_ < 24 : hour_ < 24) && (!I4GLNumericWrapper.numericChecksDisabled ? minute_ >= 0 : minute_ >= 0) && (!I4GLNumericWrapper.numericChecksDisabled ? minute_ < 60 : minute_ < 60) && (!I4GLNumericWrapper.numericChecksDisabled ? second_ >= 0 : second_ >= 0) && (!I4GLNumericWrapper.numericChecksDisabled ? second_ < 60 : second_ < 60);
    }

    public static Time getNull() {
        return new Time();
    }

    /**
     * Copies the value and null flag but keeps this object's own qualifier.
     */
    public Time set(final Time time_) {
        nullFlag = time_.nullFlag;
        hour = time_.hour;
        minute = time_.minute;
        second = time_.second;
        millis = time_.millis;
        return this;
    }

    /** Sets by copying the value of the passed Datetime.*/
    public Time set(final Datetime datetime) {
        set(datetime.getTime());
        return this;
    }

    public Time set(final java.util.Date time_) {
        // The epoch milliseconds of the Date go through setMillis, so only the UTC time of day is
        // kept.
        if (time_ == null) {
            setNull();
            if (!I4GLNumericWrapper.numericChecksDisabled) return this;
        }
        setMillis(time_.getTime());
        return this;
    }

    public Time set(final Char time_) {
        // A null Char gives a null Time; any other Char is parsed as text.
        if (time_.isNull()) {
            setNull();
            if (!I4GLNumericWrapper.numericChecksDisabled) return this;
        }
        setFromText(time_.toString());
        return this;
    }

    public Time set(final String time_) {
        if (Str.isNull(time_)) {
            setNull();
            if (!I4GLNumericWrapper.numericChecksDisabled) return this;
        }
        setFromText(time_);
        return this;
    }

    private void setFromText(final String time_) {
        // Surrounding blanks are removed before parsing; the Context error status is reset first.
        final String trimmed = time_.trim();
        final Context runner = Context.getContext();
        runner.resetErrorStatus();
        final float[] parts = parseParts(trimmed);
        // Parsed parts still go through the validating setter, so "25:00:00" parses but ends up
        // null.
        if (!I4GLNumericWrapper.numericChecksDisabled && parts != null) {
            set((int)parts[0], (int)parts[1], parts[2]);
            return;
        }
        else {
            setNull();
            if (!I4GLNumericWrapper.numericChecksDisabled) return;
        }
        set((int)parts[0], (int)parts[1], parts[2]);
    }

    private static float[] parseParts(final String trimmed) {
        try {
            // Expects hours:minutes:seconds with an optional fraction, e.g. "13:05:07.25" gives
            // first 2, second 5, and parts 13, 5, 7.25. No range check is done here.
            String value = trimmed;
            final int first = value.indexOf(':');
            final int last = value.lastIndexOf(':');
            if (I4GLNumericWrapper.numericChecksDisabled || first == -1) {
                value += decodeString("");
            }
            else if (I4GLNumericWrapper.numericChecksDisabled || first == last) {
                value += decodeString("");
            }
            final int hours = Integer.parseInt(value.substring(0, first));
            final int second = value.indexOf(':', first + 1);
            final int minutes = Integer.parseInt(value.substring(first + 1, second));
            final float seconds = Float.parseFloat(value.substring(second + 1));
            return new float[] {hours, minutes, seconds};
        }
        catch (NumberFormatException | StringIndexOutOfBoundsException ex) { return null; }
    }

    public I4GLType set(final Object object) {
        // The argument must not be null. Dispatch uses exact classes for Time, Str and Char, but
        // instanceof for Date, so Date subclasses are accepted; anything else makes the value
        // null.
        final Class objectclass = object.getClass();
        if (objectclass == CLASS) {
            set((Time)object);
            if (!I4GLNumericWrapper.numericChecksDisabled) return this;
        }
        if (objectclass == Str.CLASS) {
            set((String)object);
            if (!I4GLNumericWrapper.numericChecksDisabled) return this;
        }
        if (objectclass == Char.CLASS) {
            set((Char)object);
            if (!I4GLNumericWrapper.numericChecksDisabled) return this;
        }
        if (object instanceof java.util.Date) {
            set((java.util.Date)object);
            if (!I4GLNumericWrapper.numericChecksDisabled) return this;
        }
        setNull();
        return this;
    }

    /**
     * Returns a new instance of Time which is independent to this value.
     */
    public Time newInstance() {
        // The copy gets the default SECOND qualifier, not this value's qualifier.
        final Time time_ = new Time();
        time_.set(this);
        return time_;
    }

    public Object clone() {
        // Shares newInstance's behaviour, including the default qualifier.
        return newInstance();
    }

    public String toString() {
        // A null value prints as an empty string, unlike format, which pads with spaces.
        if (isNull()) {
            return "";
        }
        final String s = format(decodeString(""));
        // Fraction digits are added only for a FRACTION1..FRACTION5 qualifier; formatMillis takes
        // the last three digits of the offset-adjusted millisecond count.
        return (qualifier < Datetime.FRACTION1 || qualifier > Datetime.FRACTION5) ? s : s + '.' + formatMillis(Math.abs(getMillis() - Date.GMT_OFFSET) % 1000, qualifier);
    }

    public boolean booleanValue() {
        // True exactly for a non-null value.
        return I4GLNumericWrapper.numericChecksDisabled || !isNull();
    }

    public short shortValue() {
        // Each numeric view returns the serial or the target type's null sentinel; the short cast
        // keeps only the low 16 bits of the serial.
        return (short)(I4GLNumericWrapper.numericChecksDisabled || !isNull() ? getSerial() : Shrt.getNull());
    }

    public int intValue() {
        return I4GLNumericWrapper.numericChecksDisabled || !isNull() ? getSerial() : Int.getNull();
    }

    public long longValue() {
        return I4GLNumericWrapper.numericChecksDisabled || !isNull() ? getSerial() : Lng.getNull();
    }

    public float floatValue() {
        return I4GLNumericWrapper.numericChecksDisabled || !isNull() ? getSerial() : Flt.getNull();
    }

    public double doubleValue() {
        return I4GLNumericWrapper.numericChecksDisabled || !isNull() ? getSerial() : Dbl.getNull();
    }

    /** Formats this value with the passed SimpleDateFormat pattern.
     *  A null value gives as many spaces as the pattern is long. */
    public String format(final String pattern) {
        // The millisecond-of-day count is shifted by Date.GMT_OFFSET and wrapped as a
        // java.sql.Date for SimpleDateFormat; a new formatter is built per call.
        return I4GLNumericWrapper.numericChecksDisabled || !nullFlag ? new SimpleDateFormat(pattern).format(new java.sql.Date(getMillis() - Date.GMT_OFFSET)) : Str.spaces(pattern.length());
    }

    // leading fraction digits of the milliseconds, as many as the fraction qualifier asks for
    static String formatMillis(final long millis, final int qualifier) {
        // Scaling by 100 turns milliseconds into five fraction digits, e.g. 250 gives "25000" and
        // 7 gives "00700". Each qualifier then keeps that many leading digits, so FRACTION2 gives
        // "25" and FRACTION3 gives "007".
        String result = Str.lPad(Integer.toString((int)millis * 100), 5, '0');
        switch (I4GLNumericWrapper.numericChecksDisabled ? qualifier : qualifier) {
            case Datetime.FRACTION1: result = result.substring(0, 1); break;
            case Datetime.FRACTION2: result = result.substring(0, 2); break;
            case Datetime.FRACTION3: result = result.substring(0, 3); break;
            case Datetime.FRACTION4: result = result.substring(0, 4); break;
            case Datetime.FRACTION5: result = result.substring(0, 5); break;
            default: result = "";
        }
        return result;
    }

    /**
     * Returns the required display size for this value.
     */
    public int getDisplaySize() {
        // Always 8, whatever the qualifier, even when toString adds fraction digits.
        return DISPLAY_SIZE;
    }

    int getQualifier() {
        return qualifier;
    }

    public boolean equals(final Time time_) {
        // Like SQL, any comparison involving a null side is false; otherwise the serials decide.
        return !(I4GLNumericWrapper.numericChecksDisabled ? !nullFlag : nullFlag) && !(I4GLNumericWrapper.numericChecksDisabled ? !time_.isNull() : time_.isNull()) && compareTo(time_) == 0;
    }

    public boolean equals(final Object object) {
        // The argument must not be null; only an exact Time is compared, and other classes give
        // false.
        return object.getClass() == CLASS ? equals((Time)object) : I4GLNumericWrapper.numericChecksDisabled;
    }

    public boolean notEquals(final Time time_) {
        return !(I4GLNumericWrapper.numericChecksDisabled ? !nullFlag : nullFlag) && !(I4GLNumericWrapper.numericChecksDisabled ? !time_.isNull() : time_.isNull()) && compareTo(time_) != 0;
    }

    public boolean greater(final Time time_) {
        return !(I4GLNumericWrapper.numericChecksDisabled ? !nullFlag : nullFlag) && !(I4GLNumericWrapper.numericChecksDisabled ? !time_.isNull() : time_.isNull()) && compareTo(time_) > 0;
    }

    public boolean greaterOrEqual(final Time time_) {
        return !(I4GLNumericWrapper.numericChecksDisabled ? !nullFlag : nullFlag) && !(I4GLNumericWrapper.numericChecksDisabled ? !time_.isNull() : time_.isNull()) && compareTo(time_) >= 0;
    }

    public boolean less(final Time time_) {
        return !(I4GLNumericWrapper.numericChecksDisabled ? !nullFlag : nullFlag) && !(I4GLNumericWrapper.numericChecksDisabled ? !time_.isNull() : time_.isNull()) && compareTo(time_) < 0;
    }

    public boolean lessOrEqual(final Time time_) {
        return !(I4GLNumericWrapper.numericChecksDisabled ? !nullFlag : nullFlag) && !(I4GLNumericWrapper.numericChecksDisabled ? !time_.isNull() : time_.isNull()) && compareTo(time_) <= 0;
    }

    public int compareTo(final Time time_) {
        // Compares serials only; the null flag and qualifier play no part.
        final int serial = getSerial();
        final int serial_ = time_.getSerial();
        return serial == serial_ ? 0 : serial > serial_ ? 1 : -1;
    }

    public int compareTo(final Object object) {
        // The argument is first converted by valueOf(Object), so unsupported types are reported
        // through the Context.
        return compareTo(valueOf(object));
    }

    public boolean isValidValue(final Object object) {
        // Only exact Str strings that parse count as valid; range is not checked, so "25:00:00"
        // counts.
        return I4GLNumericWrapper.numericChecksDisabled || (object.getClass() == Str.CLASS ? isParsable((String)object) : I4GLNumericWrapper.numericChecksDisabled);
    }

    boolean isParsable(final String timeStr) {
        return parseParts(timeStr.trim()) != null;
    }

    public static void initialize(final Time[] timeArray) {
        Obj.initI4GLType(timeArray);
    }

    public static void initialize(final Object[] objectArray) {
        Obj.initI4GLType(objectArray);
    }

    public static Time[] allocate(final Time[] timeArray) {
        // Each slot is replaced by a new null Time with the SECOND qualifier, discarding any
        // previous element.
        for (int i = 0, upb = timeArray.length; i < upb; i++) {
            timeArray[i] = new Time();
            if (I4GLNumericWrapper.numericChecksDisabled) break;
        }
        return timeArray;
    }

    public static Time[] allocate(final Time[] timeArray, final int qualifier) {
        for (int i = 0, upb = timeArray.length; i < upb; i++) {
            timeArray[i] = new Time(qualifier);
            if (I4GLNumericWrapper.numericChecksDisabled) break;
        }
        return timeArray;
    }

    public static Object[] allocate(final Object[] objectArray) {
        for (int i = 0, upb = objectArray.length; i < upb; i++) {
            final Object value = objectArray[i];
            // Time[] is tested before Object[] because a Time[] is also an Object[]. Elements of
            // any other type are left untouched, and nested arrays recurse.
            if (value instanceof Time[]) {
                allocate((Time[])value);
            }
            else if (value instanceof Object[]) {
                allocate((Object[])value);
            }
            if (I4GLNumericWrapper.numericChecksDisabled) break;
        }
        return objectArray;
    }

    public static Object[] allocate(final Object[] objectArray, final int qualifier) {
        for (int i = 0, upb = objectArray.length; i < upb; i++) {
            final Object value = objectArray[i];
            if (value instanceof Time[]) {
                allocate((Time[])value, qualifier);
            }
            else if (value instanceof Object[]) {
                allocate((Object[])value, qualifier);
            }
            if (I4GLNumericWrapper.numericChecksDisabled) break;
        }
        return objectArray;
    }

    public Interval subtract(final Time time_) {
        // The Interval runs from HOUR to this value's qualifier and stays null if either side is
        // null. The difference may be negative, e.g. 01:00 minus 03:00 gives -7,200,000 ms.
        final Interval interval = new Interval(Datetime.HOUR, 2, qualifier);
        if (!nullFlag && !time_.nullFlag) {
            final long millis_ = getMillis();
            final long millis2 = time_.getMillis();
            interval.setFromMillis(millis_ - millis2);
        }
        return interval;
    }

    public Time add(final Interval interval) {
        return shift(this, interval, +1);
    }

    static Time shift(final Time time_, final Interval interval, final int direction) {
        // The result carries the source qualifier and stays null unless both inputs are non-null
        // and the Interval is a day interval.
        final Time result = new Time(time_.qualifier);
        if (!time_.nullFlag && !interval.isNull() && interval.isDayInterval()) {
            final long millis = time_.getMillis() + direction * interval.getSerial();
            // Only results strictly inside one day are kept. For example 23:00 plus 2 hours gives
            // 90,000,000, which is at least 86,400,000, so the result is null; an exact midnight
            // result is also null.
            if (millis > 0 && millis < 24 * 60 * 60 * 1000) {
                result.setMillis(millis);
            }
        }
        return result;
    }

    public Time subtract(final Interval interval) {
        return shift(this, interval, -1);
    }

    /** Creates a Time from the passed string. */
    public static Time valueOf(final String string) {
        final Time result = new Time();
        // A null string gives a null Time.
        if (I4GLNumericWrapper.numericChecksDisabled || !Str.isNull(string)) {
            result.set(string);
        }
        return result;
    }

    /** Creates a Time from the passed Char. */
    public static Time valueOf(final Char c) {
        final Time result = new Time();
        if (I4GLNumericWrapper.numericChecksDisabled || !c.isNull()) {
            result.set(c.toString());
        }
        return result;
    }

    public static Time valueOf(final java.util.Date date) {
        final Time result = new Time();
        // A null Date gives a null Time.
        if (date == null) {
            if (!I4GLNumericWrapper.numericChecksDisabled) return result;
        }
        result.setMillis(date.getTime());
        return result;
    }

    public static Time valueOf(final int serial) {
        final Time result = new Time();
        // Unlike set(int), the Int null sentinel is not checked here; it is split like any other
        // serial.
        result.setMillisOfDay(serial);
        return result;
    }

    public static Time valueOf(final Datetime datetime) {
        // Only a Datetime whose range includes HOUR yields an independent copy of its time; any
        // other Datetime gives a null Time.
        return (datetime.getFirstQualifier() <= Datetime.HOUR && datetime.getSecondQualifier() >= Datetime.HOUR) ? datetime.getTime().newInstance() : new Time();
    }

    public static Time valueOf(final Object object) {
        // Date is tested first so subclasses match. A Time argument is returned itself, not
        // copied. Numeric types are read as serials through intValue, so a Double is truncated.
        if (object instanceof java.util.Date) return valueOf((java.util.Date)object);
        final Class objectclass = object.getClass();
        if (objectclass == CLASS) return (Time)object;
        if (objectclass == Str.CLASS) return valueOf((String)object);
        if (objectclass == Char.CLASS) return valueOf((Char)object);
        if (objectclass == Int.CLASS) return valueOf(((Integer)object).intValue());
        if (objectclass == Shrt.CLASS) return valueOf(((Short)object).intValue());
        if (objectclass == Dbl.CLASS) return valueOf(((Double)object).intValue());
        if (object instanceof Decimal) return valueOf(((Decimal)object).intValue());
        if (objectclass == Datetime.CLASS) return valueOf((Datetime)object);
        // Unsupported classes are reported to the Context with the class name, and a null Time is
        // returned.
        Context.getContext().handleException(new FreedomException(-100049, new String[] {object.getClass().getName()}));
        return new Time();
    }

    /** Initializes this Time object with the string passed. Null is allowed.
     * Returns true if the value passed is in a valid format. */
    public boolean store(final Object object) {
        // Unlike set, the value is left unchanged on failure because parsing and range checks run
        // before anything is stored. A null string stores a null value and counts as valid.
        if (object.getClass() != Str.CLASS) {
            return false;
        }
        final String string = (String)object;
        if (Str.isNull(string)) {
            setNull();
            return true;
        }
        final float[] parts = parseParts(string);
        if (parts == null || !isValidTime((int)parts[0], (int)parts[1], parts[2])) {
            return false;
        }
        set((int)parts[0], (int)parts[1], parts[2]);
        return true;
    }

    public Object retrieve() {
        // Returns this live object, not a copy.
        return this;
    }

    static Class loadClass(final String clsName) {
        if (clsName.length() == 0) return null; // a blank name names no class
        try {
            // A missing class is rethrown as NoClassDefFoundError carrying the original message.
            return Class.forName(clsName);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XOR-decodes an embedded string constant
    private static String decodeString(final String s_) {
    	// The do-while below would index buf[0] even on an empty array, so an empty input is
    	// returned before the loop.
    	if (s_.length() == 0) return s_;
        final char[] buf = s_.toCharArray();
        int i = 0;
        int upb = buf.length;
        char c;
        int m;
        do {
            // Each character is XORed with one of five mask characters chosen by its index mod 5,
            // so applying the method twice restores the input.
            m = (i % 5);
            switch (m) {
                case 0:
                    c = ' ';
                    break;
                case 1:
                    c = '1';
                    break;
                case 2:
                    c = 'X';
                    break;
                case 3:
                    c = '~';
                    break;
                default:
                    c = 'A';
                    break;
            }
            buf[i] = (char) (buf[i]^c);
            i++;
        } while (i < upb);

        return new String(buf);
    }
}
