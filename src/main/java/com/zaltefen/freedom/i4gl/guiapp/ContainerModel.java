package com.zaltefen.freedom.i4gl.guiapp;

import java.awt.Container;

/**
 * Holds the inner containers of the applications that share a top level window.
 */
public interface ContainerModel {
	public void add(GUIApplication application, Container innerContainer);

	public void remove(Container innerContainer);

	public default void setTitle(String title) {
	}
}
