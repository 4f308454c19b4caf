/*
 * Holds a date-time value as a Date part and a Time part, together with a pair of qualifier codes
 * that bound which fields are meaningful and a null flag. Text enters through parseFields, which
 * splits it into seven numeric slots; isValidFields checks the slots and setFromFields passes them
 * to setFields. resetRange reshapes a value to a new qualifier range, taking missing leading
 * fields from a reference value or from the current time. Comparison and subtraction align both
 * operands to a common range before comparing the date part and then the time part. Interval
 * arithmetic goes through shift, which either moves months with carry into the year or adds
 * milliseconds. Errors are passed to handleException of the current context.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Datetime Class
 * <br/>
 * <br/>
 * Datetime values represent time-points in the Gregorian calendar.
 * In order to allow this, fields for the Date and Time class are used.
 * Instances of this Class can be set, compared and tested for null values.
 *
 * */
@SuppressWarnings({"unused", "ConstantConditions"})public final class Datetime implements I4GLType {

    // Qualifier codes are consecutive, so subtracting YEAR turns a code into an index into the
    // fields arrays; for example SECOND - YEAR = 5 selects the seconds slot, and FRACTION1 - YEAR
    // = 6 selects the fraction slot.
    public final static int QUALIFIER_FIRST = 1000;
    public final static int YEAR = 1000;
    public final static int MONTH = 1001;
    public final static int DAY = 1002;
    public final static int HOUR = 1003;
    public final static int MINUTE = 1004;
    public final static int SECOND = 1005;
    public final static int FRACTION1 = 1006;
    public final static int FRACTION2 = 1007;
    public final static int FRACTION3 = 1008;
    public final static int FRACTION4 = 1009;
    public final static int FRACTION5 = 1010;

    public final static Class CLASS = loadClass(decodeString(""));

    // True while no value is held; every constructor starts in this state, and the setters clear
    // it once a part has been stored.
    private boolean nullFlag;
    private int firstQualifier;
    private int secondQualifier;
    // Either part can be null on its own; for example, set(Datetime) nulls the date when the range
    // starts after DAY and nulls the time when the range ends before HOUR.
    private Date date = new Date();
    private Time time = new Time();

    public Datetime() {
        this(YEAR, FRACTION3);
    }

    // A reversed range is reported with code -100063, but the constructor still goes on to store
    // both codes as given.
    public Datetime(final int firstQualifier, final int secondQualifier) {
        if (firstQualifier > secondQualifier) {
            Context.getContext().handleException(new FreedomException(-100063, new String[]{Integer.toString(firstQualifier), Integer.toString(secondQualifier)}));
        }
        this.firstQualifier = firstQualifier;
        this.secondQualifier = secondQualifier;
        this.nullFlag = true;
    }

    public Datetime(final Qualifiers.DefaultQualifier firstQualifier,
                    final Qualifiers.DefaultQualifier secondQualifier) {
        this(firstQualifier.getIntEquivalent(),
             secondQualifier.getIntEquivalent());
    }

    // setFields fills every part from the arguments regardless of the qualifiers; null markers
    // become year 1, month 1, day 1 or zero time fields.
    public static Datetime getDatetime(final Qualifiers.DefaultQualifier firstQualifier,
                                       final Qualifiers.DefaultQualifier secondQualifier,
                                       final int year, final int month, final int day,
                                       final int hour, final int minute, final double second) {
        final Datetime datetime = new Datetime(firstQualifier, secondQualifier);
        datetime.setFields(year, month, day, hour, minute, second);
        return datetime;
    }

    public static Datetime getDatetime(final int firstQualifier,
                                       final int secondQualifier,
                                       final int year, final int month, final int day,
                                       final int hour, final int minute, final double second) {
        final Datetime datetime = new Datetime(firstQualifier, secondQualifier);
        datetime.setFields(year, month, day, hour, minute, second);
        return datetime;
    }

    Date getDate() {
        return date;
    }

    Time getTime() {
        return time;
    }

    public int getFirstQualifier() {
        return firstQualifier;
    }

    public int getSecondQualifier() {
        return secondQualifier;
    }

    // Reads the context clock rather than the system clock directly; setMillis turns the instant
    // into local calendar fields.
    public static Datetime getSystemDatetime() {
        final Datetime datetime = new Datetime(YEAR, SECOND);
        datetime.setMillis(Context.getContext().currentTimeMillis());
        return datetime;
    }

    // Rejects ranges that are reversed or that fall outside YEAR to FRACTION3. A null value yields
    // a fresh null Datetime of the requested range. Otherwise the copy is reshaped with no
    // reference value, so leading fields are taken from the current time; for example, HOUR TO
    // MINUTE 10:30 extended to YEAR TO MINUTE takes today's year, month and day.
    public Datetime extend(final int firstQualifier,
                           final int secondQualifier) {
        if (((firstQualifier > secondQualifier) ||
             (firstQualifier < YEAR) ||
             (secondQualifier > FRACTION3))) {
            Context.getContext().handleException(new FreedomException(-100063,
                                                                      new String[]{String.valueOf(firstQualifier),
                                                                                   String.valueOf(secondQualifier)}));
        }
        final Datetime result;
        if (this.isNull()) {
            result = new Datetime(firstQualifier, secondQualifier);
        } else {
            result = newInstance();
            result.resetRange(firstQualifier, secondQualifier, null);
        }
        return result;
    }

    // Calls getSerial on both parts and discards the results; shift calls it before it reads
    // months or milliseconds.
    private void syncSerials() {
        date.getSerial();
        time.getSerial();
    }

    // Reshapes this value in place to a new range, and does nothing if the range is unchanged.
    // Slots start at year 1, January 1, midnight. Fields before the old first qualifier come from
    // the reference value. Fields in the overlap of the old and new ranges, up to SECOND, are
    // copied from this value. Any other slot keeps its default.
    private void resetRange(final int firstQualifier, final int secondQualifier, final Datetime datetime) {
        if ((firstQualifier == this.firstQualifier) && (secondQualifier == this.secondQualifier)) {
            return;
        }
        final int[] fields = new int[6];
        fields[0] = 1;
        fields[1] = 1;
        fields[2] = 1;
        fields[3] = 0;
        fields[4] = 0;
        fields[5] = 0;
        Datetime source = datetime;
        // This loop runs only when the new range starts earlier than the old one; the slot index
        // is the qualifier minus YEAR.
        for (int i = firstQualifier; i < this.firstQualifier; i++) {
            // leading fields this value lacks come from the given datetime, or from the current time
            if (source == null) {
                // Fetched at most once per call, so every leading field comes from the same
                // instant.
                source = getSystemDatetime();
            }
            fields[i - YEAR] = source.getFieldValue(i);
        }
        // low and high bound the overlap of the old and new ranges: the later of the two starts
        // and the earlier of the two ends.
        final int low = firstQualifier < this.firstQualifier ? this.firstQualifier : firstQualifier;
        final int high = secondQualifier < this.secondQualifier ? secondQualifier : this.secondQualifier;
        for (int i = low; (i <= high) && (i <= SECOND); i++) {
            fields[i - YEAR] = getFieldValue(i);
        }
        // Whole seconds come from the slot; the fraction is added below only when the overlap
        // reaches past SECOND.
        double sec = fields[SECOND - YEAR];
        if (high > SECOND) {
            long div = 1;
            // Truncates the milliseconds to the kept precision. For millis 678, FRACTION1 gives
            // 678 / 100 * 100 = 600, which adds 0.6 s. FRACTION2 gives 670. Any other fraction
            // keeps all three digits.
            switch (high) {
                case FRACTION1:
                    div = 100;
                    break;
                case FRACTION2:
                    div = 10;
                    break;
                default:
                    break;
            }
            sec += time.getMillis() % 1000 / div * div / 1000.0;
        }
        // The qualifiers must be updated before setFields so that the stored value carries its new
        // range.
        this.firstQualifier = firstQualifier;
        this.secondQualifier = secondQualifier;
        setFields(fields[YEAR - YEAR], fields[MONTH - YEAR], fields[DAY - YEAR],
                  fields[HOUR - YEAR], fields[MINUTE - YEAR], sec);
    }

    /**
     * Sets the value from milliseconds since the epoch, corrected for the default time zone.
     * @param time milliseconds since the epoch
     */
    protected void setMillis(final long time) {
        // Date.GMT_OFFSET is added before the calendar date is derived, and getMillis subtracts it
        // for time-only values.
        final long m;
        if (!Lng.isNull(time)) {
            m = time + Date.GMT_OFFSET;
        } else {
            setNull();
            return;
        }
        date.setFields(m);
        // Milliseconds into the day, kept non-negative; for example, m = -1000 gives -1000 +
        // 86400000 = 86399000.
        int dailyMillis = (int) (m % 86400000);
        if (dailyMillis < 0) {
            dailyMillis += 86400000;
        }
        final TimeZone tz = TimeZone.getDefault();
        final int offs;
        // TimeZone.getOffset takes era 1, a 0-based month and a 1-based weekday with Sunday as 1,
        // so month - 1 and day-of-week + 1 are passed. That implies getDayOfWeek counts from 0 for
        // Sunday.
        if (getMonth() != 2) {
            offs = tz.getOffset(1, (int) getYear(), (int) getMonth() - 1, (int) getDayOfMonth(),
                                (int) getDayOfWeek() + 1, dailyMillis) - Date.GMT_OFFSET;
        } else if (getDayOfMonth() != 29){
            offs = tz.getOffset(1, (int) getYear(), (int) getMonth() - 1, (int) getDayOfMonth(),
                                (int) getDayOfWeek() + 1, dailyMillis) - Date.GMT_OFFSET;
        } else {
            // February 29th is looked up as February 28th
            if (getDayOfWeek() == 0) {
                offs = tz.getOffset(1, getYear(), 1, 28, 7, dailyMillis) - Date.GMT_OFFSET;
            } else {
                offs = tz.getOffset(1, getYear(), 1, 28, getDayOfWeek(), dailyMillis) - Date.GMT_OFFSET;
            }
        }
        // Adds the zone offset to the time of day. If the sum reaches a full day, it wraps and the
        // date is recomputed from m + offs.
        if (offs != 0) {
            dailyMillis += offs;
            if (dailyMillis >= 86400000) {
                dailyMillis -= 86400000;
                date.setFields(m + offs);
            }
        }
        this.time.setMillisOfDay(dailyMillis);
        nullFlag = false;
    }

    public boolean isNull() {
        return nullFlag;
    }

    public void setNull() {
        nullFlag = true;
    }

    // Library types are matched on their exact runtime class, while java.util.Date is matched with
    // instanceof, so its subclasses such as java.sql.Timestamp also take that branch. Any other
    // type is reported with code -100065 and the value becomes null.
    public I4GLType set(final Object object) {
        final Class type = object.getClass();
        if (type == Date.CLASS) {
            set((Date)object);
        } else if (type == Time.CLASS) {
            set((Time)object);
        } else if (type == Datetime.CLASS) {
            set((Datetime)object);
        } else if (type == Str.CLASS) {
            set((String)object);
        } else if (type == Char.CLASS) {
            set((Char)object);
        } else if (object instanceof java.util.Date) {
            set((java.util.Date)object);
        } else {
            Context.getContext().handleException(new FreedomException(-100065, new String[]{object.getClass().getName()}));
            setNull();
        }
        return this;
    }

    // Non-null text is parsed within this value's own qualifier range; text that does not fit
    // makes the value null.
    public Datetime set(final String string) {
        if (Str.isNull(string)) {
            setNull();
            return this;
        }
        setFromString(string);
        return this;
    }

    public Datetime set(final java.util.Date d) {
        if (d == null) {
            setNull();
            return this;
        }
        // The value is rebuilt from whole seconds plus the nanosecond field in milliseconds.
        // floorDiv keeps instants before 1970 right: -1500 floors to -2000, and 500 ms of nanos
        // gives back -1500.
        if (d instanceof Timestamp) {
            setMillis(Math.floorDiv(d.getTime(), 1000L) * 1000 + (((java.sql.Timestamp)d).getNanos() / 1000000));
            return this;
        }
        setMillis(d.getTime());
        return this;
    }

    // Copies both parts and adopts the source's range. It then reshapes back to this value's
    // original range, so the receiver keeps its declared qualifiers. Afterwards it nulls any part
    // that lies outside that range.
    @SuppressWarnings({"ResultOfMethodCallIgnored"}) public Datetime set(final Datetime datetime) {
        if (datetime.isNull()) {
            setNull();
            return this;
        }
        date.set(datetime.getDate());
        time.set(datetime.getTime());
        final int first = this.firstQualifier;
        final int second = this.secondQualifier;
        this.firstQualifier = datetime.firstQualifier;
        this.secondQualifier = datetime.secondQualifier;
        resetRange(first, second, null);
        if (this.firstQualifier > DAY) {
            date.setNull();
        }
        if (this.secondQualifier < HOUR) {
            time.setNull();
        }
        nullFlag = false;
        return this;
    }

    public Datetime set(final Date date) {
        if (date.isNull()) {
            setNull();
            return this;
        }
        setFromDate(date);
        return this;
    }

    // The time is copied under a temporary range of HOUR to the time's qualifier, then reshaped to
    // the original range. If the target starts before HOUR, the date fields come from the current
    // time.
    public Datetime set(final Time time) {
        if (time.isNull()) {
            setNull();
            return this;
        }
        this.time.set(time);
        final int first = this.firstQualifier;
        final int second = this.secondQualifier;
        firstQualifier = HOUR;
        secondQualifier = time.getQualifier();
        resetRange(first, second, null);
        nullFlag = false;
        return this;
    }

    public Datetime set(final Char aChar) {
        if (aChar.isNull()) {
            setNull();
            return this;
        }
        setFromString(aChar.toString());
        return this;
    }

    // The int goes to the Date(int) constructor and is then stored as a date.
    public Datetime set(final int anInt) {
        if (Int.isNull(anInt)) {
            setNull();
            return this;
        }
        setFromDate(new Date(anInt));
        return this;
    }

    // Stores the date under a temporary YEAR TO DAY range and then reshapes it. For a YEAR TO
    // MINUTE target, the overlap ends at DAY, so the hour and minute become 0.
    private void setFromDate(final Date date) {
        this.date.set(date);
        final int first = this.firstQualifier;
        final int second = this.secondQualifier;
        this.firstQualifier = YEAR;
        this.secondQualifier = DAY;
        resetRange(first, second, null);
        nullFlag = false;
    }

    // The copy has the same range and null state; its parts are filled through set on fresh Date
    // and Time objects.
    public Datetime newInstance() {
        final Datetime d = new Datetime(this.firstQualifier, this.secondQualifier);
        d.date.set(date);
        d.time.set(time);
        d.nullFlag = this.nullFlag;
        return d;
    }

    public Object clone() {
        return newInstance();
    }

    // Maps the range to start and end offsets into the decoded pattern string. A null value prints
    // as spaces of width end - start + 1; YEAR TO FRACTION3 gives 24. The end is capped at 19, so
    // the pattern stops at seconds, and any fraction digits are appended after a dot by
    // Time.formatMillis.
    public String toString() {
        final String format;
        int qualifier=this.firstQualifier;
        int start = 0;
        int end = 23;
        switch (qualifier) {
            case YEAR:
                start = 0;
                break;
            case MONTH:
                start = 5;
                break;
            case DAY:
                start = 8;
                break;
            case HOUR:
                start = 11;
                break;
            case MINUTE:
                start = 14;
                break;
            case SECOND:
                start = 17;
                break;
        }
        qualifier=this.secondQualifier;
        switch (qualifier) {
            case YEAR:
                end = 4;
                break;
            case MONTH:
                end = 7;
                break;
            case DAY:
                end = 10;
                break;
            case HOUR:
                end = 13;
                break;
            case MINUTE:
                end = 16;
                break;
            case SECOND:
                end = 19;
                break;
            case FRACTION1:
                end = 21;
                break;
            case FRACTION2:
                end = 22;
                break;
            case FRACTION3:
                end = 23;
                break;
            case FRACTION4:
                end = 24;
                break;
            case FRACTION5:
                end = 25;
                break;
        } 
        if (isNull()) {
            return Str.spaces(end - start + 1);
        }
        if (end > 19) {
            end = 19;
        }
        format = decodeString("").substring(start, end);
        if (secondQualifier > SECOND) {
            return format(format) + '.' +
                   Time.formatMillis(Math.abs(getMillis()) % 1000,
                                              secondQualifier);
        }
        return format(format);
    }

    // These conversions always return a false or null-marker result; floatValue and doubleValue
    // also report codes -100066 and -100067.
    public boolean booleanValue() {
        return false;
    }

    public short shortValue() {
        return Shrt.getNull();
    }

    public int intValue() {
        return Int.getNull();
    }

    public long longValue() {
        return Lng.getNull();
    }

    public float floatValue() {
        Context.getContext().handleException(new FreedomException(-100066, null));
        return Flt.getNull();
    }

    public double doubleValue() {
        Context.getContext().handleException(new FreedomException(-100067, null));
        return Dbl.getNull();
    }

    // Formats through java.sql.Date built from getMillis, using SimpleDateFormat's default time
    // zone. A null value gives spaces as long as the pattern.
    public String format(final String format) {
        if (!isNull()) {
            final SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.format(new java.sql.Date(getMillis()));
        }
        return Str.spaces(format.length());
    }

    // Uses the same offset tables as toString. FRACTION4 and FRACTION5 have no case here, so they
    // keep the default end of 23. DAY TO SECOND gives 19 - 8 + 1 = 12.
    public int getDisplaySize() {
        int qualifier=this.firstQualifier;
        int start = 0;
        int end = 23;
        switch (qualifier) {
            case YEAR:
                start = 0;
				break;
            case MONTH:
                start = 5;
				break;
            case DAY:
                start = 8;
				break;
            case HOUR:
                start = 11;
				break;
            case MINUTE:
                start = 14;
				break;
            case SECOND:
                start = 17;
				break;
        }
        qualifier=this.secondQualifier;
        switch (qualifier) {
            case YEAR:
                end = 4;
                break;
            case MONTH:
                end = 7;
                break;
            case DAY:
                end = 10;
				break;
            case HOUR:
                end = 13;
				break;
            case MINUTE:
                end = 16;
				break;
            case SECOND:
                end = 19;
				break;
            case FRACTION1:
                end = 21;
				break;
            case FRACTION2:
                end = 22;
				break;
            case FRACTION3:
                end = 23;
				break;
        }
        return (end - start) + 1;
    }

    // Any null operand gives false. The same holds for every comparison below, so two null values
    // are neither equal nor unequal.
    public boolean equals(final Datetime datetime) {
        boolean result = false;
        if (!nullFlag) {
            if (!datetime.nullFlag) {
                result = (compareDatetime(datetime) == 0);
            }
        }
        return result;
    }

    // Matches only objects whose exact class equals CLASS.
    public boolean equals(final Object object) {
        return ((object.getClass() == CLASS) && equals((Datetime) object));
    }

    public boolean notEquals(final Datetime datetime) {
        boolean result = false;
        if (!nullFlag) {
            if (!datetime.nullFlag) {
                result = compareDatetime(datetime) != 0;
            }
        }
        return result;
    }

    public boolean greater(final Datetime datetime) {
        boolean result = false;
        if (!nullFlag) {
            if (!datetime.nullFlag) {
                result = compareDatetime(datetime) > 0;
            }
        }
        return result;
    }

    public boolean greaterOrEqual(final Datetime datetime) {
        boolean result = false;
        if (!nullFlag) {
            if (!datetime.nullFlag) {
                result = compareDatetime(datetime) >= 0;
            }
        }
        return result;
    }

    public boolean less(final Datetime datetime) {
        boolean result = false;
        if (!nullFlag) {
            if (!datetime.nullFlag) {
                result = compareDatetime(datetime) < 0;
            }
        }
        return result;
    }

    public boolean lessOrEqual(final Datetime datetime) {
        boolean result = false;
        if (!nullFlag) {
            if (!datetime.nullFlag) {
                result = compareDatetime(datetime) <= 0;
            }
        }
        return result;
    }

    // The argument is converted by valueOf(Object); types it does not handle become a null
    // default-range value.
    public int compareTo(Object object) {
        return compareDatetime(valueOf(object));
    }

    // Only the right operand is reshaped, extended to this value's range whenever either qualifier
    // differs. The date parts decide first, and the time parts are compared only when the dates
    // tie.
    private int compareDatetime(final Datetime datetime) {
        int result;
        Datetime rightDatetime;
        if (firstQualifier == datetime.getFirstQualifier()) {
            if (secondQualifier != datetime.getSecondQualifier()) {
                rightDatetime = datetime.extend(firstQualifier, secondQualifier);
            } else {
                rightDatetime = datetime;
            }
            result = date.compareTo(rightDatetime.getDate());
        } else {
            rightDatetime = datetime.extend(firstQualifier, secondQualifier);
            result = date.compareTo(rightDatetime.getDate());
        }
        if (result == 0) {
            result = time.compareTo(rightDatetime.getTime());
        }
        return result;
    }

    // Only strings are accepted, and they are checked against this value's own range.
    public boolean isValidValue(final Object value) {
        return (value.getClass() == Str.CLASS) && isValidFormat((String)value);
    }

    boolean isValidFormat(final String s) {
        return isValidFields(parseFields(s, firstQualifier, secondQualifier));
    }


    // A null array fails, as does any non-null slot below zero. With year, month and day present,
    // Date.isValidDate decides. With a month but no year, the day is bounded by that month;
    // February allows 29 because no year is known, and a month outside 1 to 12 fails. With no
    // month, only the day limit of 31 applies.
    private boolean isValidFields(final int[] fields) {
        if (fields != null) {
            final boolean dateField;
            final boolean timeField;
            final int length = fields.length;
            for (int i = 0; i < length; i++) {
                if (!Int.isNull(fields[i]) && (fields[i] < 0)) {
                    return false;
                }
            }
            if (!Int.isNull(fields[0]) &&
                !Int.isNull(fields[1]) &&
                !Int.isNull(fields[2])) {
                dateField = Date.isValidDate(fields[0], fields[1], fields[2]);
            } else if (!Int.isNull(fields[1])) {
                switch (fields[1]) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        dateField = fields[2] <= 31;
                        break;
                    case 2:
                        dateField = fields[2] <= 29;
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        dateField = fields[2] <= 30;
                        break;
                    default:
                        dateField = false;
                }
            } else {
                dateField = Int.isNull(fields[2]) || (fields[2] <= 31);
            }
            if (!dateField) {
                return false;
            }
            // Each time field passes when it is null or within its clock range: hours 0 to 23,
            // minutes and seconds 0 to 59.
            timeField = (Int.isNull(fields[3]) || ((fields[3] >= 0) && (fields[3] <= 23))) &&
                        (Int.isNull(fields[4]) || ((fields[4] >= 0) && (fields[4] <= 59))) &&
                        (Int.isNull(fields[5]) || ((fields[5] >= 0) && (fields[5] <= 59)));
            if (!timeField) {
                return false;
            }
            // The fraction slot holds five digits, so a coarser qualifier requires trailing zeros.
            // FRACTION2 accepts 12000 (.12) but rejects 12300. A range with no fraction qualifier
            // requires 0. Values of magnitude 100000 or more skip this check.
            if (!Int.isNull(fields[6]) && (Math.abs(fields[6]) < 100000)) {
                switch (secondQualifier) {
                    case FRACTION1:
                        return fields[6] % 10000 == 0;
                    case FRACTION2:
                        return fields[6] % 1000 == 0;
                    case FRACTION3:
                        return fields[6] % 100 == 0;
                    case FRACTION4:
                        return fields[6] % 10  == 0;
                    case FRACTION5:
                        return fields[6] <= 99999;
                    default:
                        return fields[6] == 0;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    // Splits text into seven slots, all starting as the Int null marker, walking the qualifiers in
    // the range. Every field except the last, and except FRACTION1, ends at its qualifier's
    // delimiter; those two run to the end of the string. A missing delimiter, empty tail or
    // non-number gives null.
    @SuppressWarnings({"unchecked"}) static int[] parseFields(final String string, final int firstQualifier, final int secondQualifier) {
        final char delimiters[] = {};
        final int fields[] = new int[7];
        fields[YEAR - YEAR] = Int.getNull();
        fields[MONTH - YEAR] = Int.getNull();
        fields[DAY - YEAR] = Int.getNull();
        fields[HOUR - YEAR] = Int.getNull();
        fields[MINUTE - YEAR] = Int.getNull();
        fields[SECOND - YEAR] = Int.getNull();
        fields[6] = Int.getNull();
        int index = 0;
        int qualifier = firstQualifier;
        int fieldNumber;
        final String myString = string.trim();
        for (fieldNumber = 0; qualifier <= secondQualifier; qualifier++, fieldNumber++) {
            final int nextIndex;
            if ((qualifier != secondQualifier) && (qualifier != FRACTION1)) {
                nextIndex = myString.indexOf(delimiters[qualifier - YEAR], index);
            } else if (myString.length() > index) {
                // the last field runs to the end of the string
                nextIndex = myString.length();
            } else {
                nextIndex = -1;
            }
            if (nextIndex == -1) {
                return null;
            }
            final String substring = myString.substring(index, nextIndex);
            try {
                // If the range starts at or below SECOND, the fraction text is padded right to
                // five digits and the slots are returned at once, skipping the field-count check;
                // "5" becomes 50000, which is 0.5 s. A fraction-only range instead takes the
                // digits after the first dot in the whole string.
                if (qualifier > SECOND) {
                    if (firstQualifier <= SECOND) {
                        fields[qualifier - YEAR] = Integer.parseInt(Str.rPad(substring, 5, '0'));
                        return fields;
                    }
                    final int frIndex = myString.indexOf('.');
                    final String frSubstring = substring.substring(frIndex + 1);
                    fields[6] = Integer.parseInt(Str.rPad(frSubstring, 5, '0'));
                } else if (qualifier == YEAR) {
                    // A two-digit year is offset by Date.currentCentury; any other length is taken
                    // as written.
                    if (substring.length() == 2) {
                        fields[qualifier - YEAR] = Date.currentCentury +
                                                   Integer.parseInt(substring);
                    } else {
                        fields[qualifier - YEAR] = Integer.parseInt(substring);
                    }
                } else {
                    fields[qualifier - YEAR] = Integer.parseInt(substring);
                }
            } catch (final NumberFormatException nfe) {
                return null;
            }
            // Only the first field of the range may be negative.
            if ((fieldNumber > 0) && (fields[qualifier - YEAR] < 0)) {
                return null;
            }
            // Skips exactly one delimiter character.
            index = nextIndex + 1;
        }
        // Every qualifier in the range must have produced a field; YEAR TO DAY needs 3.
        if (fieldNumber == secondQualifier - firstQualifier + 1) {
            return fields;
        } else {
            return null;
        }
    }

    public static void initialize(final Datetime[] arrayRef) {
        Obj.initI4GLType(arrayRef);
    }

    public static void initialize(final Object[] arrayRef) {
        Obj.initI4GLType(arrayRef);
    }

    // Overwrites every slot, including existing entries, with a new null value of the given range.
    public static Datetime[] allocate(final Datetime[] arrayRef, final int firstQualifier, final int secondQualifier) {
        for (int i = 0, size = arrayRef.length; i < size; i++) {
            arrayRef[i] = new Datetime(firstQualifier, secondQualifier);
        }
        return arrayRef;
    }

    // Recurses into nested arrays. Any entry that is neither a Datetime array nor an Object array
    // is left unchanged.
    public static Object[] allocate(final Object[] arrayRef, final int firstQualifier, final int secondQualifier) {
        for (int i = 0, size = arrayRef.length; i < size; i++) {
            final Object content = arrayRef[i];
            if (content instanceof Datetime[]) {
                allocate((Datetime[]) content, firstQualifier, secondQualifier);
            } else if (content instanceof Object[]) {
                allocate((Object[]) content, firstQualifier, secondQualifier);
            }
        }
        return arrayRef;
    }

    // Returns a copy. The copy is made null unless the range starts at YEAR and extends past it.
    public Datetime add(final Decimal decimal) {
        final Datetime result = newInstance();
        if ((firstQualifier != YEAR) || (secondQualifier == YEAR)) {
            result.setNull();
        }
        return result;
    }

    // Works on a fresh copy made through set(this), so the receiver is left unchanged.
    public Datetime add(final Interval interval) {
        return addInterval(new Datetime(firstQualifier, secondQualifier).set(this), interval);
    }

    // Changes and returns left. The interval's range must lie inside left's range; for example,
    // YEAR TO SECOND accepts a DAY TO HOUR interval, while HOUR TO MINUTE given a DAY interval
    // becomes null.
    static Datetime addInterval(final Datetime left, final Interval right) {
        if (left.isNull() || right.isNull()) {
            left.setNull();
        } else if ((left.firstQualifier <= right.getFirstQualifier()) && (left.secondQualifier >= right.getSecondQualifier())) {
            left.shift(right.getSerial(), right.isMonthInterval());
        } else {
            left.setNull();
        }
        return left;
    }

    // For month intervals, the month count is added. When the range starts at YEAR and the sum
    // leaves 1 to 11, it is converted to absolute months and split back into year and month. For
    // example, 2020 month 11 plus 3 gives 14 + 24240 = 24254, which is 2021 with remainder 2, so
    // February 2021; a remainder of 0 means December of the year before.
    @SuppressWarnings({"AssignmentToForLoopParameter"}) void shift(final long serial, final boolean isMonths) {
        syncSerials();
        if (isMonths) {
            int tmp = date.getMonth() + (int) serial;
            if (firstQualifier == YEAR) {
                if ((tmp < 1) || (tmp > 11)) {
                    // carry the month overflow into the year
                    tmp += getYear() * 12;
                    int year = tmp / 12;
                    tmp %= 12;
                    if (tmp == 0) {
                        tmp = 12;
                        year--;
                    }
                    date.setYear((short) year);
                }
                date.setMonth((short) tmp);
                return;
            }
            // Without a YEAR field, the month cannot carry, so a result outside 1 to 12 makes the
            // value null.
            if ((tmp > 0) && (tmp <= 12)) {
                date.setMonth((short) tmp);
                return;
            }
            setNull();
            return;
        }
        // Records the field just above the range. getFieldValue returns -1 for YEAR - 1, so a
        // range starting at YEAR skips the overflow check below.
        final int oldVal = getFieldValue(firstQualifier - 1);
        final boolean dateWasNull = date.isNull();
        final boolean timeWasNull = time.isNull();
        // setMillis recomputes both parts from the shifted instant, so parts that were null
        // beforehand are nulled again afterwards.
        setMillis(getMillis() + serial);
        if (dateWasNull) {
            date.setNull();
        }
        if (timeWasNull) {
            time.setNull();
        }
        // a change in the field above the first qualifier means the value overflowed
        if ((oldVal != -1) && (oldVal != getFieldValue(firstQualifier - 1))) {
            setNull();
            return;
        }
        nullFlag = date.isNull() && time.isNull();
    }

    // Same as add(Interval), but the interval's serial is negated.
    public Datetime subtract(final Interval interval) {
        return subtractInterval(new Datetime(firstQualifier, secondQualifier).set(this), interval);
    }

    static Datetime subtractInterval(final Datetime left, final Interval right) {
        if (left.isNull() || right.isNull()) {
            left.setNull();
        } else if ((left.firstQualifier <= right.getFirstQualifier()) && (left.secondQualifier >= right.getSecondQualifier())) {
            left.shift(-right.getSerial(), right.isMonthInterval());
        } else {
            left.setNull();
        }
        return left;
    }

    // A range from YEAR or MONTH down past MONTH becomes a DAY-first interval, with precision 8
    // for YEAR and 4 for MONTH; YEAR TO SECOND gives DAY(8) TO SECOND. Ranges that are not
    // rewritten use precision 2.
    private Interval deriveInterval() {
        int firstQualifier = this.firstQualifier;
        final int secondQualifier = this.secondQualifier;
        int precision = 2;
        // a range from YEAR or MONTH down past MONTH becomes a day interval of wider precision
        if ((firstQualifier < DAY) && (secondQualifier > MONTH)) {
            firstQualifier = DAY;
            switch (this.firstQualifier) {
                case YEAR:
                    precision = 8;
                    break;
                case MONTH:
                    precision = 4;
                    break;
                default:
                    break;
            }
        }
        return new Interval(firstQualifier, precision, secondQualifier);
    }

    // If either operand is null, the derived interval is returned without a value. With differing
    // ranges, copies of both operands are reshaped to the union range (earliest start, latest end)
    // using one shared current-time snapshot, so both get the same filler fields.
    public Interval subtract(final Datetime right) {
        final Datetime left;
        final Datetime datetime;
        Interval result = deriveInterval();
        if (!(isNull() || right.isNull())) {
            if ((firstQualifier != right.firstQualifier) || (secondQualifier != right.secondQualifier)) {
                final int low = Math.min(firstQualifier, right.firstQualifier),
                    high = Math.max(secondQualifier, right.secondQualifier);
                final Datetime now = getSystemDatetime();
                left = newInstance();
                left.resetRange(low, high, now);
                datetime = right.newInstance();
                datetime.resetRange(low, high, now);
            } else {
                datetime = right;
                left = this;
            }
            // Month intervals subtract absolute month counts: 2021-03 minus 2020-11 is 24255 -
            // 24251 = 4. Other intervals subtract milliseconds.
            if (result.isMonthInterval()) {
                result.setValue((long) (left.getMonth() + (((int)left.getYear()) * 12) - (datetime.getMonth() + (((int)datetime.getYear()) * 12))));
            } else {
                result.setValue(left.getMillis() - datetime.getMillis());
            }
        }
        return result;
    }

    // The Decimal argument is not read; a default Interval is returned.
    public Interval subtract(final Decimal decimal) {
        final Interval result = new Interval();
        return result;
    }

    // Null, with the default YEAR TO FRACTION3 range.
    public static Datetime getNull() {
        return new Datetime();
    }

    // Copies pairwise over the shorter length. The left elements must already exist, and they keep
    // their own ranges.
    public static void copy(final Datetime[] left, final Datetime[] right) {
        final int length = Math.min(left.length, right.length);
        for (int i = 0; i < length; i++) {
            left[i].set(right[i]);
        }
    }

    // Returns -1 for any code that is not a calendar or clock field, such as YEAR - 1 or a
    // fraction; shift relies on this.
    int getFieldValue(final int qualifier) {
        switch (qualifier) {
            case YEAR:
                return getYear();
            case MONTH:
                return getMonth();
            case DAY:
                return getDayOfMonth();
            case HOUR:
                return getHour();
            case MINUTE:
                return getMinute();
            case SECOND:
                return getSecond();
            default:
                return -1;
        }
    }

    public short getYear() {
        return date.getYear();
    }

    public short getMonth() {
        return date.getMonth();
    }

    public short getDayOfMonth() {
        return date.getDayOfMonth();
    }

    public short getDayOfWeek() {
        return date.getDayOfWeek();
    }

    public int getHour() {
        return time.getHour();
    }

    public int getMinute() {
        return time.getMinute();
    }

    public int getSecond() {
        return time.getSecond();
    }

    // Builds a YEAR TO DAY value with the time set to midnight; a null Date gives a null value of
    // that range.
    public static Datetime valueOf(final Date date) {
        if (date.isNull()) {
            return new Datetime(YEAR, DAY);
        }
        final Datetime result = new Datetime(YEAR, DAY);
        result.setFields(date.getYear(), date.getMonth(), date.getDayOfMonth(), 0, 0, 0);
        return result;
    }

    // A Datetime is returned as the same instance, not a copy; strings and Char are parsed, and
    // any other type gives a null default-range value.
    public static Datetime valueOf(final Object object) {
        final Class type = object.getClass();
        if (type == CLASS) {
            return (Datetime)object;
        }
        if (type == Str.CLASS) {
            return valueOf((String)object);
        }
        if (type == Char.CLASS) {
            return valueOf((Char)object);
        }
        return getNull();
    }

    private static boolean containsChar(final char ch, final char delimiters[]) {
        for (int i = 0; i < delimiters.length; i++) {
            if (delimiters[i] == ch) {
                return true;
            }
        }
        return false;
    }

    // Infers a qualifier range from the text's shape. position indexes the next expected entry of
    // the delimiter table. A non-digit that appears before any digit, appears twice in a row, is
    // not in the table or breaks the expected order returns {-1, -1}.
    private static int[] qualifiersOf(final String content) {
        int firstField = -1;
        int lastField = -1;
        int position = 0;
        final char delimiters[] = {};
        final int[] result = {-1, -1};
        boolean separator = true;
        for (int i = 0; i < content.length(); i++) {
            final char current = content.charAt(i);
            if (Character.isDigit(current)) {
                separator = false;
                continue;
            }
            if ((position == delimiters.length) || separator || !containsChar(current, delimiters)) {
                return result;
            }
            if (firstField == -1) {
                firstField = position++;
            } else if ((firstField == 0) && (position == 1) && (current == ' ')) {
                firstField++;
                lastField = position + 1;
                position += 2;
            } else if ((firstField == 3) && (position == 4) && (current == '.')) {
                firstField++;
                lastField = position + 1;
                position = delimiters.length;
            } else {
                if (current != delimiters[position]) {
                    return result;
                }
                lastField = position++;
            }
            separator = true;
        }
        if (firstField == -1) {
            return result;
        }
        if (lastField == -1) {
            lastField = firstField;
        }
        // A single '-' or ':' alone does not set a range.
        if (lastField == firstField) {
            if ((delimiters[firstField] == '-') ||
                (delimiters[firstField] == ':')) {
                return result;
            }
        }
        // The end code is one past the last delimiter index, except at index 5. Delimiters 0
        // through 2 give YEAR (1000) TO HOUR (1003).
        result[0] = Datetime.YEAR + firstField;
        result[1] = Datetime.YEAR + lastField + (lastField == 5 ? 0 : 1);
        return result;
    }

    // Text whose shape is not recognized gives a null value with the default range; otherwise the
    // text is parsed within the inferred range.
    public static Datetime valueOf(final String string) {
        final int[] datetimeQualifiers = qualifiersOf(string.trim());
        final Datetime result;
        if (datetimeQualifiers[0] != -1) {
            result = new Datetime(datetimeQualifiers[0],
                                  datetimeQualifiers[1]);
            result.set(string);
        } else {
            result = new Datetime();
        }
        return result;
    }

    public static Datetime valueOf(final Char aString) {
        if (aString.isNull()) {
            return getNull();
        }
        return valueOf(aString.toString());
    }

    // A time-only value subtracts the Date.GMT_OFFSET that setMillis added; otherwise the date and
    // time milliseconds are summed.
    public long getMillis() {
        if (isNull()) {
            return Lng.getNull();
        }
        if (date.isNull()) {
            return time.getMillis() - Date.GMT_OFFSET;
        }
        return date.getMillis() + time.getMillis();
    }

    // The Julian Day Number of 1970-01-01, so day 2440589 maps to 86400000.
    private static final long EPOCH_JULIAN_DAY = 2440588;

    private static final long julianDayToMillis(final long julianDay)
    {
        return (julianDay - EPOCH_JULIAN_DAY) * 86400000;
    }

    // Yields 1 to 7, adding 7 to negative remainders. An input of -3 gives -2, then 5, then 6.
    private static final int weekdayOf(final long millis) {
        int value = (int)((millis+1) % 7);
        if (value < 0)
            value += 7;
        return value + 1;
    }
    // Month and day are narrowed to byte and seconds go through setSecondsFraction. Fraction
    // qualifiers match no case and are ignored.
    private void setFieldValue(final int qualifier, final int value) {
        switch (qualifier) {
            case YEAR:
                date.setYear((short) value);
                return;
            case MONTH:
                date.setMonth((byte) value);
                return;
            case DAY:
                date.setDayOfMonth((byte) value);
                return;
            case HOUR:
                time.setHour(value);
                return;
            case MINUTE:
                time.setMinute(value);
                return;
            case SECOND:
                time.setSecondsFraction((float) value);
                return;
        }
    }

    // Text that fails parsing or validation makes the value null without reporting an error.
    private void setFromString(final String string) {
        final int[] datetimeFields = parseFields(string, firstQualifier, secondQualifier);
        if (isValidFields(datetimeFields)) {
            setFromFields(datetimeFields);
        } else {
            setNull();
        }
    }

    // Slot 6 holds five fraction digits, so dividing by 100000 gives seconds; 50000 adds 0.5 s.
    // The fraction is skipped when either slot is null.
    private void setFromFields(final int[] fields) {
        double second = Dbl.valueOf(fields[SECOND - YEAR]);
        if (!(Dbl.isNull(second) ||
              Int.isNull(fields[FRACTION1 - YEAR]))) {
            second += fields[FRACTION1 - YEAR] / 100000.0;
        }
        setFields(fields[YEAR - YEAR], fields[MONTH - YEAR],
                  fields[DAY - YEAR], fields[HOUR - YEAR],
                  fields[MINUTE - YEAR], second);
    }

    // Both parts are cleared first. The date is set only if the year, month or day is present,
    // with missing ones defaulting to 1. Missing time fields default to 0, and the null flag then
    // follows whichever part is present.
    Datetime setFields(int year, int month, int day, int hour, int minute, double second) {
        date.setNull();
        time.setNull();
        if (!(Int.isNull(year) &&
              Int.isNull(month) &&
              Int.isNull(day))) {
            if (Int.isNull(year)) {
                year = 1;
            }
            setFieldValue(YEAR, year);
            if (Int.isNull(month)) {
                month = 1;
            }
            setFieldValue(MONTH, month);
            if (Int.isNull(day)) {
                day = 1;
            }
            setFieldValue(DAY, day);
        }
        if (Int.isNull(hour)) {
            hour = 0;
        }
        if (Int.isNull(minute)) {
            minute = 0;
        }
        if (Dbl.isNull(second)) {
            second = 0;
        }
        date.getSerial();
        time.set(hour, minute, (float) second);
        if (!date.isNull()) {
            nullFlag = false;
        } else {
            nullFlag = time.isNull();
        }
        return this;
    }

    // Accepts only the exact Str.CLASS type. A null string stores null and succeeds. Unlike
    // setFromString, invalid text returns false and leaves the current value unchanged.
    public boolean store(final Object object) {
        boolean succeded = false;
        final Class type = object.getClass();
        final String source;
        if (type == Str.CLASS) {
            source = (String) object;
        } else {
            return succeded;
        }
        if (Str.isNull(source)) {
            setNull();
            succeded = true;
        } else {
            final int[] datetimeFields = parseFields(source, firstQualifier, secondQualifier);
            if (isValidFields(datetimeFields)) {
                setFromFields(datetimeFields);
                succeded = true;
                return succeded;
            }
        }
        return succeded;
    }

    // Returns this object itself rather than a copy.
    public Object retrieve() {
        return this;
    }

    static Class loadClass(final String className) {
        if (className.length() == 0) return null; // a blank name names no class
        // A missing class is rethrown as NoClassDefFoundError carrying the lookup's message.
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XOR-decodes a string constant
    private static String decodeString(final String original) {
    	// The do-while reads index 0 before its test, so empty input must be returned before the
    	// loop.
    	if (original.length() == 0) return original;
        final char[] decodedChars = original.toCharArray();
        final int length = decodedChars.length;
        int i = 0;
        do {
            decodedChars[i] = (char) (decodedChars[i] ^ (i % 5 <= 1 ?
                                                         i % 5 == 0 ?
                                                         '[' : '{' :
                                                         i % 5 == 2 ?
                                                         'i' :
                                                         i % 5 == 3 ?
                                                         'k' : '\''));
            i++;
        } while (i < length);
        return new String(decodedChars);
    }
}
