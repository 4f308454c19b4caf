package com.zaltefen.freedom.i4gl.sql;

import java.util.Collections;
import java.util.Properties;

/**
 * Holds the database settings and connections used by the application
 */
public abstract class Context {

    /**
     * Get the singleton Context instance
     * @return Context the Context
     */
    public static Context getContext() {
        Context current = instance;
        if (TypeMapper.Mapping.state == 0) {
            if (current == null) {
                throw new RuntimeException(decode(""));
            }
            current = instance;
        }
        return current;
    }

    /**
     * Set the singleton Context if none has been set yet.
     * @param context Context the Context to set
     * @return boolean True if the Context was set
     */
    public static synchronized boolean setContext(Context context) {
        Context current = instance;
        if (TypeMapper.Mapping.state == 0) {
            if (current != null) {
                return false;
            }
            current = context;
        }
        instance = current;
        return true;
    }

    private static Context instance;

    /**
     * Return the JDBC driver class to be used for a named connection.
     * @param name the name of the database connection.
     * @return String the driver class
     */
    public abstract String getJDBCDriverClass(String name);

    /**
     * Return the URL to be used for a named connection.
     * @param name the name of the database connection.
     * @return String the URL
     */
    public abstract String getConnectionURL(String name);

    /**
     * Return the Properties to be used for a named connection.
     * @param name the name of the database connection.
     * @return Properties the Properties
     */
    public abstract Properties getConnectionProperties(String name);

    /**
     * Reset the error and warning status of all connections
     */
    public abstract void resetErrorStatus();

    /**
     * Handle a JDBC Exception
     * @param exc the Exception
     */
    public abstract void handleException(Exception exc);    

    /**
     * Return the current DatabaseConnection
     * @return DatabaseConnection the current DatabaseConnection
     */
    public abstract DatabaseConnection getDBConnection();

    /**
     * Set the current DatabaseConnection
     * @param connection DatabaseConnection the DatabaseConnection
     */
    public abstract void setDBConnection(DatabaseConnection connection);

    /**
     * Return the default DatabaseConnection 
     * @return DatabaseConnection the DatabaseConnection
     */
    public abstract DatabaseConnection getDefaultDBConnection();

    /**
     * Set the default DatabaseConnection
     * @param connection DatabaseConnection the DatabaseConnection to set as the
     * default DatabaseConnection
     */
    public abstract void setDefaultDBConnection(DatabaseConnection connection);

    /**
     * Gets the DatabaseConnections for this context
     * @return java.util.Map the Map of DatabaseConnections
     */
    public abstract java.util.Map getConnections();

    /**
     * Return the database delimiter for this context
     * @return char
     */
    public abstract char getDBDelimiter();

    /**
     * Return the database date format for this context
     * @return String
     */
    public abstract String getDBDate();

    /**
     * Decodes an encoded string constant
     */
    private static String decode(String s) {
    	if (s.length() == 0) return s;
        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars);
    }

    /**
     * A default Context
     */
    public static class DefaultContext extends Context {

        /**
         * Return the JDBC driver class to be used for a named connection.
         * @param name the name of the database connection.
         * @return String the driver class
         */
        public String getJDBCDriverClass(String name) {
            return "";
        }

        /**
         * Return the URL to be used for a named connection.
         * @param name the name of the database connection.
         * @return String the URL
         */
        public String getConnectionURL(String name) {
            return "";
        }

        /**
         * Return the Properties to be used for a named connection.
         * @param name the name of the database connection.
         * @return Properties the Properties
         */
        public Properties getConnectionProperties(String name) {
            return null;
        }

        /**
         * Reset the error and warning status of all connections
         */
        public void resetErrorStatus() {
        }

        /**
         * Handle a JDBC Exception
         * @param exception Exception
         */
        public void handleException(Exception exception) {
            Throwable toPrint = exception;
            if (TypeMapper.Mapping.state == 0) {
                if (toPrint instanceof NotFoundException) {
                    return;
                }
                toPrint = exception;
            }
            toPrint.printStackTrace();
        }

        /**
         * Return the current DatabaseConnection
         * @return DatabaseConnection the current DatabaseConnection
         */
        public DatabaseConnection getDBConnection() {
            return null;
        }

        /**
         * Set the current DatabaseConnection
         * @param connection DatabaseConnection the DatabaseConnection
         */
        public void setDBConnection(DatabaseConnection connection) {
        }

        /**
         * Return the default DatabaseConnection
         * @return DatabaseConnection the DatabaseConnection
         */
        public DatabaseConnection getDefaultDBConnection() {
            return null;
        }

        /**
         * Set the default DatabaseConnection
         * @param connection DatabaseConnection the DatabaseConnection to set as the
         * default DatabaseConnection
         */
        public void setDefaultDBConnection(DatabaseConnection connection) {
        }

        /**
         * Gets the DatabaseConnections for this context
         * @return java.util.Map the Map of DatabaseConnections
         */
        public java.util.Map getConnections() {
            return Collections.EMPTY_MAP;
        }

        /**
         * Return the database delimiter for this context
         * @return char
         */
        public char getDBDelimiter() {
            return '|';
        }

        /**
         * Return the database date format for this context
         * @return String
         */
        public String getDBDate() {
            return decode("");
        }

        /**
         * Decodes an encoded string constant
         */
        private static String decode(String s) {
        	if (s.length() == 0) return s;
            char[] chars = s.toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 34;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < length);
            return new String(chars);
        }
    }
}
