/*
 * Read-only browsing form of InputArray: fields are set read-only while in use, the insert and
 * delete actions and keys are dropped, and validation and focus-transfer hooks return true. Left,
 * Right, Tab, Shift+Tab, Enter and Ctrl+M move between rows. The current row is shown by giving
 * its fields the selection colors, with their old colors saved in savedRowColors so that
 * deSelectCurrentRow can restore them in the same field order. Highlighting starts after
 * focusFirstComponent, and the rowMoving flag shared with DisplayArray$1 and DisplayArray$4 makes
 * focus moves and scrolls move it.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.FormField;
import com.zaltefen.freedom.i4gl.gui.FormFieldAdapter;
import com.zaltefen.freedom.i4gl.guiapp.Key;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class DisplayArray extends InputArray
{
	/**
	 * Used by selectCurrentRow; null until initSelectionColors or setSelectionColor assigns them.
	 */
	private Color selectionForeground = null;
	private Color selectionBackground = null;
	/**
	 * Set by scrolls and by DisplayArray$1 when focus changes row; cleared after each
	 * focusComponent.
	 */
	private boolean rowMoving;
	private Color unusedForeground;
	private Color unusedBackground;
	/**
	 * One Color[2] {foreground, background} per field of the highlighted row, in
	 * currentRowIterator order; deSelectCurrentRow reads the entries back by that same index.
	 */
	ArrayList savedRowColors = new ArrayList();
	
	public DisplayArray()
	{
		setWithoutDefaults(true);
	}
	
	public DisplayArray(Object owner, FieldRef fieldref)
	{
		super(owner, fieldref, true);
	}
	
	public DisplayArray(Object owner, Component component)
	{
		super(owner, component, true);
	}
	
	protected InputArray.ArrayFocusController createInputArrayFocusController()
	{
		return new DisplayArray$1(this, this);
	}
	
	protected void loadDefaultActions(LinkedList linkedlist, ActionMap actionmap)
	{
		super.loadDefaultActions(linkedlist, actionmap);
		// Drops the insert and delete actions that the superclass loaded into the default list.
		linkedlist.remove(insert);
		linkedlist.remove(delete);
	}
	
	/**
	 * Maps each key's stroke to the key and records the stroke in hashset. A stroke already
	 * recorded is skipped only for a predefined key, so a later key that is not predefined
	 * replaces the earlier binding, while a predefined Tab after Tab is already bound leaves the
	 * old binding in place.
	 */
	void bindKeys(InputMap inputmap, HashSet hashset, Iterator iterator)
	{
		int flowState = FilteringProcessor.flowState;
		while(iterator.hasNext())
		{
			Key key = (Key)iterator.next();
			KeyStroke keyStroke = key.getKeyStroke();
			boolean bound = hashset.contains(keyStroke);
			if(flowState == 0)
			{
				// an already bound stroke is not overridden by a predefined key
				if(bound && key.isPredefined())
					continue;
				inputmap.put(keyStroke, key);
				hashset.add(keyStroke);
			}
			if(flowState != 0)
				break;
		}
	}
	
	protected void loadDefaultKeyboardBindings(KeyHandler.KeyboardMap keyboardmap)
	{
		super.loadDefaultKeyboardBindings(keyboardmap);
		DisplayArray$2 upAction = new DisplayArray$2(this);
		DisplayArray$3 downAction = new DisplayArray$3(this);
		keyboardmap.put(Key.getKey(KeyEvent.VK_LEFT), upAction);
		keyboardmap.put(Key.getKey(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), upAction);
		keyboardmap.put(Key.getKey(KeyEvent.VK_TAB), downAction);
		keyboardmap.put(Key.getKey(KeyEvent.VK_RIGHT), downAction);
		keyboardmap.put(Key.getKey(KeyEvent.VK_ENTER), downAction);
		keyboardmap.put(Key.getKey(KeyEvent.VK_M, InputEvent.CTRL_MASK), downAction);
		// The window manager's insert and delete keys are unmapped too, in line with the actions
		// removed in loadDefaultActions.
		keyboardmap.remove(getWindowManager().getInsertKey());
		keyboardmap.remove(getWindowManager().getDeleteKey());
	}
	
	protected void initializeField(FormField formfield, Object value, boolean initial)
	{
		super.initializeField(formfield, value, initial);
		// Each initialized field becomes read-only; deinitializeField clears the flag again.
		formfield.getAdapter().setReadonly(true);
	}
	
	protected void deinitializeField(FormField formfield, Object value)
	{
		// No superclass call is made here; only the read-only flag is cleared.
		formfield.getAdapter().setReadonly(false);
	}
	
	public void setEnabled(boolean enabled)
	{
		int flowState = FilteringProcessor.flowState;
		// Enabling highlights the current row, if any, and sets the fields read-only; disabling
		// restores the saved colors of the current row and makes the fields editable.
		boolean wasEnabled = isEnabled();
		super.setEnabled(enabled);
		boolean select = enabled;
		if(flowState == 0)
		{
			// On the flowState 0 path a call that does not change the state returns here, so
			// savedRowColors is not overwritten with the selection colors by a second highlight.
			if(select == wasEnabled)
				return;
			select = enabled;
		}
		if(select)
		{
			Iterator iterator = ((InputArray.ArrayFocusController)getFocusController()).currentRowIterator();
			if(flowState == 0)
			{
				if(iterator != null)
					selectCurrentRow();
				iterator = getFocusController().iterator();
			}
			Iterator iterator1 = iterator;
			do
			{
				// The enabling branch returns after the last field, so the steps below run only
				// when disabling.
				if(!iterator1.hasNext())
					return;
				FormField formfield = (FormField)iterator1.next();
				FormFieldAdapter formfieldadapter = formfield.getAdapter();
				formfieldadapter.setReadonly(true);
				formfieldadapter.setColors(null, null);
			}
			while(flowState == 0);
		}
		Iterator iterator2 = ((InputArray.ArrayFocusController)getFocusController()).currentRowIterator();
		if(flowState == 0)
		{
			// Restoring is skipped when there is no current-row iterator.
			if(iterator2 != null)
				deSelectCurrentRow();
			iterator2 = getFocusController().iterator();
		}
		for(Iterator iterator3 = iterator2; iterator3.hasNext();)
		{
			FormField formfield1 = (FormField)iterator3.next();
			formfield1.getAdapter().setReadonly(false);
			if(flowState != 0)
				break;
		}
	}
	
	/**
	 * Validation always passes because the fields are read-only and hold nothing new to check.
	 */
	protected boolean acceptValidation()
	{
		return true;
	}
	
	protected boolean isNoEntryFocusable(int i, FormField formfield, Object value)
	{
		return true;
	}
	
	protected boolean validateField(FormField formfield, Object value)
	{
		return true;
	}
	
	protected boolean transferFocus(int i, FormField formfield, Object value)
	{
		return true;
	}
	
	protected void refreshField(FormField formfield, Object value, int i)
	{
		// Focus gained and lost refreshes are ignored here; only other refresh kinds reach the
		// superclass.
		switch(i)
		{
		case FormFieldAdapter.FOCUS_GAINED:
		case FormFieldAdapter.FOCUS_LOST:
			break;

		default:
			super.refreshField(formfield, value, i);
			break;
		}
	}
	
	/**
	 * Looks up both selection colors in UIManager under decoded keys and retries a null foreground
	 * or background with UIManager.getColor under another key. It runs on each
	 * focusFirstComponent, so it replaces any colors given earlier through setSelectionColor.
	 */
	private void initSelectionColors()
	{
		int flowState = FilteringProcessor.flowState;
		selectionForeground = (Color)UIManager.get(decode(""));
		selectionBackground = (Color)UIManager.get(decode(""));
		Color color = selectionForeground;
		if(flowState == 0)
		{
			if(color == null)
				selectionForeground = UIManager.getColor(decode(""));
			color = selectionBackground;
		}
		// A background found by the first lookup ends the method here without the second lookup.
		if(color != null)
			return;
		selectionBackground = UIManager.getColor(decode(""));
	}
	
	/**
	 * The new colors take effect at the next selectCurrentRow; fields that are already highlighted
	 * keep their current colors until then.
	 */
	public void setSelectionColor(Color foreground, Color background)
	{
		selectionForeground = foreground;
		selectionBackground = background;
	}
	
	protected void focusFirstComponent()
	{
		try
		{
			super.focusFirstComponent();
		}
		finally
		{
			// Done in finally so the highlight is set up even if the superclass throws, unless the
			// input has stopped.
			if(!isStopped())
			{
				initSelectionColors();
				selectCurrentRow();
			}
		}
	}
	
	protected InputArray.ArrayReferenceManager createArrayReferenceManager()
	{
		return new DisplayArray$4(this, this);
	}
	
	protected void selectCurrentRow()
	{
		Iterator iterator = ((InputArray.ArrayFocusController)getFocusController()).currentRowIterator();
		if(iterator == null)
			return;
		// Only one row's colors are held at a time; selecting twice without deselecting would save
		// the selection colors as the originals.
		savedRowColors.clear();
		do
		{
			if(!iterator.hasNext())
				break;
			FormField formfield = (FormField)iterator.next();
			Component component = formfield.getComponent();
			savedRowColors.add(new Color[] {
				component.getForeground(), component.getBackground()
			});
			formfield.getAdapter().setColors(selectionForeground, selectionBackground);
		} while(FilteringProcessor.flowState == 0);
	}
	
	protected void deSelectCurrentRow()
	{
		int flowState = FilteringProcessor.flowState;
		int i = 0;
		// On the flowState 0 path there is nothing to restore when no row was highlighted.
		if(flowState == 0)
			if(savedRowColors.size() <= 0)
				return;
		Iterator iterator = ((InputArray.ArrayFocusController)getFocusController()).currentRowIterator();
		while(iterator.hasNext()) 
		{
			FormField formfield = (FormField)iterator.next();
			// i follows the iterator, which relies on the row having the same fields in the same
			// order as when it was highlighted.
			Color colors[] = (Color[])savedRowColors.get(i++);
			formfield.getAdapter().setColors(colors[0], colors[1]);
			if(flowState != 0)
				break;
		}
	}
	
	/**
	 * Lets DisplayArray$1 and DisplayArray$4 read and write the private flag; returns the value
	 * assigned.
	 */
	static boolean setRowMoving(DisplayArray displayarray, boolean moving)
	{
		return displayarray.rowMoving = moving;
	}
	
	static boolean isRowMoving(DisplayArray displayarray)
	{
		return displayarray.rowMoving;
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
				key = 89;
				break;
			case 1:
				key = 59;
				break;
			case 2:
				key = 120;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 58;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		while(i < chars.length);
		return new String(chars);
	}
}
