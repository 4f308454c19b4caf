/*
 * Base for error callbacks: the handler calls fireErrorEvent, which by default forwards to the
 * subclass's wheneverError; a subclass can override fireErrorEvent to bypass it, as
 * DefaultListener does.
 */
package com.zaltefen.freedom.i4gl.application;

import java.util.EventListener;

public abstract class ErrorListener implements EventListener {
	protected abstract void wheneverError(ErrorEvent theEvent);

	public void fireErrorEvent(ErrorEvent e) {
		wheneverError(e);
	}

}
