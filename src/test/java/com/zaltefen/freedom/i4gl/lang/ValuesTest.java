/*
 * Spot checks of the value classes: Char equality and hashing, range limits that become null
 * markers, and null-aware comparison. It also covers Decimal rounding and arithmetic edge cases,
 * Datetime and Time built from java.util and java.sql values, Str pattern matching and Clob
 * reading from memory.
 */
package com.zaltefen.freedom.i4gl.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Conversions, comparisons and formatting of the value classes.
 */
public class ValuesTest {

    @BeforeClass
    public static void setContext() {
        Context.setContext(new Context.DefaultContext());
    }

    @Test
    public void charsEqualWithoutTheirTrailingBlanksFindEachOtherInAHashSet() {
        Char shortChar = new Char(5);
        shortChar.set("ab");
        Char longChar = new Char(8);
        longChar.set("ab");
        HashSet set = new HashSet();
        set.add(shortChar);
        // The lengths differ, so the HashSet lookup works only if hashCode ignores trailing blanks
        // as equals does.
        assertTrue(shortChar.equals(longChar));
        assertTrue(set.contains(longChar));
    }

    @Test
    public void integersBelowTheRangeBecomeNullInsteadOfWrapping() {
        // -3000000000 is below the int range and becomes the null marker instead of wrapping,
        // while -2147483647 stays an ordinary value. The same holds for a short at -32767, whether
        // the value is given as a long, int, double or through Decimal.
        assertTrue(Int.isNull(Int.valueOf(-3000000000L)));
        assertEquals(-2147483647, Int.valueOf(-2147483647L));
        assertTrue(Shrt.isNull(Shrt.valueOf(-40000L)));
        assertTrue(Shrt.isNull(Shrt.valueOf(-40000)));
        assertTrue(Shrt.isNull(Shrt.valueOf(-40000.0)));
        assertEquals(-32767, Shrt.valueOf(-32767L));
        assertTrue(Shrt.isNull(new Decimal(12, 0).set("-100000").shortValue()));
        assertTrue(Int.isNull(new Decimal(12, 0).set("-3000000000").intValue()));
        assertEquals(-32767, new Decimal(12, 0).set("-32767").shortValue());
    }

    @Test
    public void notEqualsWithANullOperandIsFalse() {
        // A comparison with a null operand is not true, so notEquals gives false whichever side is
        // null.
        assertFalse(Dbl.notEquals(Dbl.getNull(), 1.0));
        assertFalse(Dbl.notEquals(1.0, Dbl.getNull()));
        assertTrue(Dbl.notEquals(1.0, 2.0));
    }

    @Test
    public void formattingAnUnroundedResultLeavesItsValue() {
        Decimal third = new Decimal(5, 2).set("1").divide(new Decimal(5, 2).set("3"));
        BigDecimal value = third.toBigDecimal();
        assertEquals("0.33", third.format("").trim());
        // Formatting rounds only the text; the stored quotient keeps its unrounded value.
        assertEquals(value, third.toBigDecimal());
    }

    @Test
    public void datetimeFromATimestampCountsItsMillisecondsOnce() {
        Timestamp timestamp = Timestamp.valueOf("2024-03-04 10:20:30.250");
        Datetime datetime = new Datetime(Datetime.YEAR, Datetime.FRACTION3);
        datetime.set(timestamp);
        // Timestamp.getTime already includes the 250 ms, so the datetime must match it exactly.
        assertEquals(timestamp.getTime(), datetime.getMillis());
    }

    @Test
    public void aRemainderByZeroIsNull() {
        assertTrue(new Decimal(5, 0).set("7").mod(new Decimal(5, 0).set("0")).isNull());
    }

    @Test
    public void aTimeFromADateIsItsTimeOfDay() {
        // One second before the epoch must wrap to 23:59:59 of the previous day, and exactly one
        // day of milliseconds to hour 0.
        Time time = new Time().set(new java.util.Date(-1000L));
        assertEquals("23:59:59", time.getHour() + ":" + time.getMinute() + ":" + time.getSecond());
        time.set(new java.util.Date(24L * 60 * 60 * 1000));
        assertEquals(0, time.getHour());
    }

    @Test
    public void aTimeWithoutAColonIsNull() {
        // A bare number with no colon does not parse as a time and leaves it null.
        assertTrue(new Time().set("12").isNull());
        assertFalse(new Time().set("12:30:15").isNull());
    }

    @Test
    public void aDashFirstInABracketSetStandsForItself() {
        // A dash right after the opening bracket is a literal member, while a dash between two
        // letters still forms a range.
        assertTrue(Str.matches("-", "[-a]"));
        assertTrue(Str.matches("a", "[-a]"));
        assertFalse(Str.matches("5", "[-a]"));
        assertTrue(Str.matches("b", "[a-c]"));
    }

    @Test
    public void aClobSubstringFromAnOffsetIsThatText() {
        com.zaltefen.freedom.i4gl.lang.blob.Clob text = new com.zaltefen.freedom.i4gl.lang.blob.Clob();
        // The clob is placed in memory before set. substring takes a start and an end offset, here
        // 6 and 11 of "hello world".
        text.locateInMemory();
        text.set(new java.io.ByteArrayInputStream("hello world".getBytes()));
        assertEquals("world", text.substring(6, 11));
    }

    @Test
    public void aClobLongerThanABlockKeepsACharacterThatSpansTwoBlocks() {
        StringBuffer value = new StringBuffer("a");
        for (int i = 0; i < 1500; i++)
            value.append('\u00e9');
        // The bytes and the expected string both use the default charset. With a multibyte charset
        // such as UTF-8 each é takes two bytes, so one can straddle a block boundary and must
        // still come back whole.
        byte[] bytes = value.toString().getBytes();
        com.zaltefen.freedom.i4gl.lang.blob.Clob text = new com.zaltefen.freedom.i4gl.lang.blob.Clob();
        text.locateInMemory();
        text.set(bytes);
        assertEquals(new String(bytes), text.toString());
    }

    @Test
    public void aStringThatIsNoNumberGivesANullDecimal() {
        // "12-" is not a number, so the sum is null rather than an error.
        assertTrue(new Decimal(5, 0).set("7").add("12-").isNull());
    }
}
