package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import java.sql.ResultSet;

/**
 * CUSTOMER module of the D4 program.
 */
public class D4_Cust {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;

	/**
	 * Whether the user picked the customer shown (toolbar Select) or not (toolbar Quit).
	 */
	public class Selection {
		public boolean chosen = false;
	}

	public Selection selection = new Selection();

	/**
	 * Global data; p_customer holds the customer on the form.
	 */
	protected Wind2 globals = null;

	/**
	 * Scroll cursor of the last customer query, moved by the toolbar.
	 */
	public ResultSet customer_set = null;

	/**
	 * Returns the D4_Cust module of the application, creating and registering it on first use.
	 */
	public static D4_Cust getInstance(Application app) {
		D4_Cust module = (D4_Cust) app.getModule(d4CustClass == null ? (d4CustClass = loadClass("com.calbeza.D4_Cust")) : d4CustClass);
		if (module == null) {
			app.addModule(d4CustClass == null ? (d4CustClass = loadClass("com.calbeza.D4_Cust")) : d4CustClass, module = new D4_Cust(app));
		}
		return module;
	}

	protected D4_Cust(Application app) {
		this.app = app;
		this.windowManager = ((GUIApplication) this.app).getWindowManager();
		this.errorHandler = this.app.getErrorHandler();
	}

	/**
	 * The CUSTOMER menu.
	 */
	public void customer() {
	}

	/**
	 * Adds one customer (many = 0) or customers until the user stops (many = 1).
	 */
	public void add_customer(int many) {
	}

	/**
	 * Queries customers by example and shows the first; msgLine is the message row.
	 */
	public void query_customer(short msgLine) {
	}

	public void update_customer() {
	}

	public void delete_customer() {
	}

	static Class d4CustClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
