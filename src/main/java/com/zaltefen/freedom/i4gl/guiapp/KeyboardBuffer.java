package com.zaltefen.freedom.i4gl.guiapp;

import java.awt.AWTEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InvocationEvent;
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

	/** The keys posted again and not yet back, and how many of them are held again. */
	private LinkedList replayed = new LinkedList();

	private int held;

	private boolean replaying;

	private boolean stopped;

	public KeyboardBuffer(FilteredEventQueue queue) {
		this.queue = queue;
	}

	public void bufferEvent(AWTEvent e) {
		synchronized (queue.filterLock) {
			// a key held again keeps its place before the keys typed after it
			if (replayed.remove(e)) {
				events.add(held++, e);
			} else {
				events.addLast(e);
			}
			queue.filterLock.notifyAll();
		}
	}

	/**
	 * Whether the key may go on now: no key typed before it is held or on its way back.
	 */
	public boolean isNext(AWTEvent e) {
		synchronized (queue.filterLock) {
			if (replayed.contains(e)) {
				return held == 0 && replayed.remove(e);
			}
			return replayed.isEmpty() && events.isEmpty();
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
				while (!stopped && (events.isEmpty() || seen == queue.filterChanges || replaying)) {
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
				replayed.addAll(events);
				held = 0;
				replaying = true;
				events.clear();
			}
			for (int i = 0; i < pending.length; i++) {
				queue.postEvent((AWTEvent)pending[i]);
			}
			// the replay ends once they have all come by (a key no filter took does not come back)
			queue.postEvent(new InvocationEvent(this, new Runnable() {
				public void run() {
					synchronized (queue.filterLock) {
						replayed.clear();
						replaying = false;
						queue.filterLock.notifyAll();
					}
				}
			}));
		}
	}
}
