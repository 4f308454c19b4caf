/*
 * Exercises DatabaseConnection against the "stores" connection, whose driver and URL come from
 * connections.properties on the class path. A test Context is put in place of the singleton so
 * that every error or not-found result shows up as a status code. The class set-up creates and
 * fills dc_load. The tests cover LOAD from temporary .unl files, scrollable cursors, SELECT INTO,
 * binding of 4GL values and records, and inserts into a SERIAL column. The tear-down drops the
 * tables, closes the connections and restores the earlier Context.
 */
package com.zaltefen.freedom.i4gl.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Money;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs LOAD, cursors, SELECT INTO and an INSERT into a SERIAL through the "stores" connection
 * the settings file names.
 */
public class DatabaseConnectionTest {

    /** Keeps the status the way the application's error handler does: 100 for not found. */
    static class TestContext extends Context {
        /**
         * Holds the <name>.driver and <name>.url entries that connect loads from
         * connections.properties.
         */
        Properties settings = new Properties();
        /**
         * DatabaseConnection.getNewConnection registers each new connection here under its name,
         * as connect checks for "stores".
         */
        Map connections = new HashMap();
        int status;
        Exception lastException;

        public String getJDBCDriverClass(String name) {
            return settings.getProperty(name + ".driver");
        }

        public String getConnectionURL(String name) {
            return settings.getProperty(name + ".url");
        }

        public Properties getConnectionProperties(String name) {
            return new Properties();
        }

        public void resetErrorStatus() {
            status = 0;
        }

        public void handleException(Exception exc) {
            // A NotFoundException gives 100 and any other exception -1, so a test can tell "no
            // row" from a failure.
            status = exc instanceof NotFoundException ? 100 : -1;
            lastException = exc;
        }

        public DatabaseConnection getDBConnection() {
            return null;
        }

        public void setDBConnection(DatabaseConnection connection) {
        }

        public DatabaseConnection getDefaultDBConnection() {
            return null;
        }

        public void setDefaultDBConnection(DatabaseConnection connection) {
        }

        public Map getConnections() {
            return connections;
        }

        public char getDBDelimiter() {
            return '|';
        }

        public String getDBDate() {
            return "";
        }
    }

    /** A record of two fields, bound as two parameters. */
    public static class Row extends Record {
        public Integer num = new Integer(3);
        public String name = "Anna";
    }

    /** A record of a SMALLINT and an INTEGER column. */
    public static class Numbers extends Record {
        public short small;
        public int whole;
    }

    static TestContext context = new TestContext();
    static Object previousContext;
    static DatabaseConnection db;

    // The context is a singleton set once: the test puts its own in place and gives the earlier one back.
    static Field contextInstance() throws Exception {
        // Reflection reaches the private static field, so the test can install its own context and
        // disconnect can restore the saved one.
        Field instance = Context.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance;
    }

    @BeforeClass
    public static void connect() throws Exception {
        com.zaltefen.freedom.i4gl.lang.Context.setContext(new com.zaltefen.freedom.i4gl.lang.Context.DefaultContext());
        previousContext = contextInstance().get(null);
        contextInstance().set(null, context);
        InputStream in = DatabaseConnectionTest.class.getClassLoader().getResourceAsStream("connections.properties");
        context.settings.load(in);
        in.close();
        db = DatabaseConnection.getNewConnection("stores");
        assertTrue(context.connections.get("stores") == db);
        db.executeSql("DROP TABLE IF EXISTS dc_load");
        db.executeSql("CREATE TABLE dc_load (num INTEGER, name CHAR(12), price DECIMAL(8,2), note VARCHAR(20))");
        // The Row record binds as its two fields, num 3 and name Anna, and the two nulls fill the
        // last two of the four placeholders; recordParameterStandsForItsFields reads this row
        // back.
        db.executeSql("INSERT INTO dc_load VALUES (?, ?, ?, ?)", new Object[] {new Row(), null, null});
        assertEquals(0, context.status);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        db.executeSql("DROP TABLE IF EXISTS dc_load");
        db.executeSql("DROP TABLE IF EXISTS dc_cursor");
        DatabaseConnection.disconnect(context.connections);
        contextInstance().set(null, previousContext);
    }

