package com.zaltefen.freedom.i4gl.guiapp;

import java.awt.AWTEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

/**
 * Holds the keys typed while no input takes them (type-ahead) and posts them
 * again, in the order they were typed, each time the filter of the queue changes.
 */
public class KeyboardBuffer implements Runnable {
	public static final Class KEY_EVENT_CLASS = KeyEvent.class;

	public static final Class INPUT_METHOD_EVENT_CLASS = InputMethodEvent.class;

	private FilteredEventQueue queue;

	private LinkedList events = new LinkedList();

	private boolean stopped;

	public KeyboardBuffer(FilteredEventQueue queue) {
		this.queue = queue;
	}

	public void bufferEvent(AWTEvent e) {
		synchronized (queue.filterLock) {
			events.addLast(e);
			queue.filterLock.notifyAll();
		}
	}

	public void stop() {
		synchronized (queue.filterLock) {
			stopped = true;
			events.clear();
			queue.filterLock.notifyAll();
		}
	}

	public void run() {
		int seen;
		synchronized (queue.filterLock) {
			seen = queue.filterChanges;
		}
		while (true) {
			Object[] pending;
			synchronized (queue.filterLock) {
				while (!stopped && (events.isEmpty() || seen == queue.filterChanges)) {
					if (events.isEmpty()) {
						seen = queue.filterChanges;
					}
					try {
						queue.filterLock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (stopped) {
					return;
				}
				seen = queue.filterChanges;
				pending = events.toArray();
				events.clear();
			}
			for (int i = 0; i < pending.length; i++) {
				queue.postEvent((AWTEvent)pending[i]);
			}
		}
	}
}
