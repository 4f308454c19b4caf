package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.application.DefaultApplication;

/**
 * The application of a program with a Swing user interface.
 */
public class GUIApplication extends DefaultApplication {
	static final InheritableThreadLocal current = new InheritableThreadLocal();
	static final InheritableThreadLocal threadApplication = current;

	private WindowManager windowManager;

	public GUIApplication() {
	}

	public static GUIApplication getApplication() {
		return (GUIApplication)current.get();
	}

	public WindowManager getWindowManager() {
		if (windowManager == null) {
			windowManager = new WindowManager(this);
		}
		return windowManager;
	}

	protected void setupContextImpl() {
	}
}