    static File unl(String text) throws Exception {
        // The file is removed when the JVM exits, and the text is written as plain US-ASCII bytes.
        File file = File.createTempFile("dctest", ".unl");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("US-ASCII"));
        out.close();
        return file;
    }

    @Test
    public void loadInsertsEachLineAndDropsEscapes() throws Exception {
        // In the file, \| is a literal bar inside the name and \\ a single backslash, and each
        // line ends with a bar; the second line leaves price and note empty.
        File file = unl("10|Smith\\|Jones|12.50|a\\\\b|\n11|Lee|||\n");
        db.loadFromFile(file.getPath(), "INSERT INTO dc_load ", '|');
        assertEquals(0, context.status);
        Record row = db.selectInto("SELECT name, price, note FROM dc_load WHERE num = ?", new Object[] {new Integer(10)});
        // name is CHAR(12), so it comes back blank-padded and is trimmed, while note is VARCHAR
        // and is compared as read. The getters are called in the order of the selected columns.
        assertEquals("Smith|Jones", row.getString().trim());
        assertEquals(0, new java.math.BigDecimal("12.50").compareTo(row.getDecimal().toBigDecimal()));
        assertEquals("a\\b", row.getString());
        // empty fields are NULL, read back as 4GL nulls
        row = db.selectInto("SELECT price, note FROM dc_load WHERE num = 11", null);
        assertTrue(row.getDecimal().isNull());
        assertTrue(Str.isNull(row.getString()));
    }

    @Test
    public void loadOfMissingFileGoesToHandler() {
        // A missing file is not a NotFoundException, so the handler sets -1.
        db.loadFromFile("no-such-file.unl", "INSERT INTO dc_load ", '|');
        assertEquals(-1, context.status);
    }

    @Test
    public void cursorMovesAndReportsNotFound() throws Exception {
        db.executeSql("DROP TABLE IF EXISTS dc_cursor");
        db.executeSql("CREATE TABLE dc_cursor (n INTEGER)");
        for (int i = 1; i <= 3; i++) {
            db.executeSql("INSERT INTO dc_cursor VALUES (?)", new Object[] {new Integer(i)});
        }
        // Scroll-insensitive is needed because the test moves back with moveFirst, moveLast and
        // movePrior; with n >= 2 the cursor holds 2 and 3.
        PreparedStatement ps = db.prepareStatement("SELECT n FROM dc_cursor WHERE n >= ? ORDER BY n",
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet rs = db.openCursor(ps, new Object[] {new Integer(2)});
        assertTrue(db.moveFirst(rs));
        assertEquals(2, new Record(rs).getInt());
        assertTrue(db.moveNext(rs));
        // Moving past 3 fails and reports not found as status 100.
        assertFalse(db.moveNext(rs));
        assertEquals(100, context.status);
        assertTrue(db.moveLast(rs));
        // A successful move puts the status back to 0.
        assertEquals(0, context.status);
        assertEquals(3, new Record(rs).getInt());
        assertTrue(db.movePrior(rs));
        assertFalse(db.movePrior(rs));
        assertEquals(100, context.status);
        db.close(rs);
        db.close(ps);
        db.close((ResultSet) null);
        // Closing a null result set or statement is expected to pass without error.
        db.close((PreparedStatement) null);
    }

    @Test
    public void insertOfZeroIntoSerialGivesNextNumber() {
        // Inserting 0 into customer_num gets the next serial number; the customer table comes from
        // the stores database, not from this test.
        db.executeSql("INSERT INTO customer (customer_num, lname) VALUES (0, ?)", new Object[] {"Serialtest"});
        int first = db.getLastSerialNumber();
        db.executeSql("INSERT INTO customer (customer_num, lname) VALUES (0, ?)", new Object[] {"Serialtest"});
        assertEquals(first + 1, db.getLastSerialNumber());
        Record row = db.selectInto("SELECT lname FROM customer WHERE customer_num = ?", new Object[] {new Integer(first)});
        assertEquals("Serialtest", row.getString().trim());
        db.executeSql("DELETE FROM customer WHERE lname = ?", new Object[] {"Serialtest"});
        assertEquals(0, context.status);
    }

    @Test
    public void selectIntoGivesNullWhenNoRow() {
        // No row has num -5, so selectInto returns null and the handler records status 100.
        assertNull(db.selectInto("SELECT num FROM dc_load WHERE num = ?", new Object[] {new Integer(-5)}));
        assertEquals(100, context.status);
    }

    @Test
    public void recordParameterStandsForItsFields() {
        Record row = db.selectInto("SELECT name FROM dc_load WHERE num = ?", new Object[] {new Integer(3)});
        assertEquals("Anna", row.getString().trim());
    }

    @Test
    public void valuesBindAsTheirMappingsWould() {
        // Dropped first, so a table left behind by a run that stopped before its DROP does not
        // make the CREATE fail.
        db.executeSql("DROP TABLE IF EXISTS dc_types");
        db.executeSql("CREATE TABLE dc_types (d DATE, m DECIMAL(8,2), c CHAR(5), n INTEGER, s VARCHAR(5), e DATE)");
        // Int.getNull, Str.getNull and a Date made with no arguments are 4GL nulls, as the second
        // SELECT shows by finding n, s and e NULL.
        db.executeSql("INSERT INTO dc_types VALUES (?, ?, ?, ?, ?, ?)", new Object[] {Date.getDate(2024, 1, 22),
                Money.valueOf("12.50"), Char.valueOf("ab"), new Integer(Int.getNull()), Str.getNull(), new Date()});
        Record row = db.selectInto("SELECT d, m, c FROM dc_types", null);
        assertEquals(Date.getDate(2024, 1, 22).intValue(), row.getDate().intValue());
        assertEquals(0, new java.math.BigDecimal("12.50").compareTo(row.getDecimal().toBigDecimal()));
        // c is CHAR(5), so "ab" comes back padded with three blanks and is trimmed.
        assertEquals("ab", row.getString().trim());
        // 4GL nulls are stored as SQL NULL and read back as 4GL nulls
        row = db.selectInto("SELECT n, s, e FROM dc_types WHERE n IS NULL AND s IS NULL AND e IS NULL", null);
        assertTrue(Int.isNull(row.getInt()));
        assertTrue(Str.isNull(row.getString()));
        assertTrue(row.getDate().isNull());
        db.executeSql("DROP TABLE dc_types");
    }

    @Test
    public void smallintColumnFillsShortField() {
        Numbers numbers = new Numbers();
        // set fills the fields in declared order: the SMALLINT column goes into the short and 8
        // into the int.
        numbers.set(db.selectInto("SELECT CAST(7 AS SMALLINT), 8", null));
        assertEquals(7, numbers.small);
        assertEquals(8, numbers.whole);
    }

    @Test
    public void sqlErrorGoesToHandler() {
        // executeSql answers -1 on failure, while the handler keeps the SQLException.
        assertEquals(-1, db.executeSql("INSERT INTO dc_missing VALUES (1)"));
        assertEquals(-1, context.status);
        assertTrue(context.lastException instanceof SQLException);
    }

    @Test
    public void disconnectClosesEveryConnection() {
        // disconnect with no map must not throw.
        DatabaseConnection.disconnect(null);
        DatabaseConnection other = DatabaseConnection.getNewConnection("stores");
        // The copy holds the second connection. "stores" in the context's map is then set back to
        // db, so disconnecting the copy closes other while the tear-down still finds db.
        Map connections = new HashMap(context.connections);
        context.connections.put("stores", db);
        DatabaseConnection.disconnect(connections);
        assertTrue(connections.isEmpty());
        other.executeSql("SELECT 1");
        // other is closed, so its SQL fails and the handler sets -1.
        assertEquals(-1, context.status);
    }
}
