/*
 * Converts between the runtime's typed values and JDBC parameters, keyed by Java class. A shared
 * default mapper is filled once in the static block with one Mapping per value class. Each mapping
 * either binds a value into a PreparedStatement column, converting it first through toJDBC, or
 * passes a value read back through fromJDBC. A lookup searches the requested class, then each
 * superclass in turn, and otherwise falls back to a mapping that binds toString() as VARCHAR.
 * Mappers built after the default copy its tables, so their own additions leave the default
 * untouched.
 */
package com.zaltefen.freedom.i4gl.sql;

import com.zaltefen.freedom.i4gl.lang.Bool;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Datetime;
import com.zaltefen.freedom.i4gl.lang.Dbl;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Flt;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Interval;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.lang.Time;
import com.zaltefen.freedom.i4gl.lang.blob.Blob;
import com.zaltefen.freedom.i4gl.lang.blob.Clob;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;

public class TypeMapper {

    public static abstract class Mapping {

        public static int state;

        /**
         * The java.sql.Types code passed to setObject and setNull when this mapping binds a value.
         */
        protected int jdbcType;

        public Mapping(int jdbcType) {
            this.jdbcType = jdbcType;
        }
    }

    public interface MappingFromJDBC {

        public Object fromJDBC(Object obj) throws SQLException;
    }

    public interface MappingToJDBC {

        public void set(PreparedStatement pstmt, int col, Object v) throws SQLException;

        public Object toJDBC(Object obj) throws SQLException;
    }

    public static abstract class DefaultMappingFromJDBC extends Mapping implements MappingFromJDBC {

        public abstract Object fromJDBC(Object obj) throws SQLException;

        public DefaultMappingFromJDBC() {
            // No single target type applies to conversions from JDBC, so Types.OTHER is recorded.
            super(Types.OTHER);
        }
    }

    public static class DefaultMappingToJDBC extends Mapping implements MappingToJDBC {

        /**
         * Binds SQL NULL both for a Java null and for a value whose toJDBC returns null, which is
         * how the registered mappings report their runtime null forms; otherwise setObject gets
         * the converted value with jdbcType.
         */
        public void set(PreparedStatement pstmt, int col, Object v) throws SQLException {

            if (v != null) {
                v = toJDBC(v);
                if (v != null) {
                    pstmt.setObject(col, v, jdbcType);
                    return;
                }
            }
            pstmt.setNull(col, jdbcType);
        }

        /**
         * Identity by default; subclasses override it to unwrap a runtime value or turn its null
         * form into null.
         */
        public Object toJDBC(Object obj) {
            return obj;
        }

        public DefaultMappingToJDBC(int jdbcType) {
            super(jdbcType);
        }
    }

    public static class TwoWayMapping extends DefaultMappingToJDBC implements MappingFromJDBC {

        /**
         * Values read back are handed out unchanged.
         */
        public Object fromJDBC(Object obj) {
            return obj;
        }

        public TwoWayMapping(int jdbcType) {
            super(jdbcType);
        }
    }

    public static TypeMapper defaultMapper;
    private HashMap fromJDBCMappings;
    private HashMap toJDBCMappings;

    /**
     * Used for any class with no mapping on itself or a superclass: it binds obj.toString() as
     * VARCHAR and returns read values as they are. As a TwoWayMapping it satisfies the casts in
     * both getMappingToJDBC and getMappingFromJDBC.
     */
    private static Mapping fallbackMapping = new TwoWayMapping(Types.VARCHAR) {
        public Object toJDBC(Object obj) {
            return obj.toString();
        }
    };

