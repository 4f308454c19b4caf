/*
 * Tests FilteredEventQueue and KeyboardBuffer. A registered filter decides which events
 * filterEvent swallows, and removing the filter lets them through again. Keys held by the buffer
 * are posted again, in their order, once a filter is set. postEvent is overridden to record
 * events, so the test can see what the buffer posts.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

import org.junit.Test;

public class FilteredEventQueueTest {
	/**
	 * The only component whose events the SwallowKeys filter takes.
	 */
	private final JPanel inside = new JPanel();

	private KeyEvent key(Component source, char c) {
		return new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
	}

	/** Swallows the key events of one component, as the window manager's default filter does for its desktop. */
	private class SwallowKeys extends BasicEventFilter {
		/**
		 * Returning null swallows each event this filter receives.
		 */
		protected AWTEvent filterEventImpl(Object container, AWTEvent e) {
			return null;
		}

		/**
		 * Never filters by container; the choice rests on the source and the event alone.
		 */
		protected boolean isFilterableImpl(Object container) {
			return false;
		}

		protected boolean isFilterableImpl(Component source) {
			return source == inside;
		}

		protected boolean isFilterableImpl(AWTEvent e) {
			return e instanceof KeyEvent;
		}
	}

	@Test
	public void aFilterSwallowsOnlyTheEventsItTakes() {
		FilteredEventQueue queue = new FilteredEventQueue();
		FilteredEventQueue.FilterData data = queue.registerFilter(null);
		data.setFilter(new SwallowKeys());
		KeyEvent typed = key(inside, 'a');
		KeyEvent elsewhere = key(new JPanel(), 'b');
		MouseEvent click = new MouseEvent(inside, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);

		// Only the key on the inside panel is swallowed. Both the key from another panel and the
		// mouse click pass unchanged.
		assertNull(queue.filterEvent(typed));
		assertSame(elsewhere, queue.filterEvent(elsewhere));
		assertSame(click, queue.filterEvent(click));
		queue.unregisterFilter(data);
		assertSame(typed, queue.filterEvent(typed));
	}

	@Test
	public void bufferedKeysArePostedAgainInTheirOrderOnceTheFilterChanges() throws Exception {
		final List posted = new ArrayList();
		// Records each event instead of queueing it, and wakes the waiting test.
		FilteredEventQueue queue = new FilteredEventQueue() {
			public void postEvent(AWTEvent e) {
				synchronized (posted) {
					posted.add(e);
					posted.notifyAll();
				}
			}
		};
		FilteredEventQueue.FilterData data = queue.registerFilter(null);
		// The buffer runs on its own thread and posts through the queue.
		KeyboardBuffer buffer = new KeyboardBuffer(queue);
		Thread thread = new Thread(buffer);
		thread.start();
		KeyEvent a = key(inside, 'a');
		KeyEvent b = key(inside, 'b');
		buffer.bufferEvent(a);
		buffer.bufferEvent(b);
		// With no filter set yet, the buffer holds both keys and posts nothing.
		Thread.sleep(200);
		synchronized (posted) {
			assertTrue(posted.isEmpty());
		}

		data.setFilter(new SwallowKeys()); // an input takes over the filter
		synchronized (posted) {
			// Waits at most five seconds for the first two posted events.
			for (long end = System.currentTimeMillis() + 5000; posted.size() < 2 && System.currentTimeMillis() < end;) {
				posted.wait(100);
			}
			// the keys, then the event that ends their replay
			assertEquals(Arrays.asList(new Object[] {a, b}), posted.subList(0, 2));
		}
		// Stops the buffer and checks that its thread ends within five seconds.
		buffer.stop();
		thread.join(5000);
		assertTrue(!thread.isAlive());
	}
}
