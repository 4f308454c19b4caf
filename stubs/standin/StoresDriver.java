/*
 * A small stand-in for the 4GL database server the stores programs were written for, which
 * cannot be had on these machines. It is a JDBC driver for URLs jdbc:stores:<database> that hands
 * every call on to the embedded H2 database jdbc:h2:<database>, and rewrites only the forms of the
 * server's SQL dialect that the programs send:
 *   col [NOT] MATCHES ? (or a quoted pattern), with * ? [..]  ->  [NOT] MATCHES_PATTERN(col, ?)
 *   SELECT UNIQUE                                             ->  SELECT DISTINCT
 *   SELECT ... INTO TEMP t                                    ->  CREATE LOCAL TEMPORARY TABLE t AS SELECT ...
 *   FROM a, OUTER b WHERE <conditions on b> AND <others>      ->  FROM a LEFT OUTER JOIN b ON ... WHERE ...
 * A SERIAL column is an identity column here; an INSERT of 0 into it takes one more than the
 * largest value of the column (the Serial trigger), which getGeneratedKeys then reports.
 * A database that has no tables yet gets the schema of the stores.sql resource when it is opened.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.Trigger;

public class StoresDriver implements Driver {

    private static final String PREFIX = "jdbc:stores:";

    private static final Pattern MATCHES = Pattern.compile(
            "([\\w.]+)\\s+(NOT\\s+)?MATCHES\\s+(\\?|'(?:[^']|'')*')", Pattern.CASE_INSENSITIVE);
    private static final Pattern UNIQUE = Pattern.compile("\\bSELECT\\s+UNIQUE\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern INTO_TEMP = Pattern.compile(
            "\\s*(SELECT\\b.*?)\\s+INTO\\s+TEMP\\s+(\\w+)(?:\\s+WITH\\s+NO\\s+LOG)?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern OUTER = Pattern.compile(",\\s*OUTER\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern WHERE = Pattern.compile("\\bWHERE\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern AND = Pattern.compile("\\s+AND\\s+", Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new StoresDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection connection = DriverManager.getConnection("jdbc:h2:" + url.substring(PREFIX.length()), info);
        Statement statement = connection.createStatement();
        try {
            statement.execute("CREATE ALIAS IF NOT EXISTS MATCHES_PATTERN FOR 'standin.StoresDriver.matches'");
            ResultSet tables = statement.executeQuery(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'");
            tables.next();
            if (tables.getInt(1) == 0) {
                createSchema(statement);
            }
        } finally {
            statement.close();
        }
        return (Connection) wrap(connection, Connection.class);
    }

    /**
     * Runs the statements of the schema, each ended by a ';' at the end of a line, then puts the
     * Serial trigger on every table with an identity column.
     */
    private static void createSchema(Statement statement) throws SQLException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    StoresDriver.class.getResourceAsStream("/stores.sql"), "UTF-8"));
            StringBuffer sql = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().startsWith("--")) {
                    continue;
                }
                sql.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    statement.execute(sql.substring(0, sql.lastIndexOf(";")));
                    sql.setLength(0);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new SQLException("cannot read the schema: " + e.getMessage());
        }
        ResultSet serials = statement.executeQuery("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = 'PUBLIC' AND IS_IDENTITY = 'YES'");
        List tables = new ArrayList();
        while (serials.next()) {
            tables.add(serials.getString(1));
        }
        for (int i = 0; i < tables.size(); i++) {
            statement.execute("CREATE TRIGGER " + tables.get(i) + "_SERIAL BEFORE INSERT ON " + tables.get(i)
                    + " FOR EACH ROW CALL 'standin.StoresDriver$Serial'");
        }
    }

    /**
     * Hands calls on to the target, rewriting the SQL text passed to the methods that take one;
     * statements made by a connection are wrapped the same way.
     */
    private static Object wrap(final Object target, Class type) {
        return Proxy.newProxyInstance(StoresDriver.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (args != null && args.length > 0 && args[0] instanceof String
                        && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch")
                            || name.equals("nativeSQL"))) {
                    args[0] = rewrite((String) args[0]);
                }
                try {
                    Object result = method.invoke(target, args);
                    return name.equals("createStatement") ? wrap(result, Statement.class) : result;
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        });
    }

    static String rewrite(String sql) {
        sql = MATCHES.matcher(sql).replaceAll("$2MATCHES_PATTERN($1, $3)");
        sql = UNIQUE.matcher(sql).replaceAll("SELECT DISTINCT");
        Matcher temp = INTO_TEMP.matcher(sql);
        if (temp.matches()) {
            sql = "CREATE LOCAL TEMPORARY TABLE " + temp.group(2) + " AS " + temp.group(1);
        }
        Matcher outer = OUTER.matcher(sql);
        if (outer.find()) {
            sql = joinOuter(sql, outer);
        }
        return sql;
    }

    /**
     * The conditions of the WHERE clause that name the outer table become the ON clause of a left
     * join, the others stay in the WHERE clause.
     */
    private static String joinOuter(String sql, Matcher outer) {
        String table = outer.group(1);
        Matcher where = WHERE.matcher(sql);
        StringBuffer on = new StringBuffer();
        StringBuffer rest = new StringBuffer();
        String head = sql;
        if (where.find(outer.end())) {
            head = sql.substring(0, where.start());
            Pattern named = Pattern.compile("\\b" + table + "\\.", Pattern.CASE_INSENSITIVE);
            String[] parts = AND.split(sql.substring(where.end()));
            String condition = null;
            for (int i = 0; i < parts.length; i++) {
                condition = condition == null ? parts[i] : condition + " AND " + parts[i];
                if (count(condition, '(') != count(condition, ')') || count(condition, '\'') % 2 != 0) {
                    continue; // the AND was inside parentheses or quotes
                }
                StringBuffer target = named.matcher(condition).find() ? on : rest;
                target.append(target.length() == 0 ? "" : " AND ").append(condition.trim());
                condition = null;
            }
            if (condition != null) {
                rest.append(rest.length() == 0 ? "" : " AND ").append(condition.trim());
            }
        }
        return head.substring(0, outer.start()) + " LEFT OUTER JOIN " + table + head.substring(outer.end())
                + " ON " + (on.length() == 0 ? "1=1" : on.toString()) + (rest.length() == 0 ? "" : " WHERE " + rest);
    }

    private static int count(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /**
     * The MATCHES test: * matches any characters, ? one character, [..] one of a class ([^..] none
     * of it), \ takes the next character as it is. Trailing blanks of both sides do not count.
     */
    public static Boolean matches(String value, String pattern) {
        if (value == null || pattern == null) {
            return null;
        }
        pattern = rTrim(pattern);
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            int end = c == '[' ? pattern.indexOf(']', i + 2) : -1;
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else if (c == '\\' && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if (end != -1) {
                regex.append('[');
                for (int j = i + 1; j < end; j++) {
                    char k = pattern.charAt(j);
                    regex.append("[&\\".indexOf(k) != -1 ? "\\" : "").append(k);
                }
                regex.append(']');
                i = end;
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Boolean.valueOf(Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(rTrim(value)).matches());
    }

    private static String rTrim(String s) {
        int end = s.length();
        while (end > 0 && s.charAt(end - 1) == ' ') {
            end--;
        }
        return s.substring(0, end);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * SERIAL: a row inserted with 0 in the identity column gets one more than the column's largest value.
     */
    public static class Serial implements Trigger {
        private int column;
        private String next;

        public void init(Connection connection, String schema, String trigger, String table, boolean before, int type)
                throws SQLException {
            PreparedStatement ps = connection.prepareStatement("SELECT COLUMN_NAME, ORDINAL_POSITION"
                    + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND IS_IDENTITY = 'YES'");
            ps.setString(1, schema);
            ps.setString(2, table);
            ResultSet rs = ps.executeQuery();
            rs.next();
            column = rs.getInt(2) - 1;
            next = "SELECT COALESCE(MAX(" + rs.getString(1) + "), 0) + 1 FROM " + schema + "." + table;
            ps.close();
        }

        public void fire(Connection connection, Object[] oldRow, Object[] newRow) throws SQLException {
            if (newRow[column] instanceof Number && ((Number) newRow[column]).intValue() == 0) {
                Statement statement = connection.createStatement();
                ResultSet rs = statement.executeQuery(next);
                rs.next();
                newRow[column] = Integer.valueOf(rs.getInt(1));
                statement.close();
            }
        }
    }
}
