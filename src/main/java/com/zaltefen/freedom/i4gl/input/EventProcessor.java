/*
 * Runs a dispatch loop on a thread other than the Swing event dispatch thread (flowState 0 path).
 * start calls initialize and beforeDispatchLoop, then takes ActiveEvents first-in first-out and
 * dispatches each between preDispatch and postDispatch until stopped, and calls deinitialize in a
 * finally block. Other threads queue work with postEvent, which wakes the waiting loop while the
 * processor is enabled; setEnabled(false) holds queued events until it is enabled again.
 * Subclasses override the empty hooks.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.application.ApplicationExitException;
import com.zaltefen.freedom.i4gl.lang.FreedomException;

import java.awt.ActiveEvent;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

public class EventProcessor
{
	/**
	 * Guarded by this object's monitor; postEvent, removeEvent and isEventQueueEmpty all
	 * synchronize on it.
	 */
	private LinkedList events;
	private boolean stopped;
	private boolean enabled;
	/**
	 * volatile because isDispatching may be read from other threads while the loop updates it.
	 */
	private volatile boolean dispatching;
	public static int eventCounter;
	
	public EventProcessor()
	{
		events = new LinkedList();
		stopped = false;
		enabled = true;
		dispatching = false;
	}
	
	protected synchronized void setEnabled(boolean enabled)
	{
		int flowState = FilteringProcessor.flowState;
		this.enabled = enabled;
		boolean check = enabled;
		if(flowState == 0)
		{
			if(!check)
				return;
			check = events.isEmpty();
		}
		// wake the dispatcher only when events are waiting
		if(check)
			return;
		notify();
	}
	
	protected boolean isEnabled()
	{
		return enabled;
	}
	
	protected boolean isStopped()
	{
		return stopped;
	}
	
	protected void preDispatch()
	{
	}
	
	protected void postDispatch()
	{
	}
	
	protected void initialize()
	{
	}
	
	protected void deinitialize()
	{
	}
	
	protected void beforeDispatchLoop()
	{
	}
	
	public boolean isDispatching()
	{
		return dispatching;
	}
	
	public synchronized void postEvent(ActiveEvent activeevent)
	{
		// The event is queued even while disabled and waits until setEnabled(true) notifies the
		// loop.
		events.add(activeevent);
		if(FilteringProcessor.flowState == 0)
			if(!enabled)
				return;
		notify();
	}
	
	protected synchronized boolean isEventQueueEmpty()
	{
		return events.isEmpty();
	}
	
	protected synchronized ActiveEvent removeEvent()
	{
		int flowState = FilteringProcessor.flowState;
		try
		{
			if(flowState == 0)
				if(events.isEmpty() || flowState == 0 && !enabled)
				{
					beforeWait();
					wait();
					afterWait();
				}
		}
		catch(InterruptedException interruptedexception)
		{
			// An interrupt sets stopped in handleException, so start's loop ends after this round.
			handleException(interruptedexception);
		}
		return flowState != 0 || events.isEmpty() ? null : (ActiveEvent)events.removeFirst();
	}
	
	protected void handleException(Exception exception)
	{
		if(exception instanceof InterruptedException)
		{
			Thread.currentThread().interrupt();
			// with the flag kept every later wait throws at once: the dispatch loop ends
			stopped = true;
			if(FilteringProcessor.flowState == 0)
				return;
		}
		// Any other exception is rethrown as a RuntimeException whose message is a decoded prefix
		// followed by the original message.
		throw new RuntimeException(decode("") + exception.getMessage());
	}
	
	protected void beforeWait()
	{
		// Cleared before the wait and set again after waking, so isDispatching reads false while
		// the loop is blocked in wait.
		dispatching = false;
	}
	
	protected void afterWait()
	{
		dispatching = true;
	}
	
	protected boolean validateCurrentThread()
	{
		boolean onEventThread = SwingUtilities.isEventDispatchThread();
		if(FilteringProcessor.flowState == 0)
			onEventThread = !onEventThread;
		return onEventThread;
	}
	
	public final void start()
	{
		if(validateCurrentThread())
		{
			// Held so that deinitialize runs before the ApplicationExitException is rethrown;
			// other exceptions pass through the finally unchanged.
			ApplicationExitException exit = null;
			try
			{
				try
				{
					initialize();
					beforeDispatchLoop();
					while(!stopped)
						dispatch();
				}
				catch(ApplicationExitException e)
				{
					exit = e;
				}
			}
			finally
			{
				try
				{
					deinitialize();
				}
				finally
				{
					if(exit != null)
						throw exit;
				}
			}
		} else
		{
			// When called from the wrong thread, error -100073 goes to handleException, which
			// throws it wrapped in a RuntimeException.
			handleException(new FreedomException(-100073, null));
		}
	}
	
	protected void dispatch()
	{
		ActiveEvent activeevent = null;
		try
		{
			activeevent = removeEvent();
			if(activeevent != null)
			{
				preDispatch();
				activeevent.dispatch();
			}
		}
		finally
		{
			// postDispatch runs only for an event that was taken, and runs even if its dispatch
			// threw.
			if(activeevent != null)
				postDispatch();
		}
	}
	
	public synchronized void stop()
	{
		// notify wakes a loop blocked in removeEvent, which then returns null; the loop checks
		// stopped and exits.
		stopped = true;
		notify();
	}
	
	// Reverses the XOR encoding of string constants with a five-value repeating key
	private static String decode(String s)
	{
		if (s.length() == 0) return s;
		char[] chars = s.toCharArray();
		int i = 0;
		do
		{
			int key;
			switch(i % 5)
			{
			case 0:
				key = 49;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 110;
				break;
			default:
				key = 33;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		while(i < chars.length);
		return new String(chars);
	}
}
