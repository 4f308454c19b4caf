/*
 * Implements the four EventFilter methods by forwarding each, unchanged, to a protected abstract
 * hook, so a subclass supplies its filtering only through the hooks.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * An EventFilter whose subclasses answer through the protected hooks.
 */
public abstract class BasicEventFilter implements FilteredEventQueue.EventFilter {

	public AWTEvent filterEvent(Object container, AWTEvent e) {
		return filterEventImpl(container, e);
	}

	/**
	 * FilteredEventQueue passes the registered container typed as Object, so it reaches this
	 * overload even when the container is a Component.
	 */
	public boolean isFilterable(Object container) {
		return isFilterableImpl(container);
	}

	public boolean isFilterable(Component source) {
		return isFilterableImpl(source);
	}

	public boolean isFilterable(AWTEvent e) {
		return isFilterableImpl(e);
	}

	protected abstract AWTEvent filterEventImpl(Object container, AWTEvent e);

	protected abstract boolean isFilterableImpl(Object container);

	protected abstract boolean isFilterableImpl(Component source);

	protected abstract boolean isFilterableImpl(AWTEvent e);
}
