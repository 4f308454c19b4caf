/*
 * Swing action that replays a stored key event as a key press on the owning key handler's
 * component.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;

class KeyHandler$2 extends AbstractAction {

	private final KeyEvent event;
	
	private final KeyListener listener;

	private final KeyHandler handler;

	/**
	 * Keeps the event and listener as given, so each firing re-delivers this same event object.
	 */
	KeyHandler$2(final KeyHandler paramKeyHandler, final KeyEvent event, final KeyListener listener)
	{
		this.handler = paramKeyHandler;
		this.event = event;
		this.listener = listener;
	}

	public void actionPerformed(ActionEvent paramActionEvent) {
		// Re-targets the event's source before delivery, so the listener sees the handler's owner
		// as the origin.
		this.event.setSource(this.handler.getOwner());
		this.listener.keyPressed(this.event);
	}
}
