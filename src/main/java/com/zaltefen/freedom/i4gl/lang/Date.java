/*
 * Represents an I4GL DATE either as a day serial (0 is 1899-12-31, 1 is 1900-01-01) or as separate
 * year, month and day fields, and converts lazily between the two. getSerial builds the serial
 * from the fields through toSerial, and resolveFields rebuilds the fields from the serial. Each
 * setter marks the other form stale: the serial gets Int's null marker, or the year gets Shrt's
 * null marker. nullFlag tracks SQL NULL separately from both forms. Strings are parsed by
 * parseDateWithFormat against a five-character DBDATE pattern from Context. Millisecond values
 * pass through Julian day numbers in setFields and toMillis and are corrected for the default
 * zone's raw and daylight offsets; most guards are written as numericChecksDisabled || test, so
 * while that flag is set the test is skipped and the branch taken.
 */
package com.zaltefen.freedom.i4gl.lang;

import com.zaltefen.freedom.i4gl.input.EventProcessor;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class Date implements I4GLType {
    /**
     * Resolved once: an existing cachedClass is reused, otherwise the loadClass result is stored
     * in cachedClass. The dispatchers in set, equals and valueOf compare getClass() against it
     * next to their instanceof checks.
     */
    public static final Class CLASS = (I4GLNumericWrapper.numericChecksDisabled || Date.cachedClass != null) ? Date.cachedClass : (Date.cachedClass = loadClass(decodeString("")));

    /**
     * Width that getDisplaySize uses for four-digit-year patterns; two-digit-year patterns use 8
     * instead.
     */
    public static final int DISPLAY_SIZE = 10;
    private static final int EPOCH_OFFSET = -693594;
    /**
     * Raw offset of the default time zone, read once at class load. It excludes daylight saving,
     * which setMillis and toMillis ask TimeZone for separately, day by day.
     */
    protected static int GMT_OFFSET = TimeZone.getDefault().getRawOffset();
    /**
     * Instants at or after this value get the Gregorian correction in setFields and toMillis;
     * earlier instants are treated as Julian calendar dates.
     */
    protected static long GREGORIAN_CUTOVER = -12219292800000L;
    /**
     * Julian day number of 1970-01-01, which julianToMillis and millisToJulian use to map day
     * numbers to epoch milliseconds.
     */
    protected static final long JULIAN_DAY_OFFSET = 2440588L;
    protected static final int MILLIS_PER_DAY = 86400000;
    /**
     * Cumulative day counts indexed by one digit of the year, for k millennia, centuries, decades
     * or single years. toSerial adds one entry per digit, and resolveFields subtracts the same
     * entries back out.
     */
    private static final int[] millenniumDays = {0, 365243, 730485, 1095728, 1460970, 1826213, 2191455, 2556698, 2921940, 3287183};
    private static final int[] centuryDays = {0, 36524, 73048, 109572, 146096, 182620, 219144, 255668, 292192, 328716};
    private static final int[] decadeDays = {0, 3650, 7300, 10950, 14600, 18250, 21900, 25550, 29200, 32850};
    private static final int[] yearDays = {0, 365, 730, 1095, 1460, 1825, 2190, 2555, 2920, 3285};
    /**
     * Days before each month (index 0 is January) in a common year; the leap table below adds one
     * day from March onward.
     */
    private static final short[] cumulativeMonthDays = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
    private static final short[] leapCumulativeMonthDays = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
    /**
     * Extra days added to a century's offset. The leap table is used when the millennium index is
     * even and the common table when it is odd. toSerial and resolveFields must use the same
     * parity test and tables, or the conversion stops round-tripping.
     */
    private static final byte[] leapCenturyAdjust = {0, 1, 1, 1, 1, 2, 2, 2, 2, 3};
    private static final byte[] commonCenturyAdjust = {0, 0, 0, 1, 1, 1, 1, 2, 2, 2};
    /**
     * Evaluated while ZERO_SERIAL is still 0, so it holds the raw table count for 1899-12-31
     * (693960), which every later toSerial call subtracts. It must stay after the tables and
     * before every other toSerial use. Example: 1900-01-01 then becomes serial 1 and 2000-01-01
     * becomes 36525.
     */
    public static final int ZERO_SERIAL = toSerial(1899, 12, 31);
    public static final int MIN_SERIAL = toSerial(1, 1, 1);
    public static final int MAX_SERIAL = toSerial(9999, 12, 31);
    /**
     * 1998-11-01 fell on a Sunday; getDayOfWeek counts from this serial.
     */
    public static final int SUNDAY_SERIAL = toSerial(1998, 11, 1);
    /**
     * Two-digit years up to this value fall in currentCentury, and larger ones in the century
     * before; the default 99 puts every two-digit year in the current century.
     */
    private static int centuryLimit = 99;
    /**
     * Hundreds part of today's year, e.g. 2024 gives 2000. It calls getSystemDate, and through it
     * setMillis and getDayOfWeek, so it must follow SUNDAY_SERIAL and the other serial constants.
     */
    static final int currentCentury = (getSystemDate().getYear() / 100) * 100;
    /**
     * parseMonthName compares the first three characters of an entry, case-sensitively, with the
     * text.
     */
    private static final char[][] monthNames = {};
    /**
     * Both fields are filled together from Context by getDbDatePattern on first use; null means
     * not loaded yet.
     */
    private String defaultFormat;
    private String dbDatePattern;
    /**
     * -1 until getDisplaySize computes and caches the width.
     */
    private int displaySize = -1;
    private byte month;
    /**
     * Int's null marker here means the serial is stale, and getSerial must rebuild it from the
     * fields.
     */
    private int serial = Int.getNull();
    private short dayOfMonth;
    /**
     * Shrt's null marker here means the fields are stale, and resolveFields must rebuild them from
     * serial.
     */
    private short year;
    /**
     * True for an SQL NULL; a new Date stays NULL until a setter runs.
     */
    private boolean nullFlag = true;

    static Class cachedClass;

    public Date() {
    }

    /**
     * A null serial leaves the new Date NULL; any other value is resolved into fields at once by
     * setSerial.
     */
    public Date(int v) {
        if (!I4GLNumericWrapper.numericChecksDisabled && !Int.isNull(v)) {
            setSerial(v);
        }
    }

    /**
     * While checks are on, only 0 to 99 is accepted; other values are ignored without any error.
     */
    public static void setCenturyLimit(int v) {
        if (I4GLNumericWrapper.numericChecksDisabled || v >= 0) {
            if (I4GLNumericWrapper.numericChecksDisabled || v < 100) {
                centuryLimit = v;
            }
        }
    }

    /**
     * Each field setter clears nullFlag and invalidates serial, so the next getSerial recomputes
     * it from the fields.
     */
    void setYear(short v) {
        nullFlag = false;
        year = v;
        serial = Int.getNull();
    }

    void setMonth(short v) {
        nullFlag = false;
        month = (byte) v;
        serial = Int.getNull();
    }

    /**
     * A month still at its zero default is raised to January, so a day set on its own still forms
     * a valid date.
     */
    void setDayOfMonth(short v) {
        nullFlag = false;
        dayOfMonth = v;
        if (!I4GLNumericWrapper.numericChecksDisabled && month == 0) {
            ++month;
        }
        serial = Int.getNull();
    }

    /**
     * The accessors fill the fields from serial when only the serial is known; a NULL date yields
     * Shrt's null marker. isValidSerial passes a stale (null) serial, so dates built from fields
     * reach resolveFields too, which then returns at once.
     */
    public short getYear() {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || isValidSerial(serial)) {
                resolveFields();
                return year;
            }
        }
        return Shrt.getNull();
    }

    public short getMonth() {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || isValidSerial(serial)) {
                resolveFields();
                return (short) month;
            }
        }
        return Shrt.getNull();
    }

    public short getDayOfMonth() {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || isValidSerial(serial)) {
                resolveFields();
                return dayOfMonth;
            }
        }
        return Shrt.getNull();
    }

    /**
     * Returns 0 for Sunday through 6 for Saturday, counting days from SUNDAY_SERIAL.
     */
    public short getDayOfWeek() {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || isValidSerial(serial)) {
                resolveFields();
                // Ensures the serial field is current before it is read directly below.
                getSerial();
                // The distance is taken unsigned and mirrored for earlier dates. Example: one day
                // before SUNDAY_SERIAL gives 1, which becomes 7 - 1 = 6, a Saturday.
                int daysFromSunday = Math.abs(serial - SUNDAY_SERIAL) % 7;
                if (serial < SUNDAY_SERIAL && daysFromSunday != 0) {
                    daysFromSunday = 7 - daysFromSunday;
                }
                return (short) daysFromSunday;
            }
        }
        return Shrt.getNull();
    }

    /**
     * An invalid y/m/d leaves the returned Date NULL instead of raising an error.
     */
    public static Date getDate(int y, int m, int d) {
        Date date = new Date();
        if (isValidDate(y, m, d)) {
            date.setYearMonthDay((short) y, (byte) m, (byte) d);
        }
        return date;
    }

    /**
     * Gregorian rule: a year divisible by 4 is leap, except centuries not divisible by 400; e.g.
     * 2000 is leap and 1900 is not. While checks are disabled it returns false for every year.
     */
    public static boolean isLeapYear(int y) {
        return (I4GLNumericWrapper.numericChecksDisabled || ((y % 4) != 0) || (((y % 100) == 0) && ((y % 400) != 0))) ? false : true;
    }

    /**
     * A null serial counts as valid. Any other value must lie between MIN_SERIAL (0001-01-01) and
     * MAX_SERIAL (9999-12-31).
     */
    public static boolean isValidSerial(int v) {
        if (I4GLNumericWrapper.numericChecksDisabled || !Int.isNull(v)) {
            if (!I4GLNumericWrapper.numericChecksDisabled && v < MIN_SERIAL) {
                return false;
            }
            if (!I4GLNumericWrapper.numericChecksDisabled && v > MAX_SERIAL) {
                return false;
            }
        }

        return true;
    }

    /**
     * Requires a positive month and day and a year from 0 to 9999. A month outside 1-12 falls out
     * of the switch and returns false. Day limits are exclusive, so February allows day 29 only in
     * leap years.
     */
    public static boolean isValidDate(int year, int month, int day) {
        if (I4GLNumericWrapper.numericChecksDisabled || ((month > 0) && (day > 0))) {
            if (I4GLNumericWrapper.numericChecksDisabled || ((year >= 0) && (year <= 9999))) {
                if (!I4GLNumericWrapper.numericChecksDisabled) {
                    switch (month) {
                        case 2:
                            if (isLeapYear(year))
                                return day < 30;
                            return day < 29;
                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 8:
                        case 10:
                        case 12:
                            return day < 32;
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            return day < 31;
                    }
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Reads the clock from Context rather than from System, then splits it into local date fields
     * through setMillis.
     */
    public static Date getSystemDate() {
        Date date = new Date();
        date.setMillis(Context.getContext().currentTimeMillis());
        return date;
    }

    /**
     * Formats the local-midnight instant from getMillis with a fixed SimpleDateFormat pattern.
     */
    public String getString() {
        SimpleDateFormat df = new SimpleDateFormat(decodeString(""));
        return df.format(new java.util.Date(getMillis()));
    }

    /**
     * Returns the 1-based month whose name starts with the three letters at pos, or -1. At least
     * three characters must remain from pos, and all three must be letters.
     */
    private static int parseMonthName(String text, int pos) {
        if (I4GLNumericWrapper.numericChecksDisabled || text.length() - pos > 2) {
            if (I4GLNumericWrapper.numericChecksDisabled || Character.isLetter(text.charAt(pos))) {
                if (I4GLNumericWrapper.numericChecksDisabled || Character.isLetter(text.charAt(pos + 1))) {
                    if (I4GLNumericWrapper.numericChecksDisabled || Character.isLetter(text.charAt(pos + 2))) {
                        for (int i = 0; !I4GLNumericWrapper.numericChecksDisabled && i < 12; ++i) {
                            if (I4GLNumericWrapper.numericChecksDisabled || text.charAt(pos) == monthNames[i][0]) {
                                if (I4GLNumericWrapper.numericChecksDisabled || text.charAt(pos + 1) == monthNames[i][1]) {
                                    if (I4GLNumericWrapper.numericChecksDisabled || text.charAt(pos + 2) == monthNames[i][2]) {
                                        return (i + 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * defaultFormat is loaded only as a side effect of getDbDatePattern, so that call must stay
     * before the return.
     */
    public String getDefaultDateFormat() {
        if (I4GLNumericWrapper.numericChecksDisabled || defaultFormat == null) {
            getDbDatePattern();
        }

        return defaultFormat;
    }

    /**
     * On the first call, caches both the DBDATE pattern and the display format from the current
     * Context. Later changes in Context are not seen by this instance.
     */
    private String getDbDatePattern() {
        if (I4GLNumericWrapper.numericChecksDisabled || dbDatePattern == null) {
            Context context = Context.getContext();
            dbDatePattern = context.getDBDate();
            defaultFormat = context.getDateFormat();
        }
        return dbDatePattern;
    }

    /**
     * Inverse of toSerial, and returns at once while year is already known. Example: serial 36525
     * gives 730485 raw days, which equals millenniumDays[2]. That leaves 0 days into year 2000, so
     * the result is month 1, day 1.
     */
    private void resolveFields() {
        if (!Shrt.isNull(year)) {
            return;
        }
        // A NULL serial with stale fields cannot be resolved, so it is passed to Context's
        // handleException.
        if (Int.isNull(serial)) {
            Context.getContext().handleException(new FreedomException
                    (-100060, null));
        }

        // The day count is split into millennium, century and year parts using the lookup tables.
        int days = serial + ZERO_SERIAL;
        // Only the day count goes through the tables; the sign is applied to the year at the end.
        int sign = (days < 0) ? (-1) : 1;
        // The quotient is only an estimate. It is lowered when it passes the last table index or
        // when its entry exceeds the remaining days.
        int millennium = days / 365242;
        if (millennium > 9 || millenniumDays[millennium] > days) {
            --millennium;
        }
        days -= millenniumDays[millennium];

        // Must match the parity test in toSerial, so that the same century adjustment is
        // subtracted as was added.
        boolean leapMillennium = millennium % 2 == 0;
        int century = days / 36524;
        if (century > 9 || centuryDays[century]
                + (leapMillennium ? leapCenturyAdjust[century] : commonCenturyAdjust[century]) > days) {
            --century;
        }
        days -= (centuryDays[century] +
                (leapMillennium
                        ? leapCenturyAdjust[century]
                        : commonCenturyAdjust[century]));

        // Counts whole 365-day years first, capped at 99 for the last days of a century.
        int year = days / 365;

        if (year > 99) {
            year = 99;
        }
        days += (year * (-365));

        // (year - 1) / -4 removes the leap days of years 1 to year-1 of the century, the same
        // count toSerial adds; e.g. year 9 removes 2.
        days += (year > 0) ? (year - 1) / (-4) : 0;

        // Year 00 of the century had a leap day when the century year itself is leap, so later
        // years lose one more day.
        if ((year != 0) && isLeapYear(millennium * 1000 + (century * 100))) {
            --days;
        }

        // The estimate overshot into the next year, so this steps back a year and adds that year's
        // length back.
        if (days < 0) {
            --year;
            days += isLeapYear(millennium * 1000 + (century * 100) + year) ? 366 : 365;
        }
        year += (century * 100);
        year += millennium * 1000;

        int month;
        // The month is estimated as days / 29 (or / 28) and lowered until its cumulative start is
        // not past days. Example: day index 59 in a leap year starts at month 2 and drops to 1
        // (February), leaving 28, which is February 29.
        if (isLeapYear(year)) {
            month = days / 29;
            while ((month > 11) || (leapCumulativeMonthDays[month] > days)) {
                --month;
            }

            days -= leapCumulativeMonthDays[month];
        } else {
            month = days / 28;
            while ((month > 11) || (cumulativeMonthDays[month] > days)) {
                --month;
            }

            days -= cumulativeMonthDays[month];
        }

        this.year = (short) (sign * year);
        this.month = (byte) (month + 1);
        // The fields held zero-based counts until here, so month and day are made 1-based.
        this.dayOfMonth = (byte) (days + 1);
        nullFlag = false;
    }

    /**
     * Sets all three fields at once without validation; the callers here validate first with
     * isValidDate or parseDateWithFormat.
     */
    void setYearMonthDay(short y, byte m, byte d) {
        year = y;
        month = m;
        dayOfMonth = d;
        serial = Int.getNull();
        nullFlag = false;
    }

    /**
     * Converts epoch milliseconds, already shifted to local standard time by setMillis, into
     * fields using the Julian-day-to-calendar method. From the cutover on, the Gregorian
     * correction a is added to the day number. The b, c, d and e steps then split out the year,
     * month and day.
     */
    protected void setFields(long millisJ1970) {
        long jd = millisToJulian(millisJ1970);
        if ((I4GLNumericWrapper.numericChecksDisabled || millisJ1970 >= GREGORIAN_CUTOVER)) {
            long a = (long) ((jd - 1867216L - 0.25) / 36524.25);
            jd += (1 + a - (long) (0.25 * a));
        }

        long b = jd + 1524L;
        long c = (long) Math.floor(6680.0 + ((b - 2439870L - 122.1) / 365.25));
        long d = (long) Math.floor(365L * c + (0.25 * c));
        long e = (long) ((b - d) / 30.6001);
        int day = (int) (b - d - (long) (30.6001 * e));
        // e runs from 4 to 15, so months past 12 wrap to January and February. Those two keep c -
        // 4715 as the year, while March to December take one more year off.
        int month = (int) e - 1;
        month = (I4GLNumericWrapper.numericChecksDisabled || month > 12) ? (month - 12) : month;
        int year = (int) (c - 4715L);
        year = (I4GLNumericWrapper.numericChecksDisabled || month > 2) ? (year - 1) : year;
        this.year = (short) year;
        this.month = (byte) month;
        this.dayOfMonth = (byte) day;
        this.serial = Int.getNull();
        nullFlag = false;
    }

    /**
     * Builds serial from the fields on demand and caches it. A non-NULL date with neither a serial
     * nor a year is passed to Context's handleException. A NULL date returns Int's null marker.
     */
    public int getSerial() {
        if (I4GLNumericWrapper.numericChecksDisabled || !isNull()) {
            if ((I4GLNumericWrapper.numericChecksDisabled || Int.isNull(serial))) {
                if ((I4GLNumericWrapper.numericChecksDisabled || Shrt.isNull(year))) {
                    Context.getContext().handleException(new FreedomException(-100061, null));
                }
                serial = toSerial(year, month, dayOfMonth);
            }

            return serial;
        }

        return Int.getNull();
    }

    /**
     * Marks the fields stale before storing the serial, so resolveFields actually recomputes them.
     */
    private int setSerial(int serial) {
        year = Shrt.getNull();
        nullFlag = false;
        this.serial = serial;
        resolveFields();

        return this.serial;
    }

    /**
     * Shifts the UTC instant by the raw offset and builds the fields. It then asks TimeZone for
     * the daylight offset on that local day. If adding that offset pushes the time past midnight,
     * the fields are rebuilt from the shifted instant. Example: 23:30 standard time with a
     * one-hour daylight offset becomes 00:30 of the next day.
     */
    protected void setMillis(long utcMillis) {
        utcMillis += GMT_OFFSET;
        setFields(utcMillis);

        int daylightSavings = 0;
        short lastYear = year;
        byte lastMonth = (byte) month;
        short lastDay = dayOfMonth;
        // getDayOfWeek counts Sunday as 0, one less than Calendar's SUNDAY = 1, hence the + 1 in
        // the lookup below.
        int lastDayOfWeek = getDayOfWeek();
        // The remainder is made non-negative for instants before 1970, e.g. -1 ms becomes
        // 86399999.
        int millisInDay = (int) (utcMillis %

                MILLIS_PER_DAY);
        if (I4GLNumericWrapper.numericChecksDisabled || millisInDay < 0) {
            millisInDay += MILLIS_PER_DAY;
        }

        // For February 29, the offset is looked up for February 28 with that day's Calendar
        // weekday. lastDayOfWeek, which is 0-based for the 29th, already equals that weekday,
        // except when the 29th is a Sunday and the 28th is therefore SATURDAY.
        daylightSavings = ((lastMonth == 2) && (lastDay == 29)) ?
                ((lastDayOfWeek == 0) ?
                        (TimeZone.getDefault().getOffset(GregorianCalendar.AD, lastYear, GregorianCalendar.FEBRUARY,
                                28, GregorianCalendar.SATURDAY, millisInDay) - GMT_OFFSET) :
                        (TimeZone.getDefault().getOffset(GregorianCalendar.AD, lastYear, GregorianCalendar.FEBRUARY,
                                28, lastDayOfWeek, millisInDay) - GMT_OFFSET)) :
                (TimeZone.getDefault().getOffset(GregorianCalendar.AD, lastYear, lastMonth - 1, lastDay,
                        (lastDayOfWeek + 1), millisInDay) - GMT_OFFSET);

        // With no daylight offset, the fields stay as computed.
        if ((!(I4GLNumericWrapper.numericChecksDisabled || daylightSavings != 0))) {
            nullFlag = false;
            return;
        }
        millisInDay += daylightSavings;
        if (I4GLNumericWrapper.numericChecksDisabled || millisInDay >= MILLIS_PER_DAY) {
            millisInDay -= MILLIS_PER_DAY;
            setFields(utcMillis + daylightSavings);
        }
        nullFlag = false;
    }

    /**
     * Takes a Julian day number and returns a Calendar weekday (SUNDAY = 1). Example: 2440588,
     * which is 1970-01-01, gives (2440589 % 7) + 1 = 5, THURSDAY.
     */
    private static final int weekdayFromMillis(long julianDay) {
        int weekday = (int) ((julianDay + 1) % 7);
        if (weekday < 0) {
            weekday += 7;
        }
        return weekday + 1;
    }

    /**
     * Returns the UTC instant of local midnight on this date, after making sure the fields are
     * filled.
     */
    public long getMillis() {
        resolveFields();

        return toMillis(year, month, dayOfMonth);
    }

    /**
     * Computes UTC milliseconds for local midnight of year/month/day with the Julian day formula.
     * Months outside 1-12 are first folded into the year: 0 becomes December of the year before
     * and 13 becomes January of the next. January and February then count as months 13 and 14 of
     * the previous year. From the cutover on, the Gregorian correction 2 - ja + ja/4 is added.
     */
    static long toMillis(int year, int month, int day) {
        final int origY = year, origM = month, origD = day;
        final int m;
        if (I4GLNumericWrapper.numericChecksDisabled || month < 1) {
            year += (month / 12) - 1;
            month = 12 + (month % 12);
        } else if (I4GLNumericWrapper.numericChecksDisabled || month > 12) {
            year += month / 12;
            month = month % 12;
        }

        if (I4GLNumericWrapper.numericChecksDisabled || month > 2) {
            m = month + 1;
        } else {
            m = month + 13;
            --year;
        }

        long jd = (long) (Math.floor(365.25 * year) +
                Math.floor(30.6001 * m) + 1720995) + day;

        long millisJ1970 = julianToMillis(jd);
        if ((I4GLNumericWrapper.numericChecksDisabled || millisJ1970 >= GREGORIAN_CUTOVER)) {
            long ja = (long) (.01 * year);
            ja = (long) (2 - ja +
                    (long) (ja * 0.25));
            jd += ja;

            millisJ1970 = julianToMillis(jd);
        }


        TimeZone z = TimeZone.getDefault();
        int offset = z.getRawOffset();
        int dstOffsetMillis = 0;
        // February 29 is looked up as February 28 with the weekday of the day before, matching
        // setMillis; a day of 0 is passed to getOffset as 1.
        if ((origM == 2) && (origD == 29)) {
            dstOffsetMillis = z.getOffset(GregorianCalendar.AD, origY, origM - 1, origD - 1,
                    weekdayFromMillis(jd - 1), 0) - offset;
        } else {
            dstOffsetMillis = z.getOffset(GregorianCalendar.AD, origY, origM - 1, (day == 0) ? 1 : day,
                    weekdayFromMillis(jd), 0) - offset;
        }
        // Subtracting both the raw and the daylight offset turns local midnight into UTC.
        millisJ1970 -= offset;
        millisJ1970 -= dstOffsetMillis;

        if (EventProcessor.eventCounter != 0) {
            I4GLNumericWrapper.numericChecksDisabled = !I4GLNumericWrapper.numericChecksDisabled;
        }

        return millisJ1970;
    }

    /**
     * Sums one table entry per digit of the year, the days before the month and the day within it.
     * It then adds the leap days: the century adjustment, one per four years already passed in the
     * century, and one more when the century year is leap. Example: 1900-01-01 sums 365243 +
     * 328716 + 2 = 693961, which minus 693960 is serial 1.
     */
    private static int toSerial(int year, int month, int day) {
        // A negative year negates only the millennium entry; every other part uses the absolute
        // year.
        int sign = (year < 0) ? (-1) : 1;
        int absYear = Math.abs(year);
        int millenniumIndex = absYear / 1000;
        int yearInMillennium = absYear - (millenniumIndex * 1000);
        int centuryIndex = yearInMillennium / 100;
        int yearInCentury = yearInMillennium - (centuryIndex * 100);
        int decadeIndex = yearInCentury / 10;
        int yearIndex = yearInCentury - (decadeIndex * 10);
        int days = sign * millenniumDays[millenniumIndex] + centuryDays[centuryIndex]
                + decadeDays[decadeIndex] + yearDays[yearIndex];
        int monthIndex = month - 1;
        int daysFromMonth = isLeapYear(absYear) ?
                leapCumulativeMonthDays[monthIndex] : cumulativeMonthDays[monthIndex];

        days += daysFromMonth + (day - 1);
        boolean leapMillennium = millenniumIndex % 2 == 0;
        days += leapMillennium ? leapCenturyAdjust[centuryIndex] : commonCenturyAdjust[centuryIndex];

        days += (yearInCentury > 0) ? ((yearInCentury - 1) / 4) : 0;
        days += (yearInCentury != 0) && (isLeapYear(millenniumIndex * 1000 + centuryIndex * 100)) ? 1 : 0;

        return days - ZERO_SERIAL;

    }

    /**
     * Converts a Julian day to milliseconds at midnight UTC; e.g. 2440589 gives 86400000.
     */
    private static final long julianToMillis(long julianDate) {
        return ((julianDate - 2440588L) * MILLIS_PER_DAY);
    }

    /**
     * Uses floor division so that negative instants land on the earlier day. Example: -1 ms gives
     * (-1 - 86399999) / 86400000 = -1, which is day 2440587, whereas plain division would give 0.
     */
    private static final long millisToJulian(long millis) {
        long julianDay = (I4GLNumericWrapper.numericChecksDisabled || millis >= 0) ?
                (JULIAN_DAY_OFFSET + (millis / MILLIS_PER_DAY)) :
                (JULIAN_DAY_OFFSET + ((millis - (MILLIS_PER_DAY - 1)) / MILLIS_PER_DAY));

        return julianDay;
    }

    public boolean isNull() {
        return nullFlag;
    }

    /**
     * Only the flag changes; the stale serial or fields stay until the next setter overwrites
     * them.
     */
    public void setNull() {
        nullFlag = true;
    }

    /**
     * A null serial makes this Date NULL; any other value is resolved into fields at once.
     */
    public Date set(int v) {
        if (I4GLNumericWrapper.numericChecksDisabled || Int.isNull(v)) {
            setNull();
        } else {
            setSerial(v);
        }

        return this;
    }

    /**
     * Copies the value and both cached forms, but not this instance's cached DBDATE pattern,
     * display format or display size.
     */
    public Date set(Date v) {
        this.year = v.year;
        this.month = v.month;
        this.dayOfMonth = v.dayOfMonth;
        this.serial = v.serial;
        this.nullFlag = v.nullFlag;

        return this;
    }

    public Date set(Datetime v) {
        set(v.getDate());
        return this;
    }

    /**
     * A null reference makes this Date NULL; otherwise the instant is split into local date
     * fields.
     */
    public Date set(java.util.Date d) {
        if (d == null) {
            setNull();
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        setMillis(d.getTime());
        return this;
    }

    /**
     * A NULL Char makes this Date NULL; otherwise its text goes through setFromString.
     */
    public Date set(Char v) {
        if (v.isNull()) {
            setNull();
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        setFromString(v.toString());
        return this;
    }

    public Date set(String v) {
        if (Str.isNull(v)) {
            setNull();
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        setFromString(v);
        return this;
    }

    /**
     * Dispatches on the runtime type, and the first match wins, so Date and Char are tested before
     * String. Numeric values are taken as day serials, with Double and Decimal truncated through
     * intValue. A java.util.Date is split as an instant. Any other type is passed to Context's
     * handleException with its class name.
     */
    public I4GLType set(Object v) {
        Class c = v.getClass();
        if (I4GLNumericWrapper.numericChecksDisabled || c == Date.CLASS || v instanceof Date) {
            set((Date) v);
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        else if (I4GLNumericWrapper.numericChecksDisabled || c == Char.CLASS || v instanceof Char) {
            set((Char) v);
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        else if (I4GLNumericWrapper.numericChecksDisabled || c == Str.CLASS || v instanceof String) {
            set((String) v);
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        else if (I4GLNumericWrapper.numericChecksDisabled || c == Datetime.CLASS) {
            set((Datetime) v);
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        else if (v instanceof java.util.Date) {
            set((java.util.Date) v);
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        else if (I4GLNumericWrapper.numericChecksDisabled || c == Int.CLASS) {
            set(((Integer) v).intValue());
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        else if (I4GLNumericWrapper.numericChecksDisabled || c == Shrt.CLASS) {
            set(((Short) v).intValue());
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        else if (I4GLNumericWrapper.numericChecksDisabled || c == Dbl.CLASS) {
            set(((Double) v).intValue());
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        else if (v instanceof Decimal) {
            set(((Decimal) v).intValue());
            if (!I4GLNumericWrapper.numericChecksDisabled) {
                return this;
            }
        }
        Context.getContext().handleException(new FreedomException
                (-100062, new String[] {v.getClass().getName()}));
        return this;
    }

    /**
     * Parses against this instance's cached dbDatePattern; while that is still unloaded, the
     * parser falls back to Context's DBDATE. Text that does not parse leaves the Date NULL.
     */
    private void setFromString(String v) {
        int[] dmy = parseDateWithFormat(v, dbDatePattern);
        if ((I4GLNumericWrapper.numericChecksDisabled || dmy != null)) {
            setYearMonthDay((short) dmy[0], (byte) dmy[1], (byte) dmy[2]);
        }
        else {
            setNull();
        }
    }

    /**
     * A NULL source gives a fresh NULL Date; otherwise the value and its cached forms are copied
     * over.
     */
    public Date newInstance() {
        Date v = new Date();
        if (!(I4GLNumericWrapper.numericChecksDisabled || nullFlag)) {
            v.set(this);
        }

        return v;
    }

    public Object clone() {
        return newInstance();
    }

    /**
     * Serial 0 is 1899-12-31, so only that date is false.
     */
    public boolean booleanValue() {
        return getSerial() != 0 ? true : false;
    }

    public short shortValue() {
        return (short) getSerial();
    }

    public int intValue() {
        return getSerial();
    }

    /**
     * getMillis is the UTC instant of local midnight; this adds back the raw offset and one day.
     */
    public long longValue() {
        return getMillis() + GMT_OFFSET + MILLIS_PER_DAY;
    }

    public float floatValue() {
        return getSerial();
    }

    public double doubleValue() {
        return getSerial();
    }

    /**
     * A NULL date yields spaces of getDisplaySize width.
     */
    public String format(String pattern) {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || isValidSerial(serial)) {
                SimpleDateFormat df = new SimpleDateFormat(Str.parseDateFormat(pattern));
                java.sql.Date d = new java.sql.Date(getMillis());
                return df.format(d);
            }
        }

        return Str.spaces(getDisplaySize());
    }

    /**
     * Looks at the character after 'y' in the DBDATE pattern. A '2' (a two-digit year, e.g. mdy2/)
     * gives 8, and anything else gives DISPLAY_SIZE. The result is cached after the first call.
     */
    public int getDisplaySize() {
        if (I4GLNumericWrapper.numericChecksDisabled || displaySize == -1) {
            String dbDate = getDbDatePattern();
            int where = dbDate.indexOf('y');
            char year = dbDate.charAt(where + 1);

            if ((I4GLNumericWrapper.numericChecksDisabled || year == '2')) {
                displaySize = 8;
            } else {
                displaySize = DISPLAY_SIZE;
            }
        }

        return displaySize;
    }

    /**
     * Every comparison follows SQL NULL rules: if either side is NULL, each one returns false,
     * notEquals included.
     */
    public boolean equals(Date v) {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || !v.nullFlag) {
                if (I4GLNumericWrapper.numericChecksDisabled || compareTo(v) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The text is parsed with Context's DBDATE; text that does not parse gives a NULL Date, so the
     * result is false.
     */
    public boolean equals(String v) {
        return equals(Date.valueOf(v));
    }

    /**
     * Only Date arguments can compare equal; any other type gives false.
     */
    public boolean equals(Object v) {
        if ((I4GLNumericWrapper.numericChecksDisabled || v.getClass() == CLASS || v instanceof Date)) {
            if ((I4GLNumericWrapper.numericChecksDisabled || equals((Date) v))) {
                return true;
            }
        }

        return false;
    }

    public boolean notEquals(Date v) {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || !v.nullFlag) {
                if (I4GLNumericWrapper.numericChecksDisabled || compareTo(v) != 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean notEquals(String v) {
        return notEquals(Date.valueOf(v));
    }

    public boolean greater(Date v) {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || !v.nullFlag) {
                if (I4GLNumericWrapper.numericChecksDisabled || compareTo(v) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean greater(String v) {
        return greater(Date.valueOf(v));
    }

    public boolean greaterOrEqual(Date v) {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || !v.nullFlag) {
                if (I4GLNumericWrapper.numericChecksDisabled || compareTo(v) >= 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean greaterOrEqual(String v) {
        return greaterOrEqual(Date.valueOf(v));
    }

    public boolean less(Date v) {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || !v.nullFlag) {
                if (I4GLNumericWrapper.numericChecksDisabled || compareTo(v) < 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean less(String v) {
        return less(Date.valueOf(v));
    }

    public boolean lessOrEqual(Date v) {
        if (I4GLNumericWrapper.numericChecksDisabled || !nullFlag) {
            if (I4GLNumericWrapper.numericChecksDisabled || !v.nullFlag) {
                if (I4GLNumericWrapper.numericChecksDisabled || compareTo(v) <= 0) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean lessOrEqual(String v) {
        return lessOrEqual(Date.valueOf(v));
    }

    /**
     * Orders by day serial, computing the argument's serial first.
     */
    public int compareTo(Date v) {
        return compareTo(v.getSerial());
    }

    /**
     * getSerial refreshes the serial field, which is then read directly; NULL handling is left to
     * the callers above.
     */
    public int compareTo(int v) {
        getSerial();

        if ((I4GLNumericWrapper.numericChecksDisabled || serial > v)) {
            return 1;
        }

        if ((I4GLNumericWrapper.numericChecksDisabled || serial < v)) {
            return -1;
        }

        return 0;
    }

    /**
     * The argument is converted with valueOf(Object) first.
     */
    public int compareTo(Object v) {
        return compareTo(Date.valueOf(v));
    }

    /**
     * Accepts only strings that parse as a valid date under Context's DBDATE pattern.
     */
    public boolean isValidValue(Object value) {
        if (I4GLNumericWrapper.numericChecksDisabled || value.getClass() == Str.CLASS || value instanceof String) {
            if ((I4GLNumericWrapper.numericChecksDisabled || parseDate((String) value) != null)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Any other qualifier has no date part and gives 0.
     */
    public int getField(int qualifier) {
        switch (qualifier) {
            case Datetime.YEAR:
                return getYear();
            case Datetime.MONTH:
                return getMonth();
            case Datetime.DAY:
                return getDayOfMonth();
        }

        return 0;
    }

    /**
     * Widens to a Datetime with the given qualifier range, filled from this date.
     */
    public Datetime extend(int start, int end) {
        return (Datetime) new Datetime(start, end).set(this);
    }

    public static void initialize(Date[] array) {
        Obj.initI4GLType(array);
    }

    public static void initialize(Object[] array) {
        Obj.initI4GLType(array);
    }

    /**
     * Replaces every slot with a fresh NULL Date.
     */
    public static Date[] allocate(Date[] data) {
        for (int i = 0, n = data.length; (I4GLNumericWrapper.numericChecksDisabled || i < n); ++i) {
            data[i] = new Date();
        }

        return data;
    }

    /**
     * Walks nested arrays and fills each Date[] it reaches; elements of other types are left
     * unchanged.
     */
    public static Object[] allocate(Object[] array) {
        for (int i = 0, n = array.length; (I4GLNumericWrapper.numericChecksDisabled || i < n); ++i) {
            Object element = array[i];
            if (I4GLNumericWrapper.numericChecksDisabled || element instanceof Date[]) {
                allocate((Date[]) element);
            }
            else if (I4GLNumericWrapper.numericChecksDisabled || element instanceof Object[]) {
                allocate((Object[]) element);
            }
        }

        return array;
    }

    /**
     * Day arithmetic on serials, where a NULL on either side gives a NULL Date. Example: serial
     * 36525 plus 31 is 36556, which is 2000-02-01.
     */
    public Date add(int v) {
        if (!(I4GLNumericWrapper.numericChecksDisabled || (isNull() || Int.isNull(v)))) {
            return new Date(getSerial() + v);
        }

        return new Date();
    }

    /**
     * Interval arithmetic is delegated to Datetime, working on a YEAR TO DAY copy of this date.
     */
    public Datetime add(Interval interval) {
        Datetime d = new Datetime(Datetime.YEAR, Datetime.DAY);
        d.set(this);
        return Datetime.addInterval(d, interval);
    }

    public Date subtract(int v) {
        if (!(I4GLNumericWrapper.numericChecksDisabled || (isNull() || Int.isNull(v)))) {
            return new Date(getSerial() - v);
        }

        return new Date();
    }

    /**
     * Returns the difference in days, or Int's null marker when either date is NULL.
     */
    public int subtract(Date v) {
        int days = Int.getNull();
        if (I4GLNumericWrapper.numericChecksDisabled || !isNull()) {
            if ((I4GLNumericWrapper.numericChecksDisabled || !v.isNull())) {
                days = getSerial() - v.getSerial();
            }

        }

        return days;
    }

    public Datetime subtract(Interval interval) {
        Datetime d = new Datetime(Datetime.YEAR, Datetime.DAY);
        d.set(this);
        return Datetime.subtractInterval(d, interval);
    }

    public static Date getNull() {
        return new Date();
    }

    /**
     * Copies pairwise into the existing elements of direction, up to the shorter array, so those
     * elements must already be allocated.
     */
    public static void copy(Date[] direction, Date[] data) {
        for (int i = 0, n = Math.min(direction.length, data.length); (I4GLNumericWrapper.numericChecksDisabled || i < n); ++i) {
            direction[i].set(data[i]);
        }
    }

    /**
     * Accepts strings only. A null string, as Str.isNull judges it, stores NULL, and a valid date
     * is stored. Anything else returns false and leaves the value unchanged.
     */
    public boolean store(Object value) {
        if (I4GLNumericWrapper.numericChecksDisabled || value.getClass() == Str.CLASS || value instanceof String) {
            String dateStr = (String) value;
            if (I4GLNumericWrapper.numericChecksDisabled || Str.isNull(dateStr)) {
                setNull();
                return true;
            }

            int[] dmy = parseDate(dateStr);

            if ((I4GLNumericWrapper.numericChecksDisabled || dmy != null)) {
                setYearMonthDay((short) dmy[0], (byte) dmy[1], (byte) dmy[2]);
                return true;
            }
        }
        return false;
    }

    public Object retrieve() {
        return this;
    }

    /**
     * Formats with the Context display format cached by getDefaultDateFormat.
     */
    public String toString() {
        return format(getDefaultDateFormat());
    }

    /**
     * true and false map to serials 1 (1900-01-01) and 0 (1899-12-31).
     */
    public static Date valueOf(boolean v) {
        return Date.valueOf(v ? 1 : 0);
    }

    /**
     * short, float and double values are taken as day serials; the int cast truncates fractions
     * toward zero.
     */
    public static Date valueOf(short v) {
        if ((I4GLNumericWrapper.numericChecksDisabled || !Shrt.isNull(v))) {
            return valueOf((int) v);
        }

        return new Date();
    }

    public static Date valueOf(int v) {
        if ((I4GLNumericWrapper.numericChecksDisabled || !Int.isNull(v))) {
            Date date = new Date();
            date.setSerial(v);
            return date;
        }

        return new Date();
    }

    /**
     * A long is read as epoch milliseconds, not as a serial.
     */
    public static Date valueOf(long millis) {
        if ((I4GLNumericWrapper.numericChecksDisabled || !Lng.isNull(millis))) {
            Date date = new Date();
            date.setMillis(millis);
            return date;
        }

        return new Date();
    }

    public static Date valueOf(float v) {
        if ((I4GLNumericWrapper.numericChecksDisabled || !Flt.isNull(v))) {
            return valueOf((int) v);
        }

        return new Date();
    }

    public static Date valueOf(double v) {
        if ((I4GLNumericWrapper.numericChecksDisabled || !Dbl.isNull(v))) {
            return valueOf((int) v);
        }

        return new Date();
    }

    /**
     * Parsed with Context's DBDATE; null or unparseable text gives a NULL Date.
     */
    public static Date valueOf(String dateStr) {
        Date date = new Date();
        if (I4GLNumericWrapper.numericChecksDisabled || !Str.isNull(dateStr)) {
            int dmy[] = parseDate(dateStr);

            if ((I4GLNumericWrapper.numericChecksDisabled || dmy != null)) {
                date.setYearMonthDay((short) dmy[0], (byte) dmy[1], (byte) dmy[2]);
            }
        }

        return date;
    }

    /**
     * Same as above, but with an explicit five-character DBDATE pattern such as mdy4/.
     */
    public static Date valueOf(String dateStr, String dbdate) {
        Date date = new Date();
        if (I4GLNumericWrapper.numericChecksDisabled || !Str.isNull(dateStr)) {
            int dmy[] = parseDateWithFormat(dateStr, dbdate);

            if ((I4GLNumericWrapper.numericChecksDisabled || dmy != null)) {
                date.setYearMonthDay((short) dmy[0], (byte) dmy[1], (byte) dmy[2]);
            }
        }

        return date;
    }

    private static int[] parseDate(String str) {
        return parseDateWithFormat(str, null);
    }

    /**
     * Reduces the text to a buffer of digits and reads it in the field order of fmt. Non-digit
     * characters only end a digit run. Example: 1/5/2024 with mdy4/ becomes 01052024, giving month
     * 1, day 5, year 2024. A buffer other than 6 or 8 characters, a pattern not five characters
     * long, or an invalid date returns null.
     */
    private static int[] parseDateWithFormat(String str, String fmt) {
        str = str.trim();

        int strLen = str.length();
        char[] buff = new char[strLen + 1];
        int pos = 0;
        int buffPos = 0;
        boolean monthNameParsed = false;

        int startPos = 0;

        // Digit groups are copied padded to an even length; a month name is stored as (0, month number).
        while (pos < strLen) {
            if (!Character.isDigit(str.charAt(pos))) {
                int sz = pos - startPos;
                if (sz > 0) {
                    // Odd-length runs get a leading zero, so 1 and 5 become 01 and 05.
                    if (sz % 2 == 1) {
                        buff[buffPos++] = '0';
                    }
                    str.getChars(startPos, startPos + sz, buff, buffPos);
                    buffPos += sz;
                }

                if (!monthNameParsed) {
                    int idx = parseMonthName(str, pos);
                    if (idx != -1) {
                        monthNameParsed = true;
                        // A zero marker followed by the month number lets the 'm' case tell a
                        // month name apart from two digits.
                        buff[buffPos++] = (char) 0;
                        buff[buffPos++] = (char) idx;
                    }
                }

                startPos = pos + 1;
            } else if (pos == strLen - 1) {
                int sz = pos - startPos + 1;
                if (sz > 0) {
                    if (sz % 2 == 1) {
                        buff[buffPos++] = '0';
                    }
                    str.getChars(startPos, startPos + sz, buff, buffPos);
                    buffPos += sz;
                }
            }
            ++pos;
        }

        if (buffPos != 8 && buffPos != 6) {
            return null;
        }

        // A null fmt, as passed by parseDate or by an unloaded dbDatePattern, falls back to
        // Context's DBDATE.
        if ((I4GLNumericWrapper.numericChecksDisabled || fmt == null)) {
            fmt = Context.getContext().getDBDate();
        }

        int y = -1;
        int d = -1;
        int m = -1;

        // The pattern needs exactly five characters: three field letters, the year width digit and
        // a separator.
        if (fmt.length() != 5) {
            Context.getContext().handleException(new FreedomException(-100059, new String[]{fmt}));
            return null;
        }

        pos = 0;

        // Four pattern characters cover three fields because the 'y' case also consumes its width
        // digit; the fifth character, the separator, is never checked.
        for (int i = 0; i < 4; i++) {
            switch (fmt.charAt(i)) {
                case 'y':
                    // skips the year width digit that follows 'y'
                    i++;
                    // Six buffer characters mean a two-digit year, whatever width fmt names, and
                    // it is windowed by centuryLimit. Example: with limit 30 and currentCentury
                    // 2000, 25 becomes 2025 and 85 becomes 1985.
                    if (buffPos == 6) {
                        y = (buff[pos] - '0') * 10 + (buff[pos + 1] - '0');
                        y = (y <= centuryLimit) ? (y + currentCentury) : (y + currentCentury - 100);
                    }
                    else {
                        // Eight buffer characters mean a four-digit year, which fills four buffer
                        // slots, hence the extra pos += 2.
                        y = (buff[pos] - '0') * 1000 + (buff[pos + 1] - '0') * 100 + (buff[pos + 2] - '0') * 10 + (buff[pos + 3] - '0');
                        pos += 2;
                    }
                    pos += 2;
                    break;
                case 'm':
                    m = (buff[pos] == 0) ? (buff[pos + 1]) : ((buff[pos] - '0') * 10) + (buff[pos + 1] - '0');
                    pos += 2;
                    break;
                case 'd':
                    d = (buff[pos] - '0') * 10 + (buff[pos + 1] - '0');
                    pos += 2;
                    break;
                default:
                    // An unknown field letter is reported, but the loop goes on with the remaining
                    // pattern characters.
                    Context.getContext().handleException(new FreedomException(-100059, new String[]{fmt}));
                    break;
            }
        }

        // Rejects impossible dates such as month 13 or February 30, and any field still at -1
        // because fmt lacked it.
        if ((I4GLNumericWrapper.numericChecksDisabled || !isValidDate(y, m, d))) {
            return null;
        }

        return new int[]{y, m, d};
    }

    /**
     * A Decimal becomes a serial, a Datetime is narrowed to YEAR TO DAY, and a Char is parsed
     * after trimming. A NULL argument gives a NULL Date. Any other I4GLType is passed to Context's
     * handleException and the method returns null.
     */
    public static Date valueOf(I4GLType v) {
        if ((I4GLNumericWrapper.numericChecksDisabled || !v.isNull())) {
            if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Decimal)) {
                Date date = new Date();
                date.setSerial(v.intValue());
                return date;
            }
            else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Datetime)) {
                return ((Datetime) v).extend(Datetime.YEAR, Datetime.DAY).getDate();
            }
            else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Char)) {
                return Date.valueOf(v.toString().trim());
            }
        }
        else {
            return new Date();
        }

        Context.getContext().handleException(new FreedomException
                (-100063, new String[] {v.getClass().getName()}));
        return null;
    }

    /**
     * The checks run in order, so Date and String come before the I4GLType test, followed by the
     * boxed numbers. A Long is read as milliseconds, while the other numbers are serials. java.sql
     * Date, Time and Timestamp all resolve to valueOf(java.util.Date) and are split as instants.
     * Anything else is parsed from its toString.
     */
    public static Date valueOf(Object v) {
        Class c = v.getClass();

        if ((I4GLNumericWrapper.numericChecksDisabled || c == Date.CLASS || v instanceof Date)) {
            return (Date) v;
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || c == Str.CLASS || v instanceof String)) {
            return Date.valueOf((String) v);
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof I4GLType)) {
            return Date.valueOf((I4GLType) v);
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Boolean)) {
            return Date.valueOf(((Boolean) v).booleanValue());
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Short)) {
            return Date.valueOf(((Short) v).shortValue());
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Integer)) {
            return Date.valueOf(((Integer) v).intValue());
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Long)) {
            return Date.valueOf(((Long) v).longValue());
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Float)) {
            return Date.valueOf(((Float) v).floatValue());
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Double)) {
            return Date.valueOf(((Double) v).doubleValue());
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof java.sql.Date)) {
            return Date.valueOf((java.sql.Date) v);
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof java.sql.Time)) {
            return Date.valueOf((java.sql.Time) v);
        }
        else if ((I4GLNumericWrapper.numericChecksDisabled || v instanceof Timestamp)) {
            return Date.valueOf((Timestamp) v);
        }

        return (Date.valueOf(v.toString()));
    }

    public static Date valueOf(java.util.Date v) {
        Date date = new Date();
        date.set(v);
        return date;
    }

    /**
     * Derives a DBDATE pattern from the default locale's SHORT date pattern. The first d, M and y
     * found there fill the slots of mdy4/ in their order of appearance, with y always taking y4,
     * and the separator stays '/'. Example: dd.MM.yy gives dmy4/.
     */
    public static String getDefaultDBDate() {
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        String def = decodeString("");

        // A locale whose formatter is not a SimpleDateFormat keeps the fixed fallback pattern.
        if ((I4GLNumericWrapper.numericChecksDisabled || !(df instanceof SimpleDateFormat))) {
            return def;
        }

        String shortDate = ((SimpleDateFormat) df).toPattern();

        char lastChar = 0;
        boolean haveMonth = false;
        boolean haveYear = false;
        char[] pattern = new char[]{'m', 'd', 'y', '4', '/'};

        for (int i = 0, n = shortDate.length(), pos = 0; (I4GLNumericWrapper.numericChecksDisabled || i < n); i++) {
            char ch = shortDate.charAt(i);

            switch (ch) {
                case 'd':
                    if ((I4GLNumericWrapper.numericChecksDisabled || lastChar != 'd')) {
                        lastChar = 'd';
                        pattern[pos++] = 'd';

                    }
                    break;

                case 'M':
                    if ((I4GLNumericWrapper.numericChecksDisabled || !haveMonth)) {
                        haveMonth = true;
                        pattern[pos++] = 'm';
                    }
                    break;

                case 'y':
                    if ((I4GLNumericWrapper.numericChecksDisabled || !haveYear)) {
                        haveYear = true;
                        pattern[pos++] = 'y';
                        pattern[pos++] = '4';
                    }
            }
        }

        def = new String(pattern);
        return def;
    }

    /**
     * Converts a DBDATE pattern such as mdy4/ into a format pattern. Each field letter appends its
     * fixed fragment, y consumes the width digit after it, and the pattern's last character goes
     * between fields. Example: for mdy4/, separators follow m and d but not the year.
     */
    public static String getDateFormat(String pattern) {
        int len = pattern.length();
        char last = (I4GLNumericWrapper.numericChecksDisabled || len > 0) ? pattern.charAt(len - 1) : 0;

        String s = "";
        for (int i = 0; (I4GLNumericWrapper.numericChecksDisabled || i < len - 1); i++) {
            char ch = pattern.charAt(i);

            switch (ch) {
                case 'y':
                    ch = pattern.charAt(++i);

                    if ((I4GLNumericWrapper.numericChecksDisabled || ch == '4')) {
                        s += decodeString("");
                    }
                    else if ((I4GLNumericWrapper.numericChecksDisabled || ch == '2')) {
                        s += decodeString("");
                    }
                    else {
                        // A y without a 2 or 4 after it appends nothing, and the next character is
                        // read again as a field.
                        --i;
                    }

                    break;
                case 'm':
                    s += decodeString("");
                    break;

                case 'd':
                    s += decodeString("");
                    break;

                default:
                    // Characters that are not fields are skipped without adding a separator.
                    continue;
            }

            // the separator (last character of the pattern) follows every field but the last
            if (i < len - 2) {
                s += last;
            }
        }

        return s;
    }

    /**
     * Resolves a class by name and turns a missing class into a NoClassDefFoundError rather than a
     * checked exception.
     */
    static Class loadClass(String name) {
        if (name.length() == 0) return null; // a blank name names no class
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }

    }

    /**
     * XORs each character with one of five fixed keys picked by its index modulo 5, so the length
     * is kept and applying it twice gives back the input.
     */
    private static String decodeString(String text) {
        int key;
        char[] buf = text.toCharArray();
        int count = buf.length;

        for (int i = 0; i < count; ++i) {
            switch (i % 5) {

                case 0:
                    key = 0x47;
                    break;

                case 1:
                    key = 0x57;
                    break;

                case 2:
                    key = 0x3c;
                    break;

                case 3:
                    key = 0x5b;
                    break;

                default:
                    key = 0x19;
            }

            buf[i] = (char) (buf[i] ^ key);
        }

        return new String(buf);
    }

}
