/*
 * Deferred event that runs a posting action once it is taken off the event queue.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.ActiveEvent;
import java.awt.event.ActionEvent;

class KeyHandler$6 implements ActiveEvent {

	private final ActionEvent event;

	private final KeyHandler.PostingAction action;

	KeyHandler$6(final KeyHandler.PostingAction action, final ActionEvent event)
	{
		this.action = action;
		this.event = event;
	}

	/**
	 * Runs the three hooks in a fixed order: pre-dispatch, then the action itself with the stored
	 * event, then post-dispatch.
	 */
	public void dispatch() {
		this.action.preActionDispatch();
		this.action.dispatch(this.event);
		this.action.postActionDispatch();
	}
}
