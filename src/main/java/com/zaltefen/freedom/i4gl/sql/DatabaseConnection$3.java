/*
 * Binds an interval value to a parameter of an Informix prepared statement. set sends SQL NULL for
 * a null reference or a null interval. Otherwise it builds a year-month or day-fraction driver
 * interval from the value's qualifier and serial, and toQualifierByte translates each end of the
 * qualifier.
 */
package com.zaltefen.freedom.i4gl.sql;

import com.zaltefen.freedom.i4gl.lang.Datetime;
import com.zaltefen.freedom.i4gl.lang.Interval;
import com.informix.jdbc.IfxPreparedStatement;
import com.informix.lang.IntervalDF;
import com.informix.lang.IntervalYM;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Helper class to save INTERVAL-type objects to the database.
 */
class DatabaseConnection$3 extends TypeMapper.DefaultMappingToJDBC {

    DatabaseConnection$3(int jdbcType) {
        super(jdbcType);
    }

    /**
     * Casts st to IfxPreparedStatement and value to Interval, so a statement or value of another
     * class raises ClassCastException.
     */
    public void set(PreparedStatement st, int param, Object value) throws SQLException {
        if (value == null) {
            st.setNull(param, Types.VARCHAR);
            return;
        }
        Interval interval = (Interval) value;
        if (interval.isNull()) {
            st.setNull(param, Types.VARCHAR);
            return;
        }
        // The qualifier size and both ends are narrowed to bytes because setQualifier takes byte
        // arguments.
        int size = (byte) interval.getQualifierSize();
        byte first = toQualifierByte(interval.getFirstQualifier());
        byte second = toQualifierByte(interval.getSecondQualifier());
        // Month intervals go to IntervalYM and all others go to IntervalDF; in both cases the
        // serial is cast to int and passed as the second argument of set.
        if (interval.isMonthInterval()) {
            IntervalYM iym = new IntervalYM();
            iym.setQualifier((byte) size, first, second);
            iym.set(0, (int) interval.getSerial());
            ((IfxPreparedStatement) st).setIntervalYM(param, iym);
        } else {
            IntervalDF idf = new IntervalDF();
            idf.setQualifier((byte) size, first, second);
            idf.set(0L, (int) interval.getSerial());
            ((IfxPreparedStatement) st).setIntervalDF(param, idf);
        }
    }

    // Maps an I4GL qualifier code to the Informix time unit code.
    byte toQualifierByte(int qualifier) {
        // Whole units are spaced two apart and fractions one apart, so a DAY TO SECOND qualifier
        // maps to 4 and 10. Unknown codes fall back to 0, the same code as YEAR.
        switch (qualifier) {
            case Datetime.YEAR:
                return 0;
            case Datetime.MONTH:
                return 2;
            case Datetime.DAY:
                return 4;
            case Datetime.HOUR:
                return 6;
            case Datetime.MINUTE:
                return 8;
            case Datetime.SECOND:
                return 10;
            case Datetime.FRACTION1:
                return 11;
            case Datetime.FRACTION2:
                return 12;
            case Datetime.FRACTION3:
                return 13;
            case Datetime.FRACTION4:
                return 14;
            case Datetime.FRACTION5:
                return 15;
            default:
                return 0;
        }
    }
}
