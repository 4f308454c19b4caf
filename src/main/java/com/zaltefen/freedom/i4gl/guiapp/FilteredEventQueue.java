package com.zaltefen.freedom.i4gl.guiapp;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * An EventQueue that passes each event through the registered filters before
 * it is dispatched. A filter may replace an event or swallow it (by returning null).
 */
public class FilteredEventQueue extends EventQueue {

	/**
	 * Decides which events it filters and filters them.
	 */
	public interface EventFilter {
		public AWTEvent filterEvent(Object container, AWTEvent event);

		public boolean isFilterable(Object container);

		public boolean isFilterable(Component source);

		public boolean isFilterable(AWTEvent event);
	}

	/**
	 * The registration of a filter: the container it was registered for and the
	 * filter currently in use.
	 */
	public static class FilterData {
		private Object container;
		private EventFilter filter;
		private FilteredEventQueue queue;

		FilterData(FilteredEventQueue queue, Object container) {
			this.queue = queue;
			this.container = container;
		}

		public void setFilter(EventFilter filter) {
			this.filter = filter;
			synchronized (queue.filterLock) {
				queue.filterChanges++;
				queue.filterLock.notifyAll();
			}
		}

		public EventFilter getFilter() {
			return filter;
		}
	}

	private ArrayList filters = new ArrayList();

	final Object filterLock = new Object();

	int filterChanges;

	public FilterData registerFilter(Object container) {
		FilterData data = new FilterData(this, container);
		synchronized (filters) {
			filters.add(data);
		}
		return data;
	}

	public void unregisterFilter(FilterData data) {
		synchronized (filters) {
			filters.remove(data);
		}
	}

	protected void dispatchEvent(AWTEvent event) {
		event = filterEvent(event);
		if (event != null) {
			super.dispatchEvent(event);
		}
	}

	/**
	 * Passes the event through every filter that takes it; returns the event to
	 * dispatch, or null when a filter swallowed it.
	 */
	protected AWTEvent filterEvent(AWTEvent event) {
		Object[] data;
		synchronized (filters) {
			data = filters.toArray();
		}
		for (int i = 0; i < data.length && event != null; i++) {
			FilterData fd = (FilterData)data[i];
			EventFilter filter = fd.getFilter();
			if (filter == null || !filter.isFilterable(event)) {
				continue;
			}
			Object source = event.getSource();
			if ((source instanceof Component && filter.isFilterable((Component)source))
					|| filter.isFilterable(fd.container)) {
				event = filter.filterEvent(fd.container, event);
			}
		}
		return event;
	}
}
