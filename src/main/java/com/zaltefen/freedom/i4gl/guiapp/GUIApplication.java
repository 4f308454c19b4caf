/*
 * Runs a program under a Swing application and routes the runtime's language, GUI, SQL and report
 * services to the calling thread's application. main installs a factory whose applications store
 * themselves in an inheritable thread-local during init. It then calls the program's main by
 * reflection and exits with that application's return code. setupContextImpl installs four
 * contexts that look up the thread's application on each call and fall back to inherited defaults
 * without one. The WindowManager is created on first request, and exit either unwinds or
 * interrupts the program's thread.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ApplicationExitException;
import com.zaltefen.freedom.i4gl.application.DefaultApplication;
import com.zaltefen.freedom.i4gl.application.DefaultErrorHandler;
import com.zaltefen.freedom.i4gl.repository.ActionRepository;
import com.zaltefen.freedom.i4gl.repository.ComponentFactoryRepository;
import com.zaltefen.freedom.i4gl.repository.ComponentRepository;
import com.zaltefen.freedom.i4gl.sql.DatabaseConnection;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * The application of a program with a Swing user interface. Each application
 * owns one WindowManager; the application of the running program is found
 * through the thread that runs it.
 */
public class GUIApplication extends DefaultApplication {
	/**
	 * The application of the current thread; threads started by the program
	 * inherit it.
	 */
	static final InheritableThreadLocal current = new InheritableThreadLocal();

	/**
	 * A second name for the same thread-local; both fields refer to one object.
	 */
	static final InheritableThreadLocal threadApplication = current;

	/**
	 * The resource with the connection settings of the named databases.
	 */
	private static final String CONNECTIONS = "connections.properties";

	/**
	 * Loaded on first use and shared by every application in the JVM.
	 */
	private static Properties connections;

	private WindowManager windowManager;

	/**
	 * The thread that ran init; exit compares against it and interrupts it.
	 */
	private Thread thread;

	public GUIApplication() {
	}

	/**
	 * Starts the program class named in args[0] with the remaining arguments,
	 * then ends the JVM with the program's return code.
	 */
	public static void main(String[] args) {
		// The factory must be in place before the program's main runs, so the application the
		// program creates is a GUIApplication.
		setFactory();
		// args must hold at least the class name: {"pkg.Prog", "a", "b"} runs pkg.Prog with {"a",
		// "b"}.
		String[] programArgs = new String[args.length - 1];
		System.arraycopy(args, 1, programArgs, 0, programArgs.length);
		try {
			// The array is wrapped in an Object[] so invoke passes it as the single String[]
			// argument instead of spreading its elements; the null receiver calls the static main.
			Class.forName(args[0]).getMethod("main", new Class[] {String[].class})
				.invoke(null, new Object[] {programArgs});
		} catch (InvocationTargetException e) {
			// An exception thrown by the program's main arrives wrapped; its own trace is printed
			// and the JVM ends with code 1.
			e.getTargetException().printStackTrace();
			System.exit(1);
		} catch (Exception e) {
			// Covers a missing class or main method and reflective access failures, also ending
			// with code 1.
			e.printStackTrace();
			System.exit(1);
		}
		// Finds the application whose init ran on this thread; without one the exit code is 0.
		GUIApplication app = getApplication();
		System.exit(app == null ? 0 : app.getReturnCode());
	}

	/**
	 * Makes AppFactory create GUIApplications.
	 */
	public static void setFactory() {
		AppFactory.setFactory(new AppFactory.Factory() {
			public Application create(String name, String[] arguments) {
				GUIApplication app = new GUIApplication();
				app.init(name, arguments);
				return app;
			}
		});
	}

	public static GUIApplication getApplication() {
		return (GUIApplication)current.get();
	}

	public void init(String name, String[] args) {
		// Set before super.init so getApplication already returns this application during
		// initialization on this thread; threads started from it afterwards inherit it.
		current.set(this);
		thread = Thread.currentThread();
		super.init(name, args);
	}

	public WindowManager getWindowManager() {
		if (windowManager == null) {
			// the factory WindowManager would name is hidden: all programs share one frame with a tab each
			WindowManager.setContainerFactory(new TabContainerFactory());
			// Created once and kept; the container factory is set on WindowManager just before
			// construction.
			windowManager = new WindowManager(this);
		}
		return windowManager;
	}

	/**
	 * Ends the program: on the program's thread by an ApplicationExitException,
	 * from any other thread by interrupting the program's thread.
	 */
	public void exit(int code) {
		// The inherited exit runs first, on every thread.
		super.exit(code);
		if (Thread.currentThread() == thread) {
			// On the program's own thread the exception unwinds the running code, so nothing after
			// the exit call runs there.
			throw new ApplicationExitException();
		}
		if (thread != null) {
			// From another thread the program's thread is only interrupted; it notices where it
			// waits, sleeps or checks its interrupt status. With no thread recorded, only the
			// inherited exit happens.
			thread.interrupt();
		}
	}

