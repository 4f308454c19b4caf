package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.Attribute;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;

/**
 * STOCK module of the D4 program.
 */
public class D4_Stock {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;

	/**
	 * Returns the D4_Stock module of the application, creating and registering it on first use.
	 */
	public static D4_Stock getInstance(Application app) {
		D4_Stock module = (D4_Stock) app.getModule(d4StockClass == null ? (d4StockClass = loadClass("com.calbeza.D4_Stock")) : d4StockClass);
		if (module == null) {
			app.addModule(d4StockClass == null ? (d4StockClass = loadClass("com.calbeza.D4_Stock")) : d4StockClass, module = new D4_Stock(app));
		}
		return module;
	}

	protected D4_Stock(Application app) {
		this.app = app;
		this.windowManager = ((GUIApplication) this.app).getWindowManager();
		this.errorHandler = this.app.getErrorHandler();
	}

	/**
	 * The STOCK menu: not implemented, as the Stock items of the menu bar.
	 */
	public void stock() {
		windowManager.error("This option has not been implemented", new Attribute(Attribute.RED));
	}

	static Class d4StockClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
