package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.guiapp.BasicEventFilter;
import com.zaltefen.freedom.i4gl.guiapp.FilteredEventQueue;
import com.zaltefen.freedom.i4gl.guiapp.KeyboardBuffer;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * EventProcessor that filters the window manager's events while it runs.
 * Keys typed at the windows of its window manager while the processor does not
 * wait for events (busy, not started yet, or disabled), or before the focus has
 * reached its current field, are kept in the keyboard buffer and replayed once it
 * waits again with the focus there.
 */
public abstract class FilteringProcessor extends EventProcessor
{
	static int flowState;
	static int flowFlag;
	static int controlFlag;
	
	private InputFilter filter = new InputFilter();
	private FilteredEventQueue.EventFilter previousFilter;
	private volatile boolean buffered;
	private volatile boolean waiting;
	private volatile Component unsettledOwner;
	
	public abstract WindowManager getWindowManager();
	
	protected void initialize()
	{
		super.initialize();
		WindowManager windowManager = getWindowManager();
		windowManager.initialize(); // the filter exists once the screen is up (a PROMPT may come first)
		previousFilter = windowManager.getFilter();
		windowManager.setFilter(filter);
	}
	
	protected void deinitialize()
	{
		super.deinitialize();
		getWindowManager().setFilter(previousFilter);
		previousFilter = null;
	}
	
	protected void beforeWait()
	{
		super.beforeWait();
		waiting = true;
		if(buffered)
		{
			buffered = false;
			replayBufferedKeys(100);
		}
	}
	
	/**
	 * A new filter setting makes the keyboard buffer replay what it holds; it is set on
	 * the event thread once the focus requests made so far have been carried out.
	 */
	private void replayBufferedKeys(final int tries)
	{
		Timer timer = new Timer(tries == 100 ? 0 : 20, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				WindowManager windowManager = getWindowManager();
				if(windowManager.getFilter() != filter)
					return;
				if(!isFocusSettled() && tries > 0)
					replayBufferedKeys(tries - 1);
				else
				{
					// the focus did not come: the keys go where it is, and go there while it stays
					if(tries == 0)
						unsettledOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
					windowManager.setFilter(filter);
				}
			}
		});
		timer.setRepeats(false);
		timer.start();
	}
	
	protected boolean isFocusSettled()
	{
		return true;
	}
	
	/**
	 * An event for the processor: the keys after it wait until it has been processed.
	 */
	public void postEvent(ActiveEvent event)
	{
		waiting = false;
		super.postEvent(event);
	}
	
	protected void afterWait()
	{
		waiting = false;
		super.afterWait();
	}
	
	protected boolean isFilterableImpl(Component component)
	{
		// keys come from the window system with the frame as source
		WindowManager windowManager = getWindowManager();
		return component == windowManager.getParentWindow()
				|| WindowManager.getWindowManager(component) == windowManager;
	}
	
	protected boolean isFilterableImpl(AWTEvent event)
	{
		Class eventClass = event.getClass();
		return eventClass == KeyboardBuffer.KEY_EVENT_CLASS
				|| eventClass == KeyboardBuffer.INPUT_METHOD_EVENT_CLASS;
	}
	
	protected AWTEvent filterEventImpl(AWTEvent event)
	{
		// keys typed before the input waits for the user, or before the focus is where
		// it wants it, are kept for then, and so are the keys typed after a kept one
		if(!waiting || !isEnabled() || !isFocusSettled()
				&& KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != unsettledOwner
				|| !getWindowManager().getKeyboardBuffer().isNext(event))
		{
			buffered = true;
			getWindowManager().getKeyboardBuffer().bufferEvent(event);
			if(waiting && isEnabled())
			{
				// the input began to wait meanwhile and may not have seen the key
				buffered = false;
				replayBufferedKeys(100);
			}
			return null;
		}
		return event;
	}
	
	private class InputFilter extends BasicEventFilter
	{
		protected AWTEvent filterEventImpl(Object container, AWTEvent event)
		{
			return FilteringProcessor.this.filterEventImpl(event);
		}
		
		protected boolean isFilterableImpl(Object container)
		{
			return false;
		}
		
		protected boolean isFilterableImpl(Component source)
		{
			return FilteringProcessor.this.isFilterableImpl(source);
		}
		
		protected boolean isFilterableImpl(AWTEvent event)
		{
			return FilteringProcessor.this.isFilterableImpl(event);
		}
	}
}
