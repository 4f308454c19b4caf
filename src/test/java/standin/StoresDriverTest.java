/*
 * Loads the stores tables from .unl files through DatabaseConnection into an in-memory
 * StoresDriver database. It checks each SQL form the driver rewrites: bound and quoted MATCHES
 * patterns, SELECT UNIQUE, INSERT of 0 into a SERIAL, INTO TEMP and OUTER. The class set-up
 * installs a default sql Context with its own connection map. The tear-down clears the singleton
 * only if that install took effect. Queries go through column, which joins the trimmed first
 * column of each row.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.sql.Context;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stores database as D4_Load fills it from the .unl files, and each rewritten form of the
 * server's SQL run through DatabaseConnection.
 */
public class StoresDriverTest {

    static DatabaseConnection db;
    static boolean installed;

    @BeforeClass
    public static void load() {
        com.zaltefen.freedom.i4gl.lang.Context.setContext(new com.zaltefen.freedom.i4gl.lang.Context.DefaultContext());
        // setContext tells whether this context was installed, which unsetContext checks before
        // clearing the singleton.
        installed = Context.setContext(new Context.DefaultContext() {
            Map connections = new HashMap();

            public Map getConnections() {
                return connections;
            }
        });
        // The jdbc:stores: URL opens an H2 in-memory database through StoresDriver, which creates
        // the stores.sql schema while no tables exist.
        db = DatabaseConnection.getNewConnection("stores", "standin.StoresDriver", "jdbc:stores:mem:standintest", null, null);
        String[] tables = {"stock", "items", "manufact", "orders", "customer", "state", "syscolatt"};
        for (int i = 0; i < tables.length; i++) {
            // Each table loads from <table>.unl, with every line inserted through that table's
            // INSERT prefix and the bar as delimiter.
            db.loadFromFile(tables[i] + ".unl", "INSERT INTO " + tables[i] + " ", '|');
        }
    }

    @AfterClass
    public static void unsetContext() throws Exception {
        if (installed) { // leaves the singleton free for the next test class
            Field instance = Context.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Joins the trimmed first column of each row with single spaces; a query with no rows gives an
     * empty string.
     */
    static String column(String sql, Object[] params) {
        ResultSet rs = db.openCursor(db.prepareStatement(sql), params);
        StringBuffer values = new StringBuffer();
        while (db.moveNext(rs)) {
            values.append(values.length() == 0 ? "" : " ").append(new Record(rs).getString().trim());
        }
        db.close(rs);
        return values.toString();
    }

    @Test
    public void loadFillsEveryTableWithNullsForEmptyFields() {
        assertEquals("18 29 15 5 50 4", column("SELECT COUNT(*) FROM customer UNION ALL SELECT COUNT(*) FROM items"
                + " UNION ALL SELECT COUNT(*) FROM stock UNION ALL SELECT COUNT(*) FROM manufact"
                + " UNION ALL SELECT COUNT(*) FROM state UNION ALL SELECT COUNT(*) FROM syscolatt", null));
        // No order names a missing customer, and no item a missing stock entry.
        assertEquals("0 0", column("SELECT COUNT(*) FROM orders WHERE customer_num NOT IN (SELECT customer_num FROM customer)"
                + " UNION ALL SELECT COUNT(*) FROM items i WHERE NOT EXISTS"
                + " (SELECT 1 FROM stock s WHERE s.stock_num = i.stock_num AND s.manu_code = i.manu_code)", null));
        Record order = db.selectInto("SELECT order_date, paid_date FROM orders WHERE order_num = 1003", null);
        assertEquals(Date.getDate(2024, 1, 22).intValue(), order.getDate().intValue());
        // The second getDate reads paid_date, which is NULL for this order.
        assertTrue(order.getDate().isNull());
    }

    @Test
    public void matchesTakesTheBlankPaddedPatternAndQuotedOnes() {
        // The Char(15) pattern arrives blank-padded, and matches trims trailing blanks from the
        // pattern and the value, so the padding takes no part in the match.
        assertEquals("102 106 118", column("SELECT customer_num FROM customer WHERE lname MATCHES ? ORDER BY 1",
                new Object[] {new Char(15).set("Sm*")}));
        // [^m] takes one character other than m, so these names start with S but not Sm.
        assertEquals("111 114", column("SELECT customer_num FROM customer WHERE lname MATCHES ? ORDER BY 1",
                new Object[] {new Char(15).set("S[^m]*")}));
        assertEquals("102", column("SELECT customer_num FROM customer WHERE customer.lname matches 'Sm?th'", null));
    }

    @Test
    public void selectUniqueGivesEachRowOnce() {
        assertEquals("101 102 104 105 106 107 108 109 110 111 112",
                column("SELECT UNIQUE customer_num FROM orders ORDER BY customer_num", null));
    }

    @Test
    public void insertOfZeroTakesTheNextSerialAndOuterKeepsOrdersWithoutItems() throws Exception {
        // order_num 0 makes the Serial trigger take one more than the largest order_num, here
        // 1013, and new Date() binds as a NULL ship_date.
        db.executeSql("INSERT INTO orders (order_num, order_date, customer_num, ship_date) VALUES (0, ?, ?, ?)",
                new Object[] {Date.getDate(2024, 6, 1), new Integer(113), new Date()});
        assertEquals(1013, db.getLastSerialNumber());
        db.executeSql("SELECT order_num, SUM (total_price) AS t_price FROM items GROUP BY order_num INTO TEMP price");
        // OUTER price becomes a LEFT OUTER JOIN. Its ON clause takes the condition naming price,
        // while the customer_num test stays in WHERE.
        PreparedStatement ps = db.prepareStatement("SELECT orders.*, t_price FROM orders, OUTER price"
                + " WHERE orders.order_num = price.order_num AND orders.customer_num IN (101, 113) ORDER BY 1");
        ResultSet rs = db.openCursor(ps);
        assertTrue(db.moveNext(rs));
        // Column 11 is t_price, after the ten columns of orders.
        assertEquals("1001 250.00", rs.getInt(1) + " " + rs.getBigDecimal(11));
        assertTrue(db.moveNext(rs));
        // Order 1013 has no items, so the outer join keeps it with a null total.
        assertEquals("1013 null", rs.getInt(1) + " " + rs.getBigDecimal(11));
        db.close(rs);
        db.executeSql("DROP TABLE price");
        db.executeSql("DELETE FROM orders WHERE order_num = 1013");
    }
}
