package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.FormField;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * BasicInput over fields: keeps the focus on the input's current field.
 * The focus moves only on the input thread, through the FocusController;
 * a field the user focuses with the mouse is handed to the input thread.
 */
public abstract class FocusHandler extends BasicInput implements FieldRef.FieldContainer
{
	private FocusController focusController;
	
	boolean focusListenerActive;
	
	private boolean restoreFocusOwner = true;
	
	private InputVerifier verifier = new FocusHandler$4(this);
	
	private FocusHandler$5 focusListener = new FocusHandler$5(this);
	
	protected FocusHandler()
	{
		super(null);
	}
	
	protected FocusController getFocusController()
	{
		return focusController;
	}
	
	void setFocusController(FocusController focusController)
	{
		this.focusController = focusController;
	}
	
	static FocusController controllerOf(FocusHandler handler)
	{
		return handler.focusController;
	}
	
	public FormField getFocusedField()
	{
		return focusController == null ? null : focusController.getFocusedField();
	}
	
	/**
	 * AFTER FIELD and validation of the current field; false keeps the focus there.
	 */
	protected abstract boolean afterFieldProcessing();
	
	void setRestoreFocusOwner(boolean restoreFocusOwner)
	{
		this.restoreFocusOwner = restoreFocusOwner;
	}
	
	/**
	 * The verifier runs the field's AFTER FIELD only where program code may run: on the input thread.
	 */
	boolean isInputVerifierEnabled()
	{
		return isInputThread();
	}
	
	public Component getField(String field)
	{
		return findField(null, field);
	}
	
	public Component getField(String record, String field)
	{
		return findField(record, field);
	}
	
	/**
	 * Looks a field up by name among the input's fields: the current field first,
	 * then the current row of a screen array, then all fields.
	 */
	private Component findField(String record, String name)
	{
		FormField field = getFocusedField();
		if(isField(field, record, name))
			return field.getComponent();
		if(focusController instanceof InputArray.ArrayFocusController)
		{
			Iterator i = ((InputArray.ArrayFocusController)focusController).currentRowIterator();
			while(i != null && i.hasNext())
			{
				field = (FormField)i.next();
				if(isField(field, record, name))
					return field.getComponent();
			}
		}
		for(Iterator i = focusController.iterator(); i.hasNext();)
		{
			field = (FormField)i.next();
			if(isField(field, record, name))
				return field.getComponent();
		}
		return null;
	}
	
	private boolean isField(FormField field, String record, String name)
	{
		return field != null && name.equals(field.getName())
				&& (record == null || field.getAdapter().belongsTo(record));
	}
	
	protected void initializeFields()
	{
		focusController.forEach(new FocusHandler$7(this));
	}
	
	protected void deinitializeFields()
	{
		focusController.forEach(new FocusHandler$8(this));
	}
	
	protected void initializeField(FormField field, Object ufk)
	{
		Component component = field.getComponent();
		// the form's fields take input only while an input runs on them
		component.setEnabled(true);
		component.addFocusListener(focusListener);
		if(component instanceof JComponent)
			((JComponent)component).setInputVerifier(verifier);
	}
	
	protected void deinitializeField(FormField field, Object ufk)
	{
		Component component = field.getComponent();
		component.removeFocusListener(focusListener);
		if(component instanceof JComponent && ((JComponent)component).getInputVerifier() == verifier)
			((JComponent)component).setInputVerifier(null);
		component.setEnabled(false);
	}
	
	protected void deinitialize()
	{
		focusListenerActive = false;
		super.deinitialize();
	}
	
	protected void requestFocus(Component component)
	{
		SwingUtilities.invokeLater(new FocusHandler$1(this, component));
	}
	
	Component searchFocusableComponent(Component component)
	{
		if(component.isFocusable() && component.isEnabled())
			return component;
		if(component instanceof Container)
		{
			Container container = (Container)component;
			for(int i = 0, n = container.getComponentCount(); i < n; i++)
			{
				Component found = searchFocusableComponent(container.getComponent(i));
				if(found != null)
					return found;
			}
		}
		return null;
	}
	
	/**
	 * Enabled again (a nested input ended): the current field gets the focus back once
	 * the input handles its events again, after the code that ran the nested input.
	 */
	protected void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if(enabled)
			postEvent(new ActiveEvent()
			{
				public void dispatch()
				{
					restoreApplicationFocus();
				}
			});
	}
	
	/**
	 * Replayed keys wait until the current field has the focus.
	 */
	protected boolean isFocusSettled()
	{
		FormField field = getFocusedField();
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		return field == null || focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, field.getComponent());
	}
	
	protected void restoreApplicationFocus()
	{
		FormField field = getFocusedField();
		if(field != null && restoreFocusOwner)
			requestFocus(field.getComponent());
	}
	
	/**
	 * Mouse events at the input's windows that come while the input is busy are
	 * dispatched on the input thread, after the events before them.
	 */
	protected boolean isFilterableImpl(AWTEvent event)
	{
		return event instanceof MouseEvent || super.isFilterableImpl(event);
	}
	
	protected AWTEvent filterEventImpl(AWTEvent event)
	{
		if(event instanceof MouseEvent)
			return isDispatching() ? new FocusHandler$2(this, event, this, event) : event;
		return super.filterEventImpl(event);
	}
	
	public interface FocusController
	{
		public boolean focusComponent(int direction);
		
		public boolean focusComponent(int direction, Object position);
		
		public Object findComponent(Component component);
		
		public boolean contains(Component component);
		
		public void forEach(ForEach forEach);
		
		public Iterator iterator();
		
		public Iterator ufkIterator();
		
		public FormField getFocusedField();
		
		public interface ForEach
		{
			public void forEach(FormField field, Object ufk);
		}
	}
	
	/**
	 * An AWT event that the event queue dispatches by calling dispatch().
	 */
	protected abstract class ActiveAWTEvent extends AWTEvent implements ActiveEvent
	{
		protected ActiveAWTEvent(AWTEvent event)
		{
			super(event.getSource(), event.getID());
		}
		
		public abstract void dispatch();
	}
}
