package com.calbeza;

import com.zaltefen.freedom.i4gl.application.Application;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.Attribute;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;

/**
 * DEMO module of the D4 program.
 */
public class D4_Demo {
	protected Application app;
	protected WindowManager windowManager;
	protected ErrorHandler errorHandler;

	/**
	 * Returns the D4_Demo module of the application, creating and registering it on first use.
	 */
	public static D4_Demo getInstance(Application app) {
		D4_Demo module = (D4_Demo) app.getModule(d4DemoClass == null ? (d4DemoClass = loadClass("com.calbeza.D4_Demo")) : d4DemoClass);
		if (module == null) {
			app.addModule(d4DemoClass == null ? (d4DemoClass = loadClass("com.calbeza.D4_Demo")) : d4DemoClass, module = new D4_Demo(app));
		}
		return module;
	}

	protected D4_Demo(Application app) {
		this.app = app;
		this.windowManager = ((GUIApplication) this.app).getWindowManager();
		this.errorHandler = this.app.getErrorHandler();
	}

	/**
	 * The hidden demo command of the MAIN menu: not implemented.
	 */
	public void demo() {
		windowManager.error("This option has not been implemented", new Attribute(Attribute.RED));
	}

	static Class d4DemoClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
