/*
 * Opens JDBC connections and runs a 4GL program's SQL through them, converting values between 4GL
 * types and JDBC in both directions. Each public operation first resets the context's error
 * status, then passes any SQLException or IOException to the context's handler and returns null,
 * false or -1 instead of throwing. A per-connection TypeMapper decides how parameters are bound,
 * and loadValues uses it to turn each fetched row into 4GL values. INSERTs run through executeSql
 * record the generated SERIAL value. loadFromFile streams a delimited file into repeated
 * executions of one INSERT that it prepares lazily.
 */
package com.zaltefen.freedom.i4gl.sql;

import com.informix.jdbc.IfxConnection;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Datetime;
import com.zaltefen.freedom.i4gl.lang.Dbl;
import com.zaltefen.freedom.i4gl.lang.Decimal;
import com.zaltefen.freedom.i4gl.lang.Flt;
import com.zaltefen.freedom.i4gl.lang.I4GLType;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Interval;
import com.zaltefen.freedom.i4gl.lang.Lng;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.lang.Time;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

/**
 * A program's connection to a database. The SQL the program passes is sent as it is. SQL errors
 * go to the context's error handler, and a fetch that finds no row reports status 100.
 */
public class DatabaseConnection {

    /**
     * Directions for move; any value other than NEXT, PRIOR or FIRST is handled as LAST.
     */
    private static final int NEXT = 0;
    private static final int PRIOR = 1;
    private static final int FIRST = 2;
    private static final int LAST = 3;

    /**
     * The JDBC connection this object owns; disconnect closes it.
     */
    private Connection connection;
    /**
     * Mapping used by setParameter and selectInto; each instance has its own, so a driver-specific
     * mapping added here affects only this connection.
     */
    private TypeMapper typeMapper;
    /**
     * Stays 0 until an INSERT runs through executeSql, and is reset to 0 by any such INSERT that
     * returns no generated key.
     */
    private int lastSerialNumber;

    DatabaseConnection(Connection connection) {
        this.connection = connection;
        typeMapper = new TypeMapper();
        // INTERVAL values are bound through the Informix driver's own interval types.
        if (connection instanceof IfxConnection) {
            // The Interval mapping is added only when the underlying connection is an
            // IfxConnection; other drivers keep the mapper's default handling of Interval.
            typeMapper.addMapping(Interval.CLASS, new DatabaseConnection$3(Types.VARCHAR));
        }
    }

    /**
     * Opens the named connection with the driver, URL and properties the context gives for it, and
     * registers it in the context's connections.
     */
    public static DatabaseConnection getNewConnection(String name) {
        // The context supplies the driver class, URL and properties for this connection name.
        Context context = Context.getContext();
        return getNewConnection(name, context.getJDBCDriverClass(name), context.getConnectionURL(name),
                context.getConnectionProperties(name));
    }

    /**
     * Only non-null user and password are put into the properties, so a null argument leaves that
     * key out rather than sending an empty value.
     */
    public static DatabaseConnection getNewConnection(String dbName, String driver, String url, String user, String password) {
        Properties props = new Properties();
        if (user != null) {
            props.put("user", user);
        }
        if (password != null) {
            props.put("password", password);
        }
        return getNewConnection(dbName, driver, url, props);
    }

    /**
     * Loads the driver class by name so that it can register with DriverManager, connects, and
     * stores the result in the context's connections under name; on failure the handler is called
     * and null is returned.
     */
    static DatabaseConnection getNewConnection(String name, String driver, String url, Properties props) {
        Context context = Context.getContext();
        try {
            Class.forName(driver);
            DatabaseConnection database = new DatabaseConnection(
                    DriverManager.getConnection(url, props == null ? new Properties() : props));
            context.getConnections().put(name, database);
            return database;
        } catch (ClassNotFoundException e) {
            context.handleException(e);
        } catch (SQLException e) {
            context.handleException(e);
        }
        return null;
    }

    /**
     * Closes every connection in the map and empties it. The map may be null.
     */
    public static void disconnect(Map connections) {
        // A null map is a no-op.
        if (connections == null) {
            return;
        }
        for (Iterator i = connections.values().iterator(); i.hasNext();) {
            DatabaseConnection database = (DatabaseConnection) i.next();
            // The entry leaves the map before close is attempted, so the map ends up empty even
            // when a close fails and its error goes to the handler.
            i.remove();
            try {
                database.connection.close();
            } catch (SQLException e) {
                Context.getContext().handleException(e);
            }
        }
    }