	protected void dispose() {
		if (windowManager != null) {
			// Reads the field rather than calling getWindowManager, so disposing never creates a
			// manager.
			windowManager.deinitialize();
		}
		super.dispose();
	}

	/**
	 * The context objects hold no application; each call looks up the calling thread's one.
	 */
	protected void setupContextImpl() {
		com.zaltefen.freedom.i4gl.lang.Context.setContext(new LangContext());
		com.zaltefen.freedom.i4gl.gui.Context.setContext(new GUIContext());
		com.zaltefen.freedom.i4gl.sql.Context.setContext(new SQLContext());
		com.zaltefen.freedom.i4gl.report.Context.setContext(new ReportContext());
	}

	/**
	 * Synchronized, so concurrent first calls load the resource once; a missing resource leaves
	 * the settings empty and every lookup falls back to the defaults.
	 */
	static synchronized Properties getConnectionSettings() {
		if (connections == null) {
			connections = new Properties();
			InputStream is = GUIApplication.class.getClassLoader().getResourceAsStream(CONNECTIONS);
			if (is != null) {
				try {
					connections.load(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return connections;
	}

	/**
	 * Each method asks the calling thread's application and uses the inherited default when the
	 * thread has none.
	 */
	static class LangContext extends com.zaltefen.freedom.i4gl.lang.Context.DefaultContext {
		public ResourceBundle getBundle(String name) {
			GUIApplication app = getApplication();
			return app == null ? super.getBundle(name) : app.getBundle(name);
		}

		public String getDBDate() {
			GUIApplication app = getApplication();
			return app == null ? super.getDBDate() : app.getDBDate();
		}

		public String getDateFormat() {
			GUIApplication app = getApplication();
			return app == null ? super.getDateFormat() : app.getDateFormat();
		}

		public long currentTimeMillis() {
			GUIApplication app = getApplication();
			return app == null ? super.currentTimeMillis() : app.getCurrentMillis();
		}

		public void handleException(Exception exception) {
			GUIApplication app = getApplication();
			if (app == null) {
				super.handleException(exception);
			} else {
				app.getErrorHandler().handleException(exception);
			}
		}

		/**
		 * Without an application nothing is reset; with one, its error handler must be a
		 * DefaultErrorHandler or the cast throws ClassCastException.
		 */
		public void resetErrorStatus() {
			GUIApplication app = getApplication();
			if (app != null) {
				((DefaultErrorHandler)app.getErrorHandler()).resetErrorStatus();
			}
		}

		public String getLeadingCurrency() {
			GUIApplication app = getApplication();
			return app == null ? super.getLeadingCurrency() : app.getLeadingCurrency();
		}

		public String getTrailingCurrency() {
			GUIApplication app = getApplication();
			return app == null ? super.getTrailingCurrency() : app.getTrailingCurrency();
		}

		public char getDecimalSeparator() {
			GUIApplication app = getApplication();
			return app == null ? super.getDecimalSeparator() : app.getDecimalSeparator();
		}

		public char getThousandsSeparator() {
			GUIApplication app = getApplication();
			return app == null ? super.getThousandsSeparator() : app.getThousandsSeparator();
		}
	}

	static class GUIContext extends com.zaltefen.freedom.i4gl.gui.Context.DefaultContext {
		private ActionRepository actionRepository;
		private ComponentFactoryRepository componentFactoryRepository;
		private ComponentRepository componentRepository;

		public void handleException(Exception e) {
			GUIApplication app = getApplication();
			if (app == null) {
				super.handleException(e);
			} else {
				app.getErrorHandler().handleException(e);
			}
		}

		/**
		 * The line positions come from the application's WindowManager, which this call creates if
		 * it does not exist yet.
		 */
		public int getMenuLine() {
			GUIApplication app = getApplication();
			return app == null ? super.getMenuLine() : app.getWindowManager().getMenuLine();
		}

		public int getPromptLine() {
			GUIApplication app = getApplication();
			return app == null ? super.getPromptLine() : app.getWindowManager().getPromptLine();
		}

		public int getMessageLine() {
			GUIApplication app = getApplication();
			return app == null ? super.getMessageLine() : app.getWindowManager().getMessageLine();
		}

		public int getFormLine() {
			GUIApplication app = getApplication();
			return app == null ? super.getFormLine() : app.getWindowManager().getFormLine();
		}

		public int getCommentLine() {
			GUIApplication app = getApplication();
			return app == null ? super.getCommentLine() : app.getWindowManager().getCommentLine();
		}

		/**
		 * Always true, with or without an application.
		 */
		public boolean areAttributesEnabled() {
			return true;
		}

		public ResourceBundle getBundle(String languageCode) {
			GUIApplication app = getApplication();
			return app == null ? super.getBundle(languageCode) : app.getBundle(languageCode);
		}

		/**
		 * Dropped when the thread has no application.
		 */
		public void setErrorStatus(int status) {
			GUIApplication app = getApplication();
			if (app != null) {
				app.getErrorHandler().setStatus(status);
			}
		}

		/**
		 * Created lazily and kept by this context object, not by an application; synchronized so
		 * concurrent first calls share one repository.
		 */
		public synchronized ActionRepository getActionRepository() {
			if (actionRepository == null) {
				actionRepository = new ActionRepository();
			}
			return actionRepository;
		}

		public synchronized ComponentFactoryRepository getComponentFactoryRepository() {
			if (componentFactoryRepository == null) {
				componentFactoryRepository = new ComponentFactoryRepository();
			}
			return componentFactoryRepository;
		}

		public synchronized ComponentRepository getComponentRepository() {
			if (componentRepository == null) {
				componentRepository = new ComponentRepository();
			}
			return componentRepository;
		}
	}

	static class SQLContext extends com.zaltefen.freedom.i4gl.sql.Context.DefaultContext {
		/**
		 * Keys are the connection name plus a suffix, for example stores.driver and stores.url for
		 * the name stores; an absent key falls back to the inherited value.
		 */
		public String getJDBCDriverClass(String name) {
			return getConnectionSettings().getProperty(name + ".driver", super.getJDBCDriverClass(name));
		}

		public String getConnectionURL(String name) {
			return getConnectionSettings().getProperty(name + ".url", super.getConnectionURL(name));
		}

		/**
		 * Only the user and password keys present in the settings are copied; with neither, the
		 * connection gets empty properties.
		 */
		public Properties getConnectionProperties(String name) {
			Properties props = new Properties();
			String user = getConnectionSettings().getProperty(name + ".user");
			String password = getConnectionSettings().getProperty(name + ".password");
			if (user != null) {
				props.put("user", user);
			}
			if (password != null) {
				props.put("password", password);
			}
			return props;
		}

		public void resetErrorStatus() {
			GUIApplication app = getApplication();
			if (app != null) {
				((DefaultErrorHandler)app.getErrorHandler()).resetErrorStatus();
			}
		}

		public void handleException(Exception exception) {
			GUIApplication app = getApplication();
			if (app == null) {
				super.handleException(exception);
			} else {
				app.getErrorHandler().handleException(exception);
			}
		}

		/**
		 * Connections belong to the application; without one the getters return null and the
		 * setters do nothing.
		 */
		public DatabaseConnection getDBConnection() {
			GUIApplication app = getApplication();
			return app == null ? null : app.getDBConnection();
		}

		public void setDBConnection(DatabaseConnection connection) {
			GUIApplication app = getApplication();
			if (app != null) {
				app.setDBConnection(connection);
			}
		}

		public DatabaseConnection getDefaultDBConnection() {
			GUIApplication app = getApplication();
			return app == null ? null : app.getDefaultDBConnection();
		}

		public void setDefaultDBConnection(DatabaseConnection connection) {
			GUIApplication app = getApplication();
			if (app != null) {
				app.setDefaultDBConnection(connection);
			}
		}

		public Map getConnections() {
			GUIApplication app = getApplication();
			return app == null ? super.getConnections() : app.getConnections();
		}

		public String getDBDate() {
			GUIApplication app = getApplication();
			return app == null ? super.getDBDate() : app.getDBDate();
		}
	}

	/**
	 * Uses the same per-thread delegation as the other contexts.
	 */
	static class ReportContext extends com.zaltefen.freedom.i4gl.report.Context.DefaultContext {
		public void handleException(Exception e) {
			GUIApplication app = getApplication();
			if (app == null) {
				super.handleException(e);
			} else {
				app.getErrorHandler().handleException(e);
			}
		}

		public ResourceBundle getBundle(String name) {
			GUIApplication app = getApplication();
			return app == null ? super.getBundle(name) : app.getBundle(name);
		}

		public int getReportTabSize() {
			GUIApplication app = getApplication();
			return app == null ? super.getReportTabSize() : app.getReportTabSize();
		}

		/**
		 * Without an application the message is dropped; with one it goes to the window manager,
		 * which is created if needed.
		 */
		public void showError(String message) {
			GUIApplication app = getApplication();
			if (app != null) {
				app.getWindowManager().error(message);
			}
		}
	}
}
