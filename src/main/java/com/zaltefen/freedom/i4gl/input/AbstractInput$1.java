/*
 * Opens a ClobEditor on the focused form field when this action is dispatched. It acts only if the
 * field's adapter type is a Clob and, on the FilteringProcessor.flowState 0 path, its component is
 * a JTextComponent. A single ClobEditor is built on first use, parented to the owner's Frame or to
 * no frame, and reused by every later dispatch of the same action object.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.ClobEditor;
import com.zaltefen.freedom.i4gl.gui.FormField;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.lang.blob.Clob;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.text.JTextComponent;

class AbstractInput$1 extends BasicInput.InputAction
{
	/**
	 * Null until the first dispatch that qualifies; kept afterward so the same editor is shown
	 * each time.
	 */
	ClobEditor editor;
	private final AbstractInput input;
	
	AbstractInput$1(AbstractInput input, BasicInput outer, String name, String text)
	{
		outer.super(name, text);
		this.input = input;
	}
	
	protected ImageIcon getDefaultImage()
	{
		// The icon is loaded as a class-relative resource whose name comes from decode.
		return GUIUtilities.createImageIcon(getClass().getResourceAsStream(decode("")));
	}
	
	public void dispatch(ActionEvent event)
	{
		int flowState = FilteringProcessor.flowState;
		FormField field = input.getFocusController().getFocusedField();
		boolean ok = field.getAdapter().getType() instanceof Clob;
		if(flowState == 0)
		{
			// On the flowState 0 path a field whose type is not a Clob ends the dispatch with
			// nothing shown.
			if(!ok)
				return;
			ok = field.getComponent() instanceof JTextComponent;
		}
		if(ok)
		{
			ClobEditor current = editor;
			if(flowState == 0)
			{
				if(current == null)
				{
					// If the owner's window is not a Frame, for instance a dialog or null, the
					// editor gets a null parent Frame.
					Window window = GUIUtilities.getParentWindow(input.getOwner());
					if(flowState == 0)
						if(window instanceof Frame)
							editor = new ClobEditor((Frame)window);
						else
							editor = new ClobEditor((Frame)null);
				}
				current = editor;
			}
			// The cast holds on the flowState 0 path because the component was checked to be a
			// JTextComponent above.
			current.show((JTextComponent)field.getComponent());
		}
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
				key = 3;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
			i++;
		}
		while(i < chars.length);
		return new String(chars);
	}
}
