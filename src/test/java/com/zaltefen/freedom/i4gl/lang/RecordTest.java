/*
 * Tests Record both as a holder of a row's column values and as a base class whose public fields
 * receive them. set copies columns into fields in declaration order, converting Java and SQL
 * values and turning each value class's null marker into a null field. getReferences exposes the
 * same fields for storing text, and the getters read a plain record's columns one after another.
 */
package com.zaltefen.freedom.i4gl.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rows read into a record and field text stored through its references, with the value classes'
 * CLASS constants naming no class.
 */
public class RecordTest {

    /**
     * Field order matters: set and getReferences pair columns and references with num, qty, name,
     * day and price in this order.
     */
    public static class Row extends Record {
        public int num;
        public short qty;
        public Char name = new Char(10);
        public Date day = new Date();
        public Decimal price = new Money(8, 2);
    }

    public static class Note extends Record {
        public Object text;
        public int num;
    }

    @BeforeClass
    public static void setContext() {
        Context.setContext(new Context.DefaultContext());
    }

    static Row filled() {
        Row row = new Row();
        // The date column is a java.sql.Date built from the serial's milliseconds, so reading it
        // back must give the same serial.
        row.set(new Record(new Object[] {new Integer(5), new Short((short) 3), "abc",
                new java.sql.Date(Date.getDate(2024, 5, 6).getMillis()), new BigDecimal("12.50")}));
        return row;
    }

    @Test
    public void setReadsAColumnValueIntoEachField() {
        Row row = filled();
        assertEquals(5, row.num);
        assertEquals(3, row.qty);
        assertEquals("abc", row.name.toString().trim());
        assertEquals(Date.getDate(2024, 5, 6).intValue(), row.day.intValue());
        assertEquals(0, new BigDecimal("12.50").compareTo(row.price.toBigDecimal()));
    }

    @Test
    public void nullMarkersOfAColumnSetFieldsNull() {
        Row row = filled();
        // Each column carries the null marker of its own type, and the fields must become null
        // rather than hold those raw values.
        row.set(new Record(new Object[] {new Integer(Int.getNull()), new Short(Shrt.getNull()), Str.getNull(),
                Date.getNull(), Decimal.getNull()}));
        assertTrue(Int.isNull(row.num));
        assertTrue(row.name.isNull());
        assertTrue(row.day.isNull());
        assertTrue(row.price.isNull());
        Row copy = filled();
        // Setting from another filled Row copies its nulls too, replacing the filled price.
        copy.set(row);
        assertTrue(copy.price.isNull());
    }

    @Test
    public void columnValuesShowAsTextAndNullMarkersAsNothing() {
        // A column's null marker shows as empty text, not as the marker's digits.
        assertEquals("5", Str.valueOf((Object) new Integer(5)));
        assertEquals("", Str.valueOf((Object) new Integer(Int.getNull())));
        assertEquals("", Str.valueOf((Object) new Short(Shrt.getNull())));
        assertTrue(Obj.isNull(new Integer(Int.getNull())));
        assertTrue(Obj.isNull(Str.getNull()));
        assertFalse(Obj.isNull(new Short((short) 1)));
    }

    @Test
    public void referencesStoreFieldText() {
        Row row = new Row();
        List references = row.getReferences();
        assertEquals(5, references.size());
        // References come back in field order, so index 0 stores into num and index 4 into price.
        // Text that does not parse returns false.
        assertTrue(((Reference) references.get(0)).store("42"));
        assertTrue(((Reference) references.get(1)).store("7"));
        assertTrue(((Reference) references.get(2)).store("Smith"));
        assertTrue(((Reference) references.get(3)).store("05/06/2024"));
        assertTrue(((Reference) references.get(4)).store("19.95"));
        assertEquals(42, row.num);
        assertEquals(7, row.qty);
        assertEquals("Smith", row.name.toString().trim());
        assertEquals(Date.getDate(2024, 5, 6).intValue(), row.day.intValue());
        assertEquals(0, new BigDecimal("19.95").compareTo(row.price.toBigDecimal()));
        assertFalse(((Reference) references.get(0)).store("4x"));
        assertFalse(((Reference) references.get(4)).store("abc"));
    }

    @Test
    public void gettersConvertColumnValues() {
        // Each getter reads the next column, so the calls must follow the column order: text,
        // short, decimal, then the integer through getObject.
        Record record = new Record(new Object[] {"Lee", new Short((short) 9), new BigDecimal("2.5"), new Integer(7)});
        assertEquals("Lee", record.getChar().toString().trim());
        assertEquals(9, record.getShort());
        assertEquals(0, new BigDecimal("2.5").compareTo(record.getDecimal().toBigDecimal()));
        assertEquals(0, new BigDecimal("7").compareTo(Money.valueOf(record.getObject()).toBigDecimal()));
    }

    @Test
    public void aFieldHoldingNullIsReportedAndTheRestAssignedAndShown() {
        Note note = new Note();
        // The Object field is left null rather than assigned the string, yet its column is still
        // consumed, so num takes 4. toString joins the field values, giving null then 4.
        note.set(new Record(new Object[] {"abc", new Integer(4)}));
        assertEquals(4, note.num);
        assertEquals("null4", note.toString());
    }

    @Test
    public void aNullInARowIsReadAsAValueAndTheValuesAfterItToo() {
        Note note = new Note();
        note.text = "x";
        note.set(new Record(new Object[] {null, new Integer(4)}));
        assertEquals(4, note.num);
        // A null column value comes back as null and still moves past its column, so getInt reads
        // 5.
        Record row = new Record(new Object[] {null, new Integer(5)});
        assertEquals(null, row.getDatetime());
        assertEquals(5, row.getInt());
    }
}