    /**
     * Reads the current row. A SQL NULL becomes the 4GL null of the column's type, so no element
     * is null.
     */
    public static Object[] loadValues(ResultSet rs, TypeMapper mapper) throws SQLException {
        if (mapper == null) {
            mapper = TypeMapper.defaultMapper;
        }
        ResultSetMetaData metaData = rs.getMetaData();
        // Each element holds the converted value of the column at the same position, with index 0
        // for column 1.
        Object[] values = new Object[metaData.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            int type = metaData.getColumnType(i + 1);
            Object value = rs.getObject(i + 1);
            if (value == null) {
                values[i] = getNull(type);
            } else {
                // A SMALLINT is a 4GL Shrt, whatever boxed type the driver reads it as.
                if ((type == Types.SMALLINT || type == Types.TINYINT) && value instanceof Number) {
                    // For example, a driver that reads a SMALLINT as Integer 5 yields Short 5
                    // here, so the class lookup below finds the Short mapping.
                    value = new Short(((Number) value).shortValue());
                }
                // The conversion is chosen by the runtime class of the JDBC value, not by the
                // column type.
                values[i] = mapper.getMappingFromJDBC(value.getClass()).fromJDBC(value);
            }
        }
        return values;
    }

    /**
     * Maps a JDBC column type to the null value of the matching 4GL type; CHAR, VARCHAR and any
     * type not listed get the Str null.
     */
    static Object getNull(int type) {
        switch (type) {
            case Types.TINYINT:
            case Types.SMALLINT:
                return new Short(Shrt.getNull());
            case Types.INTEGER:
                return new Integer(Int.getNull());
            case Types.BIGINT:
                return new Long(Lng.getNull());
            case Types.REAL:
                return new Float(Flt.getNull());
            case Types.FLOAT:
            case Types.DOUBLE:
                return new Double(Dbl.getNull());
            case Types.DECIMAL:
            case Types.NUMERIC:
                return Decimal.getNull();
            case Types.DATE:
                return Date.getNull();
            case Types.TIME:
                return Time.getNull();
            case Types.TIMESTAMP:
                return Datetime.getNull();
            default:
                return Str.getNull();
        }
    }

    public PreparedStatement prepareStatement(String sql) {
        // Defaults to a forward-only, read-only result set, so movePrior, moveFirst and moveLast
        // need a statement prepared with a scrollable type.
        return prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) {
        Context context = Context.getContext();
        context.resetErrorStatus();
        try {
            // Returns null after reporting the error.
            return prepare(sql, resultSetType, resultSetConcurrency);
        } catch (SQLException e) {
            context.handleException(e);
            return null;
        }
    }

