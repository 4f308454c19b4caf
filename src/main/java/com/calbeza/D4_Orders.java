package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.Record;

/**
 * ORDERS module of the D4 program.
 */
public class D4_Orders {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;

	/**
	 * Returns the D4_Orders module of the application, creating and registering it on first use.
	 */
	public static D4_Orders getInstance(Application app) {
		D4_Orders module = (D4_Orders) app.getModule(d4OrdersClass == null ? (d4OrdersClass = loadClass("com.calbeza.D4_Orders")) : d4OrdersClass);
		if (module == null) {
			app.addModule(d4OrdersClass == null ? (d4OrdersClass = loadClass("com.calbeza.D4_Orders")) : d4OrdersClass, module = new D4_Orders(app));
		}
		return module;
	}

	protected D4_Orders(Application app) {
		this.app = app;
		this.windowManager = ((GUIApplication) this.app).getWindowManager();
		this.errorHandler = this.app.getErrorHandler();
	}

	/**
	 * The ORDERS menu.
	 */
	public void orders() {
	}

	public void add_order() {
	}

	public void get_order() {
	}

	public void update_order() {
	}

	public void delete_order() {
	}

	public boolean insert_items() {
		return false;
	}

	public Record get_stock() {
		return null;
	}

	public void renum_items() {
	}

	public void get_item() {
	}

	static Class d4OrdersClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
