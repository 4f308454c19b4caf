/*
 * A form password field whose form-field settings live in a nested adapter. The adapter's state
 * (shift state, maximum length, overwrite mode, auto-next, modified flag) is read by a custom
 * document on every edit. Inserted text is case-shifted and trimmed to the maximum length, and a
 * full field can post a synthetic Tab key press to move on. Key and action maps are built once,
 * stored in UIManager and reused as parents. The adapter reports the password text, passed through
 * Str.rTrim, as the field's value.
 */
package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.I4GLType;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class PasswordBox extends JPasswordField implements FormField
{
	/**
	 * The document created in createDefaultModel reads this field only when text is edited, so it
	 * does not matter that JTextField builds the model during the superclass constructor, before
	 * this initializer runs.
	 */
	PasswordBoxAdapter adapter = new PasswordBoxAdapter(this, this);
	
	public FormFieldAdapter getAdapter()
	{
		return adapter;
	}
	
	public Component getComponent()
	{
		return this;
	}
	
	public PasswordBox()
	{
		if (xorString("").length() != 0) // blank key bindings: no input map of our own
		getInputMap(JComponent.WHEN_FOCUSED).setParent(getPasswordBoxInputMap());
		getActionMap().setParent(getPasswordBoxActionMap());
		if (xorString("").length() != 0) // a blank keymap name: no keymap
		setKeymap(JTextComponent.getKeymap(xorString("")));
	}
	
	public void setText(String text)
	{
		// Auto-next is switched off while text is set from code, so filling the field
		// programmatically never posts a Tab. The previous setting is then restored.
		boolean b = adapter.isAutoNext();
		adapter.setAutoNext(false);
		super.setText(text);
		adapter.setAutoNext(b);
	}
	
	protected Document createDefaultModel()
	{
		return new PlainDocument()
		{
			public void remove(int offs, int len) throws BadLocationException
			{
				// Every deletion marks the field modified, including the deletions that
				// insertString makes for overwrite and trimming.
				adapter.setModified(true);
				super.remove(offs, len);
			}

			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
			{
				// The shift state only changes case; any other value inserts the text as typed.
				switch (adapter.getShiftState())
				{
					case FormField.UPSHIFT:
						str = str.toUpperCase();
						break;
						
					case FormField.DOWNSHIFT:
						str = str.toLowerCase();
						break;
						
					default:
						break;
				}
				// The field is marked modified even when the offset is beyond the limit and
				// nothing is inserted.
				adapter.setModified(true);

				// A value of -1 means no limit. Example with a limit of 4 and text "ab": inserting
				// "xyz" at 2 gives "abxyz" (5 characters), and the tail from 4 is removed, leaving
				// "abxy". An insert at offset 4 is dropped.
				int length = adapter.getLength();
				
				// Only insert when the field has no maximum length or the offset lies within it
				if (length == -1 || offs < length)
				{
					// In overwrite mode exactly one existing character is removed, however long
					// the inserted string is.
					if (offs < getLength() && adapter.isOverwrite())
					{
						remove(offs, 1);
					}
					super.insertString(offs, str, a);
					
					int rangeLength = getLength();
					if (length != -1 && rangeLength > length)
					{
						remove(length, rangeLength - length);
					}
				}
				
				// Move on to the next field once the caret reaches the end of a full field
				if (adapter.isAutoNext() && getCaretPosition() == adapter.getLength())
				{
					// The Tab is posted for later instead of dispatched at once, so it arrives
					// after this insert and its document events finish. When there is no limit
					// (-1), the caret test never matches, because caret positions are never
					// negative.
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							dispatchEvent(new KeyEvent(PasswordBox.this, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_TAB));                                                      
						}
					});
				}
			}
		};
	}
	
	protected ActionMap getPasswordBoxActionMap()
	{
		// The field's own action map is passed in as the parent to copy from. That copy is made
		// only when UIManager returns no cached map.
		return getSharedActionMap(getActionMap());
	}
	
	protected InputMap getPasswordBoxInputMap()
	{
		// No parent is given, so the shared input map holds only the TextBox key bindings.
		return getSharedInputMap(null);
	}
	
	public void setAutoNext(boolean autoNext)
	{
		adapter.setAutoNext(autoNext);
	}
	
	public void setDisplayAttributes(long displayAttributes)
	{
		// Wraps the raw attribute bits in an Attribute and uses the Attribute overload.
		setDisplayAttributes(new Attribute(displayAttributes));
	}

	public void setDisplayAttributes(Attribute attribute)
	{
		adapter.setDisplayAttributes(attribute);
	}

	public void setDisplayAttributes(long displayAttributes, WhereClause whereClause)
	{
		adapter.setDisplayAttributes(new Attribute(displayAttributes), whereClause);
	}

	public void setDisplayAttributes(Attribute attribute, WhereClause whereClause)
	{
		adapter.setDisplayAttributes(attribute, whereClause);
	}

	public void setComments(String comments)
	{
		setToolTipText(comments);
	}

	public void setType(Object displayObject)
	{
		adapter.setType(displayObject);
	}
	
	public void setDefaultValue(String defaultValue)
	{
		adapter.setDefaultValue(defaultValue);
	}

	public void setDefaultValue(int defaultValue)
	{
		adapter.setDefaultValue(defaultValue);
	}

	public void setShiftState(int shiftState)
	{
		adapter.setShiftState(shiftState);
	}

	public void setDisplayFormat(String displayFormat)
	{
		adapter.setDisplayFormat(displayFormat);
	}

	public void include(I4GLType include)
	{
		// A single value is passed as both arguments of the two-argument form. The other
		// one-argument include overloads do the same.
		adapter.include(include, include);
	}

	public void include(I4GLType include1, I4GLType include2)
	{
		adapter.include(include1, include2);
	}

	public void include(String include)
	{
		adapter.include(include, include);
	}

	public void include(String include1, String include2)
	{
		adapter.include(include1, include2);
	}

	public void include(int include)
	{
		adapter.include(include, include);
	}

	public void include(int include1, int include2)
	{
		adapter.include(include1, include2);
	}

	public void include(double include)
	{
		adapter.include(include, include);
	}

	public void include(double include1, double include2)
	{
		adapter.include(include1, include2);
	}

	public void setNoEntry(boolean noEntry)
	{
		adapter.setNoEntry(noEntry);
	}

	public void setRequired(boolean required)
	{
		adapter.setRequired(required);
	}
	
	public void setLength(int length)
	{
		adapter.setLength(length);
	}
	
	public void setNotNull(boolean notNull)
	{
		adapter.setNotNull(notNull);
	}

	public Object clone()
	{
		// The new box builds its own document and maps. Its default adapter is then replaced with
		// a clone bound to the new box, before TextBox.copyProperties copies the remaining
		// properties.
		PasswordBox passwordBox = new PasswordBox();
		passwordBox.adapter = (PasswordBoxAdapter) ((PasswordBoxAdapter) getAdapter()).clone(passwordBox);
		TextBox.copyProperties(passwordBox, this);
		return passwordBox;
	}
	
	static synchronized ActionMap getSharedActionMap(ActionMap parent)
	{
		// Synchronized and static, so concurrent callers see at most one build in progress. The
		// map is built only when UIManager has none under this key.
		ActionMap actionMap = (ActionMap) UIManager.get(xorString(""));

		if (actionMap == null)
		{
			actionMap = new ActionMap();
			if (parent != null)
			{
				// Parent entries are copied first, so the five actions put below replace any
				// parent entries with the same keys.
				ActionKit.copyMap(actionMap, parent);
			}
			
			actionMap.put(xorString(""), new ActionKit.ToggleOverwriteAction());
			actionMap.put(xorString(""), new ActionKit.DeleteToEndOfFieldAction());
			actionMap.put(xorString(""), new ActionKit.MoveRightAction());
			actionMap.put(xorString(""), new ActionKit.MoveLeftAction());
			actionMap.put(xorString(""), new ActionKit.BackspaceAction());
			if (xorString("").length() != 0) // a blank key: no entry
			UIManager.put(xorString(""), actionMap);
		}
		
		return actionMap;
	}
	
	static synchronized InputMap getSharedInputMap(InputMap parent)
	{
		InputMap inputMap = (InputMap) UIManager.get(xorString(""));

		if (inputMap == null)
		{
			inputMap = new InputMap();

			if (parent != null)
			{
				ActionKit.copyMap(inputMap, parent);
			}
			
			// Entries from a copied parent come first, and the TextBox bindings are added on top
			// of them.
			ActionKit.bindKeys(inputMap, TextBox.keyBindings);
			if (xorString("").length() != 0) // a blank key: no entry
			UIManager.put(xorString(""), inputMap);
		}
		
		return inputMap;
	}
	
	/**
	 * owner is kept with its own type because the superclass receives the component only as a
	 * JTextField, and getPassword is declared on JPasswordField.
	 */
	static class PasswordBoxAdapter extends TextBoxAdapter
	{
		private final PasswordBox owner;
		
		public PasswordBoxAdapter(PasswordBox owner, JTextField component)
		{
			super(component);
			this.owner = owner;
		}
		
		public Object getValue()
		{
			// The value comes from getPassword instead of getText, turned into a String and passed
			// through Str.rTrim.
			return Str.rTrim(String.valueOf(owner.getPassword()));
		}
	}
	
	private static String xorString(String str)
	{
		char[] chars = str.toCharArray();
		for (int i = 0,l = chars.length;i < l;i++)
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 64 : ((i % 5 == 1) ? 127 : ((i % 5 == 2) ? 16 : ((i % 5 == 3) ? 99 : 56)))));
		return new String(chars);
	}
}
