/*
 * Checks the serial day numbers behind Date and the default way it reads text. getDate turns a
 * year, month and day into a serial, and the Date(int) constructor splits a serial back into
 * fields. A DefaultContext is installed once before any test runs.
 */
package com.zaltefen.freedom.i4gl.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The day-count tables: day 1 is 1900-01-01, and a serial resolves back to its year, month and day.
 */
public class DateTest {

    @BeforeClass
    public static void setContext() {
        Context.setContext(new Context.DefaultContext());
    }

    /**
     * Checks both directions for one day, so an error in either the forward count or the split
     * back into fields fails the test.
     */
    static void assertDate(int serial, int year, int month, int day) {
        assertEquals(serial, Date.getDate(year, month, day).intValue());
        Date date = new Date(serial);
        assertEquals(year, date.getYear());
        assertEquals(month, date.getMonth());
        assertEquals(day, date.getDayOfMonth());
    }

    @Test
    public void serialsFollowTheGregorianCalendar() {
        assertDate(1, 1900, 1, 1);
        assertDate(59, 1900, 2, 28);
        // January's 31 days plus February's 28 make 59, so March 1 is day 60.
        assertDate(60, 1900, 3, 1); // 1900 is no leap year
        assertDate(36584, 2000, 2, 29); // 2000 is one
        assertDate(45350, 2024, 2, 29);
        assertDate(45656, 2024, 12, 31);
        assertDate(-693594, 1, 1, 1);
        assertEquals(Date.getDate(2024, 3, 1).intValue(), Date.getDate(2024, 2, 29).intValue() + 1);
        assertEquals(4, Date.getDate(2024, 2, 29).getDayOfWeek()); // a Thursday
    }

    @Test
    public void defaultDBDateReadsMonthDayYear() {
        assertEquals(5, Date.getDefaultDBDate().length());
        Date date = new Date();
        assertTrue(date.store("03/04/2024"));
        assertEquals(3, date.getMonth());
        assertEquals(4, date.getDayOfMonth());
        // Month 13 and day 45 are out of range, so store reports failure.
        assertFalse(date.store("13/45/2024"));
    }
}