    // An INSERT is prepared so that the SERIAL value it generates can be read back.
    private PreparedStatement prepare(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        if (isInsert(sql)) {
            // For an INSERT, the requested result-set type and concurrency are not passed on.
            return connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
        }
        return connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    private static boolean isInsert(String sql) {
        // Case-insensitive match on the first six characters after trimming, so leading whitespace
        // and lowercase "insert" are both accepted.
        return sql.trim().regionMatches(true, 0, "INSERT", 0, 6);
    }

    public ResultSet openCursor(PreparedStatement ps) {
        // Executes with no parameters bound.
        return openCursor(ps, null);
    }

    public ResultSet openCursor(PreparedStatement ps, Object[] params) {
        Context context = Context.getContext();
        context.resetErrorStatus();
        try {
            // A null params array binds nothing.
            setParameters(ps, params);
            // Returns null after reporting the error; the statement stays open and is still the
            // caller's to close.
            return ps.executeQuery();
        } catch (SQLException e) {
            context.handleException(e);
            return null;
        }
    }

    public boolean moveNext(ResultSet rs) {
        return move(rs, NEXT);
    }

    public boolean movePrior(ResultSet rs) {
        return move(rs, PRIOR);
    }

    public boolean moveFirst(ResultSet rs) {
        return move(rs, FIRST);
    }

    public boolean moveLast(ResultSet rs) {
        return move(rs, LAST);
    }

    private boolean move(ResultSet rs, int direction) {
        Context context = Context.getContext();
        context.resetErrorStatus();
        try {
            boolean found;
            switch (direction) {
                case NEXT:
                    // Each ResultSet call returns false when no row is there, for example next
                    // past the last row or previous before the first.
                    found = rs.next();
                    break;
                case PRIOR:
                    found = rs.previous();
                    break;
                case FIRST:
                    found = rs.first();
                    break;
                default:
                    found = rs.last();
                    break;
            }
            if (found) {
                return true;
            }
            // Running off the result is reported as not found, not as a SQL error, and the method
            // returns false.
            context.handleException(new NotFoundException());
        } catch (SQLException e) {
            context.handleException(e);
        }
        return false;
    }

    public void close(ResultSet rs) {
        // A null result set, as returned by openCursor after an error, is ignored.
        if (rs == null) {
            return;
        }
        try {
            rs.close();
        } catch (SQLException e) {
            Context.getContext().handleException(e);
        }
    }

    public void close(PreparedStatement ps) {
        // Accepts the null that prepareStatement returns after an error.
        if (ps == null) {
            return;
        }
        try {
            ps.close();
        } catch (SQLException e) {
            Context.getContext().handleException(e);
        }
    }

    public int executeSql(String sql) {
        // Runs the statement without binding any parameters.
        return executeSql(sql, null);
    }

    /**
     * Runs a statement that returns no rows and gives its update count, or -1 after an error.
     */
    public int executeSql(String sql, Object[] params) {
        Context context = Context.getContext();
        context.resetErrorStatus();
        PreparedStatement ps = null;
        try {
            // Goes through prepare, so an INSERT is prepared with RETURN_GENERATED_KEYS and its
            // key can be read below.
            ps = prepare(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            setParameters(ps, params);
            ps.execute();
            if (isInsert(sql)) {
                // Reset first so that an INSERT that returns no key leaves 0, not the previous
                // INSERT's value.
                lastSerialNumber = 0;
                ResultSet keys = ps.getGeneratedKeys();
                if (keys.next()) {
                    lastSerialNumber = keys.getInt(1);
                }
                keys.close();
            }
            // The update count follows execute; -1 is returned both after an error and when the
            // driver reports no count.
            return ps.getUpdateCount();
        } catch (SQLException e) {
            context.handleException(e);
            return -1;
        } finally {
            // The statement is closed whether execution succeeded or failed.
            close(ps);
        }
    }

    /**
     * Runs a query for a single row and gives it as a record, or null (status 100) when there is
     * no row.
     */
    public Record selectInto(String sql, Object[] params) {
        Context context = Context.getContext();
        context.resetErrorStatus();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = prepare(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            setParameters(ps, params);
            rs = ps.executeQuery();
            // Only the first row is read; any further rows are ignored.
            if (rs.next()) {
                return new Record(loadValues(rs, typeMapper));
            }
            // No row gives status 100 through the handler and a null result.
            context.handleException(new NotFoundException());
        } catch (SQLException e) {
            context.handleException(e);
        } finally {
            // Result set first, then its statement.
            close(rs);
            close(ps);
        }
        return null;
    }

    /**
     * The SERIAL value the last INSERT run through executeSql generated.
     */
    public int getLastSerialNumber() {
        // Not changed by loadFromFile or by statements run through prepareStatement.
        return lastSerialNumber;
    }

    /**
     * LOAD FROM file INSERT INTO table: each line of the file is a row whose fields each end with
     * the delimiter. A backslash takes the next character as data. An empty field is NULL.
     */
    public void loadFromFile(String file, String insertPrefix, char delimiter) {
        Context context = Context.getContext();
        context.resetErrorStatus();
        IOFile ioFile = null;
        PreparedStatement ps = null;
        try {
            // The file is opened read-only; a missing file raises FileNotFoundException, which
            // goes to the IOException handler.
            ioFile = new IOFile(new File(file));
            LinkedList columns = new LinkedList();
            ColumnLoader column = new ColumnLoader(0);
            int c;
            while ((c = ioFile.read()) != -1) {
                if (c == '\\') {
                    // Records where the escape character sits, counted from the field start and
                    // reduced by the escapes already dropped. For the field a\|b at offset 0, the
                    // backslash gives position 2-1-0-0 = 1, and the field text becomes a|b.
                    column.skipPositions.add(new Integer((int) (ioFile.getFilePointer() - 1 - column.start) - column.skipPositions.size()));
                    // Consumes the escaped character so that a delimiter or newline after the
                    // backslash stays data.
                    ioFile.read();
                } else if (c == delimiter) {
                    // For example, a field starting at 0 whose delimiter is read with the pointer
                    // now at 5 has length 4, which excludes the delimiter.
                    column.length = ioFile.getFilePointer() - 1 - column.start;
                    columns.add(column);
                    column = new ColumnLoader(ioFile.getFilePointer());
                } else if (c == '\n') {
                    // A line with no delimiter produces no fields and is skipped. Text after the
                    // last delimiter on a line is not added as a field.
                    if (!columns.isEmpty()) {
                        if (ps == null) {
                            // insertPrefix is followed directly by VALUES, so it must end with a
                            // space. A first row with 3 fields gives VALUES (?, ?, ?).
                            StringBuffer sql = new StringBuffer(insertPrefix).append("VALUES (?");
                            for (int i = 1; i < columns.size(); i++) {
                                sql.append(", ?");
                            }
                            // Prepared once, from the field count of the first non-empty line, and
                            // reused for every later line.
                            ps = prepare(sql.append(")").toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                        }
                        for (int i = 0; i < columns.size(); i++) {
                            ((ColumnLoader) columns.get(i)).set(ps, i + 1, ioFile);
                        }
                        ps.executeUpdate();
                        // Clearing the list starts the next row; the new ColumnLoader below begins
                        // just after the newline.
                        columns.clear();
                    }
                    column = new ColumnLoader(ioFile.getFilePointer());
                }
            }
        } catch (SQLException e) {
            context.handleException(e);
        } catch (IOException e) {
            context.handleException(e);
        } finally {
            // Closes the statement, which is null if no row was loaded, and then the file; an
            // error while closing the file is ignored.
            close(ps);
            if (ioFile != null) {
                try {
                    ioFile.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Binds the parameters in order. A record stands for all its fields.
     */
    void setParameters(PreparedStatement ps, Object[] params) throws SQLException {
        // A null array binds nothing.
        if (params == null) {
            return;
        }
        int index = 1;
        for (int i = 0; i < params.length; i++) {
            if (params[i] instanceof Record) {
                Record record = (Record) params[i];
                // The record is reset before its fields are read in order with getObject and reset
                // again afterward. For params {record of 3 fields, x}, the fields go to indexes 1
                // to 3 and x to index 4.
                record.reset();
                for (int j = 0, n = record.getSize(); j < n; j++) {
                    setParameter(ps, index++, record.getObject());
                }
                record.reset();
            } else {
                setParameter(ps, index++, params[i]);
            }
        }
    }

    /**
     * Binds a value through the mapping of its class. A class with no mapping of its own is bound
     * as its mapping would: its 4GL null as SQL NULL, and otherwise the JDBC form the value offers.
     */
    void setParameter(PreparedStatement ps, int index, Object value) throws SQLException {
        // A null value looks up the Object.class mapping.
        TypeMapper.MappingToJDBC mapping = typeMapper.getMappingToJDBC(value == null ? Object.class : value.getClass());
        // The mapping is used directly for null or when the class has its own mapping. Otherwise
        // the fallback is Object.class's, and the checks below choose the JDBC type from the
        // value's class.
        if (value == null || mapping != typeMapper.getMappingToJDBC(Object.class)) {
            mapping.set(ps, index, value);
            return;
        }
        int type = Types.VARCHAR;
        Object v;
        // Date, Datetime and Time are tested before the general I4GLType branch, and Char before
        // it as well, so each gets its own SQL type; other I4GLType values are bound as VARCHAR
        // text.
        if (value instanceof Date) {
            type = Types.DATE;
            v = ((Date) value).isNull() ? null : new java.sql.Date(((Date) value).getMillis());
        } else if (value instanceof Decimal) {
            type = Types.DECIMAL;
            v = ((Decimal) value).isNull() ? null : ((Decimal) value).toBigDecimal();
        } else if (value instanceof Datetime) {
            type = Types.TIMESTAMP;
            v = ((Datetime) value).isNull() ? null : new Timestamp(((Datetime) value).getMillis());
        } else if (value instanceof Time) {
            type = Types.TIME;
            v = ((Time) value).isNull() ? null : new java.sql.Time(((Time) value).getMillis());
        } else if (value instanceof Char) {
            type = Types.CHAR;
            v = ((Char) value).isNull() ? null : value.toString();
        } else if (value instanceof I4GLType) {
            v = ((I4GLType) value).isNull() ? null : value.toString();
        } else if (value instanceof Integer) {
            type = Types.INTEGER;
            // Boxed primitives equal to their 4GL null value become SQL NULL of the matching type.
            v = Int.isNull((Integer) value) ? null : value;
        } else if (value instanceof Short) {
            type = Types.SMALLINT;
            v = Shrt.isNull((Short) value) ? null : value;
        } else if (value instanceof Float) {
            type = Types.FLOAT;
            v = Flt.isNull((Float) value) ? null : value;
        } else if (value instanceof Double) {
            type = Types.DOUBLE;
            v = Dbl.isNull((Double) value) ? null : value;
        } else if (value instanceof Boolean) {
            type = Types.INTEGER;
            // A Boolean is bound as INTEGER through Int.valueOf and never as NULL.
            v = new Integer(Int.valueOf((Boolean) value));
        } else if (value instanceof String) {
            v = Str.isNull((String) value) ? null : value;
        } else {
            // Any other object is bound as its toString text, as VARCHAR.
            v = value.toString();
        }
        if (v == null) {
            // setNull keeps the SQL type chosen above, which some drivers require.
            ps.setNull(index, type);
        } else {
            ps.setObject(index, v, type);
        }
    }

    /**
     * One field of a row read by LOAD: where its text lies in the file, and the positions of the
     * escape characters to drop from it.
     */
    class ColumnLoader {
        /**
         * Byte offset in the file where the field's text begins, just after the previous delimiter
         * or newline.
         */
        long start;
        /**
         * Raw byte count of the field including escape backslashes; 0 means the field was empty.
         */
        long length;
        /**
         * Integer positions produced by loadFromFile, one per dropped escape character.
         */
        LinkedList skipPositions = new LinkedList();

        ColumnLoader(long start) {
            this.start = start;
        }

        void set(PreparedStatement ps, int param, IOFile ioFile) throws SQLException, IOException {
            // The target type is taken from the prepared statement's parameter metadata, not from
            // the file.
            int type = ps.getParameterMetaData().getParameterType(param);
            if (length == 0) {
                // An empty field is bound as NULL of the parameter's type.
                ps.setNull(param, type);
                return;
            }
            // Bytes of data after the escapes are dropped; for a\|b, 4 - 1 = 3.
            int size = (int) length - skipPositions.size();
            InputStream in = new DatabaseConnection$6(skipPositions, new DatabaseConnection$9(ioFile, start, length));
            switch (type) {
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                case Types.BLOB:
                    // BYTE fields are written in hexadecimal.
                    ps.setBinaryStream(param, new DatabaseConnection$5(this, in), size / 2);
                    break;
                case Types.LONGVARCHAR:
                case Types.CLOB:
                    ps.setAsciiStream(param, in, size);
                    break;
                default:
                    // Reads until size bytes arrive or the stream ends, and builds the string from
                    // the bytes actually read using the platform default charset.
                    byte[] text = new byte[size];
                    int read = 0;
                    int n;
                    while (read < size && (n = in.read(text, read, size - read)) != -1) {
                        read += n;
                    }
                    ps.setString(param, new String(text, 0, read));
                    break;
            }
        }

        int convertDigit(char c) {
            // Value of a hexadecimal digit in either case, or -1 for any other character.
            return Character.digit(c, 16);
        }
    }

    /**
     * The file LOAD reads.
     */
    static class IOFile extends RandomAccessFile {
        /**
         * The file is opened in mode "r", so LOAD only reads it.
         */
        IOFile(File file) throws FileNotFoundException {
            super(file, "r");
        }
    }
}
