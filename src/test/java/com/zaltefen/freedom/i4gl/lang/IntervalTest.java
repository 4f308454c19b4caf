/*
 * Exercises the Interval values that Datetime and Time produce and consume. Subtract yields an
 * interval whose kind, days or months, follows the operands' qualifiers. Adding that interval
 * back, or subtracting it, must land on the other operand. The file also covers text stored into
 * an interval and the null sums that come from a null or mismatched interval.
 */
package com.zaltefen.freedom.i4gl.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Interval arithmetic as Datetime and Time use it: a day interval holds milliseconds, a month
 * interval months.
 */
public class IntervalTest {

    @BeforeClass
    public static void setContext() {
        Context.setContext(new Context.DefaultContext());
    }

    @Test
    public void datetimeDifferenceIsADayIntervalThatAddsBack() {
        Datetime later = Datetime.getDatetime(Datetime.DAY, Datetime.SECOND, 2024, 3, 4, 10, 0, 0);
        Datetime earlier = Datetime.getDatetime(Datetime.DAY, Datetime.SECOND, 2024, 3, 2, 8, 30, 15);
        Interval difference = later.subtract(earlier);
        assertTrue(difference.isDayInterval());
        // From 2024-03-02 08:30:15 to 2024-03-04 10:00:00 is 2 days 1 hour 29 minutes 45 seconds,
        // counted in milliseconds.
        assertEquals(((2 * 24 + 1) * 60 + 29) * 60000L + 45000L, difference.getSerial());
        assertEquals(" 2 01:29:45", difference.toString());
        assertTrue(earlier.add(difference).equals(later));
        assertTrue(later.subtract(difference).equals(earlier));
    }

    @Test
    public void yearToMonthDifferenceIsAMonthIntervalThatCarriesIntoTheYear() {
        Datetime november = Datetime.getDatetime(Datetime.YEAR, Datetime.MONTH, 2024, 11, 1, 0, 0, 0);
        Datetime february = Datetime.getDatetime(Datetime.YEAR, Datetime.MONTH, 2023, 2, 1, 0, 0, 0);
        Interval months = november.subtract(february);
        assertTrue(months.isMonthInterval());
        // November 2024 less February 2023 is 12 + 9 = 21 months, shown as 1 year 09 months.
        // Adding 21 months to November 2024 gives August 2026.
        assertEquals(21, months.getSerial());
        assertEquals(" 1-09", months.toString());
        Datetime sum = november.add(months);
        assertEquals(2026, sum.getYear());
        assertEquals(8, sum.getMonth());
    }

    @Test
    public void yearToDayDifferenceIsCountedInDaysOfWidePrecision() {
        Datetime day = Datetime.getDatetime(Datetime.YEAR, Datetime.DAY, 2024, 3, 1, 0, 0, 0);
        Datetime before = Datetime.getDatetime(Datetime.YEAR, Datetime.DAY, 2023, 3, 1, 0, 0, 0);
        Interval days = day.subtract(before);
        // The span from 2023-03-01 to 2024-03-01 includes 2024-02-29, so it is 366 days, printed
        // in a field 8 wide.
        assertEquals(Datetime.DAY, days.getFirstQualifier());
        assertEquals("     366", days.toString());
        assertEquals(8, days.getQualifierSize());
    }

    @Test
    public void timeDifferenceKeepsWholeSecondsAndShiftsTime() {
        Time end = new Time(17, 45, 30);
        Time start = new Time(9, 15, 0);
        Interval worked = end.subtract(start);
        // 17:45:30 less 9:15:00 is 8 hours 30 minutes 30 seconds.
        assertEquals(" 8:30:30", worked.toString());
        assertEquals(end.getSerial(), start.add(worked).getSerial());
        assertEquals(start.getSerial(), end.subtract(worked).getSerial());
    }

    @Test
    public void nullOrMismatchedIntervalGivesNullDatetime() {
        Datetime hours = Datetime.getDatetime(Datetime.HOUR, Datetime.MINUTE, 1, 1, 1, 10, 0, 0);
        // An interval built without a value is null, so the sum is null. A YEAR TO MONTH interval
        // does not fit an HOUR TO MINUTE datetime, so that sum is null too.
        assertTrue(hours.add(new Interval(Datetime.HOUR, 2, Datetime.MINUTE)).isNull());
        Interval months = new Interval(Datetime.YEAR, 4, Datetime.MONTH);
        months.setValue(1);
        assertTrue(hours.add(months).isNull());
    }

    @Test
    public void storesItsDisplayFormAndRefusesOutOfRangeFields() {
        Interval interval = new Interval(Datetime.DAY, 3, Datetime.FRACTION2);
        assertTrue(interval.store("-12 03:04:05.6"));
        // The 5 seconds and the .6 fraction make the trailing 5600 ms. FRACTION2 prints two
        // digits, so the text shows .60.
        assertEquals(-(((12 * 24 + 3) * 60 + 4) * 60000L + 5600L), interval.getSerial());
        assertEquals("-12 03:04:05.60", interval.toString());
        // An hour of 24 is out of range, and text without seconds and fraction is refused. An
        // empty string stores null.
        assertFalse(interval.store("1 24:00:00.00"));
        assertFalse(interval.store("1 02:03"));
        assertTrue(interval.store(""));
        assertTrue(interval.isNull());
    }

    @Test
    public void aMonthFirstDatetimeReachesDecember() {
        Datetime november = Datetime.getDatetime(Datetime.MONTH, Datetime.DAY, 2024, 11, 5, 0, 0, 0);
        Interval month = new Interval(Datetime.MONTH, 2, Datetime.MONTH);
        month.setValue(1);
        // A MONTH TO DAY datetime moved on one month from November must give month 12, not null.
        Datetime december = november.add(month);
        assertFalse(december.isNull());
        assertEquals(12, december.getMonth());
        assertEquals(11, december.subtract(month).getMonth());
    }
}