    static {
        // Built while defaultMapper is still null, so the constructor gives it empty tables, which
        // the calls below then fill.
        defaultMapper = new TypeMapper();

        // Str values arrive as plain Strings; one that Str.isNull reports as null is bound as SQL
        // NULL.
        defaultMapper.addMapping(Str.CLASS, new TwoWayMapping(Types.VARCHAR) {
            public Object toJDBC(Object obj) {
                String str = (String) obj;
                return Str.isNull(str) ? null : obj;
            }
        });

        // Char, Decimal, Date, Datetime, Time, Bool, Clob, Blob and Interval use
        // DefaultMappingToJDBC, so addMapping stores them only in the to-JDBC table, and a read
        // lookup finds no entry under these classes themselves.
        defaultMapper.addMapping(Char.CLASS, new DefaultMappingToJDBC(Types.CHAR) {
            public Object toJDBC(Object obj) {
                Char c = (Char) obj;
                return c.isNull() ? null : c.toString();
            }
        });

        defaultMapper.addMapping(Shrt.CLASS, new TwoWayMapping(Types.SMALLINT) {
            public Object toJDBC(Object obj) {
                Short s = (Short) obj;
                return Shrt.isNull(s) ? null : obj;
            }
        });
        defaultMapper.addMapping(Int.CLASS, new TwoWayMapping(Types.INTEGER) {
            public Object toJDBC(Object obj) {
                Integer i = (Integer) obj;
                return Int.isNull(i) ? null : obj;
            }
        });
        defaultMapper.addMapping(Flt.CLASS, new TwoWayMapping(Types.FLOAT) {
            public Object toJDBC(Object obj) {
                Float f = (Float) obj;
                return Flt.isNull(f) ? null : obj;
            }
        });
        defaultMapper.addMapping(Dbl.CLASS, new TwoWayMapping(Types.DOUBLE) {
            public Object toJDBC(Object obj) {
                Double d = (Double) obj;
                return Dbl.isNull(d) ? null : obj;
            }
        });
        defaultMapper.addMapping(Decimal.CLASS, new DefaultMappingToJDBC(Types.DECIMAL) {
            public Object toJDBC(Object obj) {
                Decimal decimal = (Decimal) obj;
                return decimal.isNull() ? null : decimal.toBigDecimal();
            }
        });

        defaultMapper.addMapping(Date.CLASS, new DefaultMappingToJDBC(Types.DATE) {
            public Object toJDBC(Object obj) {
                Date date = (Date) obj;
                return date.isNull() ? null : new java.sql.Date(date.getMillis());
            }
        });
        defaultMapper.addMapping(Datetime.CLASS, new DefaultMappingToJDBC(Types.TIMESTAMP) {
            public Object toJDBC(Object obj) {
                Datetime datetime = (Datetime) obj;
                return datetime.isNull() ? null : new Timestamp(datetime.getMillis());
            }
        });
        defaultMapper.addMapping(Time.CLASS, new DefaultMappingToJDBC(Types.TIME) {
            public Object toJDBC(Object obj) {
                Time time = (Time) obj;
                return time.isNull() ? null : new java.sql.Time(time.getMillis());
            }
        });

        // Booleans are bound as INTEGER through Int.valueOf; unlike the other mappings, this one
        // has no null-form test.
        defaultMapper.addMapping(Bool.CLASS, new DefaultMappingToJDBC(Types.INTEGER) {
            public Object toJDBC(Object obj) {
                return new Integer(Int.valueOf((Boolean) obj));
            }
        });

        defaultMapper.addMapping(Clob.CLASS, new DefaultMappingToJDBC(Types.LONGVARCHAR) {
            // Overrides set rather than toJDBC, so the content is streamed with setAsciiStream and
            // its length instead of going through setObject.
            public void set(PreparedStatement pstmt, int col, Object v) throws SQLException {
                Clob clob = (Clob) v;
                if (clob.isNull()) {
                    pstmt.setNull(col, jdbcType);
                } else {
                    pstmt.setAsciiStream(col, clob.getStream(), clob.length());
                }
            }
        });
        defaultMapper.addMapping(Blob.CLASS, new DefaultMappingToJDBC(Types.LONGVARBINARY) {
            public void set(PreparedStatement pstmt, int col, Object v) throws SQLException {
                Blob blob = (Blob) v;
                if (blob.isNull()) {
                    pstmt.setNull(col, jdbcType);
                } else {
                    pstmt.setBinaryStream(col, blob.getStream(), blob.length());
                }
            }
        });

        // Intervals are sent as their toString() text under VARCHAR.
        defaultMapper.addMapping(Interval.CLASS, new DefaultMappingToJDBC(Types.VARCHAR) {
            public Object toJDBC(Object obj) {
                Interval interval = (Interval) obj;
                return interval.isNull() ? null : interval.toString();
            }
        });
    }

    /**
     * A mapper created after the static block starts with copies of the default tables, so later
     * addMapping calls on it change only its own maps.
     */
    TypeMapper() {
        fromJDBCMappings = new HashMap();
        toJDBCMappings = new HashMap();

        if (defaultMapper != null) {
            fromJDBCMappings.putAll(defaultMapper.fromJDBCMappings);
            toJDBCMappings.putAll(defaultMapper.toJDBCMappings);
        }
    }

    /**
     * A mapping goes into each table whose interface it implements, so a TwoWayMapping lands in
     * both; a later add for the same class replaces the earlier one.
     */
    public void addMapping(Class jtype, Mapping mapping) {
        if (mapping instanceof MappingFromJDBC)
            fromJDBCMappings.put(jtype, mapping);

        if (mapping instanceof MappingToJDBC)
            toJDBCMappings.put(jtype, mapping);
    }

    /**
     * Never returns null, because a lookup that finds nothing ends in the fallback mapping.
     */
    public MappingToJDBC getMappingToJDBC(Class jtype) {
        return (MappingToJDBC) get(toJDBCMappings, jtype, fallbackMapping);
    }

    public MappingFromJDBC getMappingFromJDBC(Class jtype) {
        return (MappingFromJDBC) get(fromJDBCMappings, jtype, fallbackMapping);
    }

    /**
     * Looks up jtype and then its superclass chain in the table passed in, which may hold either
     * direction's mappings. On a complete miss, the fallback is stored under the original class so
     * the next lookup hits at once. For example, a subclass of Decimal misses on its own key and
     * gets Decimal's mapping one step up. Lookups write into the table, including the shared
     * default mapper's.
     */
    protected Object get(HashMap toJDBCMappings2, Class jtype, Mapping fallback) {
        Class origType = jtype;
        Mapping m = null;
        // walk up the class hierarchy until a mapping is found
        while (jtype != null && (m = (Mapping) toJDBCMappings2.get(jtype)) == null)
            jtype = jtype.getSuperclass();
        if (m == null) {
            m = fallback;
            toJDBCMappings2.put(origType, fallback);
        } else if (jtype != origType) {
            toJDBCMappings2.put(jtype, m);
        }
        return m;
    }
}
