/*
 * Holds a fixed set of shared qualifier objects, each pairing a digit count with an int constant
 * taken from Datetime for one field: YEAR, MONTH, DAY, HOUR, MINUTE, SECOND or FRACTION. Each
 * field has one DefaultQualifier carrying its implicit width and a SizedQualifier for each
 * explicit width. Callers read a qualifier's width with getSize and its Datetime value with
 * getIntEquivalent. The two classes differ only in type, so code can use instanceof to tell an
 * implicit width from an explicit one.
 */
package com.zaltefen.freedom.i4gl.lang;

/**
 * Only a container for constants; it has no instance members.
 */
public final class Qualifiers {

    /**
     * YEAR defaults to four digits, while MONTH through SECOND default to two. YEAR and YEAR4 hold
     * equal size and int values but are distinct objects of different classes. Neither class
     * overrides equals, so YEAR.equals(YEAR4) is false, and callers that compare qualifiers must
     * compare getSize and getIntEquivalent instead.
     */
    public static final DefaultQualifier YEAR = new DefaultQualifier(4, Datetime.YEAR);
    public static final SizedQualifier YEAR1 = new SizedQualifier(1, Datetime.YEAR);
    public static final SizedQualifier YEAR2 = new SizedQualifier(2, Datetime.YEAR);
    public static final SizedQualifier YEAR3 = new SizedQualifier(3, Datetime.YEAR);
    public static final SizedQualifier YEAR4 = new SizedQualifier(4, Datetime.YEAR);
    public static final SizedQualifier YEAR5 = new SizedQualifier(5, Datetime.YEAR);
    public static final SizedQualifier YEAR6 = new SizedQualifier(6, Datetime.YEAR);
    public static final SizedQualifier YEAR7 = new SizedQualifier(7, Datetime.YEAR);
    public static final SizedQualifier YEAR8 = new SizedQualifier(8, Datetime.YEAR);
    public static final SizedQualifier YEAR9 = new SizedQualifier(9, Datetime.YEAR);

    /**
     * From here through SECOND9 the sized constants of one field all share that field's Datetime
     * value and differ only in size, from 1 to 9.
     */
    public static final DefaultQualifier MONTH = new DefaultQualifier(2, Datetime.MONTH);
    public static final SizedQualifier MONTH1 = new SizedQualifier(1, Datetime.MONTH);
    public static final SizedQualifier MONTH2 = new SizedQualifier(2, Datetime.MONTH);
    public static final SizedQualifier MONTH3 = new SizedQualifier(3, Datetime.MONTH);
    public static final SizedQualifier MONTH4 = new SizedQualifier(4, Datetime.MONTH);
    public static final SizedQualifier MONTH5 = new SizedQualifier(5, Datetime.MONTH);
    public static final SizedQualifier MONTH6 = new SizedQualifier(6, Datetime.MONTH);
    public static final SizedQualifier MONTH7 = new SizedQualifier(7, Datetime.MONTH);
    public static final SizedQualifier MONTH8 = new SizedQualifier(8, Datetime.MONTH);
    public static final SizedQualifier MONTH9 = new SizedQualifier(9, Datetime.MONTH);

    public static final DefaultQualifier DAY = new DefaultQualifier(2, Datetime.DAY);
    public static final SizedQualifier DAY1 = new SizedQualifier(1, Datetime.DAY);
    public static final SizedQualifier DAY2 = new SizedQualifier(2, Datetime.DAY);
    public static final SizedQualifier DAY3 = new SizedQualifier(3, Datetime.DAY);
    public static final SizedQualifier DAY4 = new SizedQualifier(4, Datetime.DAY);
    public static final SizedQualifier DAY5 = new SizedQualifier(5, Datetime.DAY);
    public static final SizedQualifier DAY6 = new SizedQualifier(6, Datetime.DAY);
    public static final SizedQualifier DAY7 = new SizedQualifier(7, Datetime.DAY);
    public static final SizedQualifier DAY8 = new SizedQualifier(8, Datetime.DAY);
    public static final SizedQualifier DAY9 = new SizedQualifier(9, Datetime.DAY);

    public static final DefaultQualifier HOUR = new DefaultQualifier(2, Datetime.HOUR);
    public static final SizedQualifier HOUR1 = new SizedQualifier(1, Datetime.HOUR);
    public static final SizedQualifier HOUR2 = new SizedQualifier(2, Datetime.HOUR);
    public static final SizedQualifier HOUR3 = new SizedQualifier(3, Datetime.HOUR);
    public static final SizedQualifier HOUR4 = new SizedQualifier(4, Datetime.HOUR);
    public static final SizedQualifier HOUR5 = new SizedQualifier(5, Datetime.HOUR);
    public static final SizedQualifier HOUR6 = new SizedQualifier(6, Datetime.HOUR);
    public static final SizedQualifier HOUR7 = new SizedQualifier(7, Datetime.HOUR);
    public static final SizedQualifier HOUR8 = new SizedQualifier(8, Datetime.HOUR);
    public static final SizedQualifier HOUR9 = new SizedQualifier(9, Datetime.HOUR);

