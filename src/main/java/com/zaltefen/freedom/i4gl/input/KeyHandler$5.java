/*
 * Property listener that sends every property change to the key handler, whatever the property or
 * its values.
 */
package com.zaltefen.freedom.i4gl.input;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class KeyHandler$5 implements PropertyChangeListener {

	private final KeyHandler handler;

	KeyHandler$5(final KeyHandler paramKeyHandler)
	{
		this.handler = paramKeyHandler;
	}

	public void propertyChange(PropertyChangeEvent paramPropertyChangeEvent) {
		// The event is dropped; the handler re-reads the state it needs.
		this.handler.handlePropertyChange();
	}
}
