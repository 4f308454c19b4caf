package com.zaltefen.freedom.i4gl.application;

import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;

import java.util.HashMap;
import java.util.Properties;

public abstract class AbstractApplication implements Application {
	private String appName;
	private int returnCode;
	private String[] arguments;
	private HashMap modules = new HashMap();
	private ErrorHandler errorHandler;
	protected Properties properties;
	private DatabaseConnection dbConnection;
	private DatabaseConnection defaultDbConnection;

	private static final String decodedText;
	private static final String placeholder = "";
	private static final String secondDecodedText;

	public void init(String name, String[] args) {
		appName = name;
		arguments = parseArguments(args);
		properties = new Properties();
		setupContext();
		errorHandler = createErrorHandler();
	}

	/**
	 * Place any code here that should be run at application startup.
	 * setupContext() is called from init() after the arguments are parsed and the properties are created.
	 */
	protected abstract void setupContext();

	/**
	 * Parse the arguments passed to the Application, and return an array of arguments to be processed by the Application.
	 *
	 * @param args the string array of arguments passed to this Application
	 */
	protected abstract String[] parseArguments(String[] args);

	/**
	 * Creates an ErrorHandler appropriate for this Application.
	 */
	protected abstract ErrorHandler createErrorHandler();

	protected void setName(String name) {
		appName = name;
	}

	public String getName() {
		return appName;
	}

	public String getProperty(String key) {
		key = key.trim();
		String value = properties.getProperty(key);
		if (value == null) { return Str.getNull(); }
		int vlen = value.length();
		if (vlen < 2) { return value; }
		char first = value.charAt(0);
		// a value enclosed in matching single or double quotes is stored and returned without them
		if (first == value.charAt(vlen - 1) && (first == '\'' || first == '"')) {
			String unquoted = value.substring(1, vlen - 1);
			properties.setProperty(key, unquoted);
			return unquoted;
		}
		return value;
	}

	public String[] getArguments() {
		return arguments;
	}

	public String putProperty(String key, String value) {
		if (key.trim().length() == 0) { return null; } // a blank key names no property
		return (String)properties.put(key, value);
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void exit() {
		exit(0);
	}

	public void exit(int code) {
		returnCode = code;
	}

	/**
	 * @return the database connection
	 */
	public DatabaseConnection getDBConnection() {
		return dbConnection;
	}

	public void setDBConnection(DatabaseConnection dbConnection) {
		this.dbConnection = dbConnection;
	}

	/**
	 * @return the default database connection
	 */
	public DatabaseConnection getDefaultDBConnection() {
		return defaultDbConnection;
	}

	public void setDefaultDBConnection(DatabaseConnection dbConnection) {
		this.defaultDbConnection = dbConnection;
	}

	public Object addModule(Object identifier, Object module) {
		modules.put(identifier, module);
		return module;
	}

	public Object getModule(Object identifier) {
		return modules.get(identifier);
	}

	public Object removeModule(Object identifier) {
		return modules.remove(identifier);
	}

	protected void dispose() {
		modules.clear();
		getErrorHandler().closeLog();
	}

	protected int getReturnCode() {
		return returnCode;
	}

	public static void main(String[] args) {
	}

	public static int executionMode;

	static {
		decodedText = decodeString("");
		secondDecodedText = decodeString("");
		System.out.println(decodeString(""));
		System.out.println(decodeString(""));
		System.out.println(decodeString(""));
	}

	/**
	 * Returns the current time in milliseconds.
	 */
	public abstract long getCurrentMillis();

	/**
	 * Executes the provided command.
	 *
	 * @param parameters the command line to execute.
	 * @param waitForReturn <code>true</code> causes execution to stop
	 * until the command returns.
	 */
	public abstract int execute(String parameters, boolean waitForReturn);

	/**
	 * Causes the current thread to sleep (temporarily cease execution).
	 *
	 * @param milliseconds the length of time to sleep.
	 */
	public abstract void sleep(int milliseconds);

	/**
	 * Retrieves the value of a flag or argument.
	 *
	 * @param idx the position of the flag or argument in the array.
	 * @return the <code>String</code> at the array index.
	 */
	public abstract String getArgument(int idx);

	/**
	 * Causes the <code>Runnable</code> passed to this method to be executed.
	 *
	 * @param runObject an object which can be executed and implements the <code>Runnable</code> interface
	 */
	public abstract int start(Runnable runObject);

	/**
	 * Causes the <code>Runnable</code> passed to this method to be executed.
	 *
	 * @param runObject an object which can be executed and implements the <code>Runnable</code> interface
	 * @param async <code>true</code> will cause the <code>Runnable</code> to execute asynchronously
	 */
	public abstract int start(Runnable runObject, boolean async);

	/**
	 * Decodes an obfuscated string literal.
	 * @param enc the encoded string
	 * @return the decoded string
	 */
	private static String decodeString(String enc) {
		if (enc.length() == 0) return enc;
		char[] barr = enc.toCharArray();
		int sec = barr.length;
		int x = 0;
		// cyclic XOR with a five-character key
		do {
			int key;
			switch (x % 5) {
				case 0:
					key = 0x33;
					break;
				case 1:
					key = 0x3e;
					break;
				case 2:
					key = 0x41;
					break;
				case 3:
					key = 0x34;
					break;
				default:
					key = 0x76;
					break;
			}
			barr[x] = (char) (barr[x] ^ key);
			x++;
		} while (x < sec);
		return new String(barr);
	}
}