    public static final DefaultQualifier MINUTE = new DefaultQualifier(2, Datetime.MINUTE);
    public static final SizedQualifier MINUTE1 = new SizedQualifier(1, Datetime.MINUTE);
    public static final SizedQualifier MINUTE2 = new SizedQualifier(2, Datetime.MINUTE);
    public static final SizedQualifier MINUTE3 = new SizedQualifier(3, Datetime.MINUTE);
    public static final SizedQualifier MINUTE4 = new SizedQualifier(4, Datetime.MINUTE);
    public static final SizedQualifier MINUTE5 = new SizedQualifier(5, Datetime.MINUTE);
    public static final SizedQualifier MINUTE6 = new SizedQualifier(6, Datetime.MINUTE);
    public static final SizedQualifier MINUTE7 = new SizedQualifier(7, Datetime.MINUTE);
    public static final SizedQualifier MINUTE8 = new SizedQualifier(8, Datetime.MINUTE);
    public static final SizedQualifier MINUTE9 = new SizedQualifier(9, Datetime.MINUTE);

    public static final DefaultQualifier SECOND = new DefaultQualifier(2, Datetime.SECOND);
    public static final SizedQualifier SECOND1 = new SizedQualifier(1, Datetime.SECOND);
    public static final SizedQualifier SECOND2 = new SizedQualifier(2, Datetime.SECOND);
    public static final SizedQualifier SECOND3 = new SizedQualifier(3, Datetime.SECOND);
    public static final SizedQualifier SECOND4 = new SizedQualifier(4, Datetime.SECOND);
    public static final SizedQualifier SECOND5 = new SizedQualifier(5, Datetime.SECOND);
    public static final SizedQualifier SECOND6 = new SizedQualifier(6, Datetime.SECOND);
    public static final SizedQualifier SECOND7 = new SizedQualifier(7, Datetime.SECOND);
    public static final SizedQualifier SECOND8 = new SizedQualifier(8, Datetime.SECOND);
    public static final SizedQualifier SECOND9 = new SizedQualifier(9, Datetime.SECOND);

    /**
     * FRACTION differs from the other fields: its default is three digits, and it reuses
     * Datetime.FRACTION3 rather than a single value for the whole field.
     */
    public static final DefaultQualifier FRACTION = new DefaultQualifier(3, Datetime.FRACTION3);
    /**
     * Fraction widths run only from 1 to 5, and each width has its own Datetime constant. For
     * example, FRACTION2 has size 2 and Datetime.FRACTION2. Its int value therefore depends on the
     * width, not only on the field.
     */
    public static final SizedQualifier FRACTION1 = new SizedQualifier(1, Datetime.FRACTION1);
    public static final SizedQualifier FRACTION2 = new SizedQualifier(2, Datetime.FRACTION2);
    public static final SizedQualifier FRACTION3 = new SizedQualifier(3, Datetime.FRACTION3);
    public static final SizedQualifier FRACTION4 = new SizedQualifier(4, Datetime.FRACTION4);
    public static final SizedQualifier FRACTION5 = new SizedQualifier(5, Datetime.FRACTION5);

    
    /**
     * Immutable in use, because no member shown here writes to its fields after construction.
     */
    public static class SizedQualifier {
        /**
         * Digit count, from 1 to 9 in the constants above. The fields have package access, so
         * classes in this package can read them directly, and callers outside it use the getters.
         */
        short size;
        /**
         * The Datetime constant passed in at construction, returned unchanged by getIntEquivalent.
         */
        int intEquivalent;
        /**
         * The constructor has package access, so new qualifiers can only be made inside this
         * package. That is why the constants above are the usual way to get one.
         */
        SizedQualifier(int size, int intEquivalent) {
            // The narrowing cast keeps only the low 16 bits of size. It loses nothing for the
            // widths 1 to 9 used here.
            this.size = (short) size;
            this.intEquivalent = intEquivalent;
        }

        public short getSize() {
            return size;
        }

        public int getIntEquivalent() {
            return intEquivalent;
        }
    }

    /**
     * Adds no state or behaviour of its own. It exists so that the default qualifiers of each
     * field, such as YEAR or FRACTION, have a type separate from the sized ones.
     */
    public static class DefaultQualifier extends SizedQualifier {
        DefaultQualifier(int size, int intEquivalent) {
            super(size, intEquivalent);
        }
    }
}
