package com.zaltefen.freedom.i4gl.application;

import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;

/**
 * The Application interface is the primary frontend of an I4GL application.<br>
 * Any class implementing this interface provides program control,
 * arguments, properties and run time functions.<br>
 */
public interface Application {
	/**
	 * Initialize the <code>Application</code> object.
	 * <p>
	 * Applications are created through <code>AppFactory.create(...)</code>, whose factory
	 * can be replaced using <code>AppFactory.setFactory(...)</code>.
	 * <p>
	 *
	 * @param application name of the application
	 * @param arguments arguments of the command line application
	 */
	public void init(String application, String[] arguments);

	/**
	 * Causes the <code>Runnable</code> passed to this method to be executed.
	 *
	 * @param runObject an object which can be executed and implements the <code>Runnable</code> interface
	 */
	public int start (Runnable runObject);

	/**
	 * Causes the <code>Runnable</code> passed to this method to be executed.
	 *
	 * @param runObject an object which can be executed and implements the <code>Runnable</code> interface
	 * @param async <code>true</code> will cause the <code>Runnable</code> to execute asynchronously
	 */
	public int start (Runnable runObject, boolean async);

	/**
	 * Returns the name of the Application.
	 *
	 * @return the name of the Application
	 */
	public String getName();

	/**
	 * Retrieves the value of a flag or argument.
	 *
	 * @param idx the position of the flag or argument in the array.
	 * @return the <code>String</code> at the array index.
	 */
	public String getArgument(int idx);

	/**
	 * Returns an array of arguments passed to the Application.
	 *
	 * @return an array of arguments passed to the Application
	 */
	public String[] getArguments();

	/**
	 * Returns a <CODE>String</CODE> containing the value of the named property.
	 *
	 * @param property the name of the property whose value is desired.
	 * @return the value of the property
	 *
	 * @see #putProperty
	 */
	public String getProperty(String property);

	/**
	 * Assigns a new value to a property.
	 * @param property the name of the property containing the value to modify.
	 * @param value the new value to be assigned to the property.
	 * @return previous value of the property
	 *
	 * @see #getProperty
	 */
	public String putProperty(String property, String value);

	/**
	 * Causes the current thread to sleep (temporarily cease execution).
	 *
	 * @param milliseconds the length of time to sleep.
	 */
	public void sleep(int milliseconds);

	/**
	 * Requests the Application to exit with the given code.
	 */
	public void exit(int code);

	/**
	 * Executes the provided command.
	 *
	 * @param parameters the command line to execute.
	 * @param waitForReturn <code>true</code> causes execution to stop
	 * until the command returns.
	 */
	public int execute(String parameters, boolean waitForReturn);

	/**
	 * Returns the ErrorHandler for this <code>Application</code>.
	 */
	public ErrorHandler getErrorHandler();

	/**
	 * Sets the current <code>DatabaseConnection</code>.
	 *
	 * @param database the connection to be set
	 */
	public void setDBConnection(DatabaseConnection database);

	/**
	 * Returns the current <code>DatabaseConnection</code>.
	 */
	public DatabaseConnection getDBConnection();

	/**
	 * Returns the current time in milliseconds.
	 */
	public long getCurrentMillis();

	/**
	 * Adds a new Object module instance to the <code>Application</code>.
	 *
	 * @param identifier the key under which the module is stored.
	 * @param module the <code>Object</code> module to be added to the <code>Application</code>.
	 */
	public Object addModule(Object identifier, Object module);

	public Object getModule(Object identifier);

}
