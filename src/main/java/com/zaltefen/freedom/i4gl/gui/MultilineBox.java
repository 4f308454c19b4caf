/*
 * Provides a multi-line Swing text pane that acts as a form field, with its field state kept in a
 * TextFieldAdapter that most FormField setters forward to. The constructor sets paragraph spacing
 * and attaches a default ActionMap. It then installs a styled document whose insert and remove
 * overrides read the adapter on every edit to apply case shifting, overwrite mode and the maximum
 * length, and to flag the field as modified. Static synchronized factories look up a map in
 * UIManager and build one from ActionKit when none is found.
 */
package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.I4GLType;

import java.awt.Component;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class MultilineBox extends JTextPane implements FormField {

	/**
	 * Holds the length limit, shift state, overwrite mode, modified flag and include ranges, so
	 * the document below and the setters share one state.
	 */
	protected TextFieldAdapter adapter=
	 new TextFieldAdapter(this);
	
	/** creates a MultilineBox with default maximum length 2^16 **/
	public MultilineBox() {
		// 65536 is 2^16 characters; the document reads -1 from the adapter as meaning no limit at
		// all.
		adapter.setLength(65536);
		SimpleAttributeSet sas=new SimpleAttributeSet(getParagraphAttributes());
		// Starting from a copy of the current paragraph attributes and replacing with it keeps the
		// other paragraph settings while adding 1.3 line spacing.
		sas.addAttribute(StyleConstants.ParagraphConstants.LineSpacing,new Float(1.3));
		setParagraphAttributes(sas,true);
		if (decode("").length() != 0) // blank key bindings: no input map of our own
		getInputMap(WHEN_FOCUSED).setParent(getMultilineBoxInputMap());
		// getMultilineBoxActionMap copies the pane's own current action map into the default map
		// before it becomes the parent, so that map also carries those entries.
		getActionMap().setParent(getMultilineBoxActionMap());
		if (decode("").length() != 0) // a blank keymap name: no keymap
		setKeymap(JTextComponent.getKeymap(decode("")));
                // Every removal and insertion passes through these overrides, so edits from
                // typing, actions and setText all get the same rules.
                setDocument(new DefaultStyledDocument() {
			public void remove(int offset,int length)
			 throws BadLocationException {
				// The flag is set before removing, so it is set even if the removal throws
				// BadLocationException.
				adapter.setModified(true);
				super.remove(offset,length);
			}
			public void insertString(int offset,String str,AttributeSet as)
			 throws BadLocationException {
				// apply the field's shift state (UPSHIFT upper case, DOWNSHIFT lower case)
				switch (adapter.getShiftState()) {
				case FormField.UPSHIFT:
					str=str.toUpperCase();
				break;
				case FormField.DOWNSHIFT:
					str=str.toLowerCase();
				break;
				}
				adapter.setModified(true);
				int mlen=adapter.getLength();
				// An insert at or beyond the limit is dropped, yet the field still counts as
				// modified; e.g. a limit of 10 and offset 10 returns here.
				if ((mlen!=-1) && (offset>=mlen)) return;
				// Overwrite mode removes exactly one character at the caret whatever the length of
				// str, and a newline is inserted without removing, so Enter never replaces a
				// character; this remove passes through the override above.
				if ((offset<getLength()) && adapter.isOverwrite()) {
					if (!str.equals("\n")) remove(offset,1);
				}
				super.insertString(offset,str,as);
				// No limit, so nothing to trim.
				if (mlen==-1) return;
				int len=getLength();
				// cut the text back to the maximum length
				if (len>mlen) remove(mlen,len-mlen);
			}
		});
		setBorder(null);
	}
	
	/** the InputMap for MultilineBox objects installed by default **/
	protected InputMap getMultilineBoxInputMap() {
		// A null parent means no existing bindings are copied into a newly built map.
		return getDefaultMultilineBoxInputMap(null);
	}
	
	/** the ActionMap for MultilineBox objects installed by default **/
	protected ActionMap getMultilineBoxActionMap() {
		return getDefaultMultilineBoxActionMap(getActionMap());
	}
	
	public FormFieldAdapter getAdapter() {
		return adapter;
	}
	
	public Component getComponent() {
		return this;
	}
	
	public void setAutoNext(boolean autoNext) {
		adapter.setAutoNext(autoNext);
	}
	
	public void setDisplayAttributes(long i) {
		// The long is wrapped in an Attribute and handled by the Attribute overload.
		setDisplayAttributes(new Attribute(i));
	}
	
	public void setDisplayAttributes(Attribute attr) {
		adapter.setDisplayAttributes(attr);
	}
	
	public void setDisplayAttributes(long i,WhereClause wc) {
		setDisplayAttributes(new Attribute(i),wc);
	}
	
	public void setDisplayAttributes(Attribute attr,WhereClause wc) {
		adapter.setDisplayAttributes(attr,wc);
	}
	
	public void setComments(String comments) {
		setToolTipText(comments);
	}
	
	public void setDisplayFormat(String displayFMT) {
	}
	
	public void setType(Object type) {
		adapter.setType(type);
	}
	
	public void setDefaultValue(String s) {
		adapter.setDefaultValue(s);
	}
	
	public void setDefaultValue(int i) {
		adapter.setDefaultValue(i);
	}
	
	public void setShiftState(int shiftState) {
		adapter.setShiftState(shiftState);
	}
	
	public void include(I4GLType type) {
		// A single value is passed as a range whose two ends are equal; the other single-value
		// include methods do the same.
		adapter.include(type,type);
	}
	
	public void include(String s) {
		adapter.include(s,s);
	}
	
	public void include(I4GLType from,I4GLType to) {
		adapter.include(from,to);
	}
	
	public void include(int i) {
		adapter.include(i,i);
	}
	
	public void include(int from,int to) {
		adapter.include(from,to);
	}
	
	public void include(double d) {
		adapter.include(d,d);
	}
	
	public void include(double from,double to) {
		adapter.include(from,to);
	}
	
	public void setNoEntry(boolean noEntry) {
		adapter.setNoEntry(noEntry);
	}
	
	public void setRequired(boolean required) {
		adapter.setRequired(required);
	}
	
	public void setLength(int length) {
		adapter.setLength(length);
	}
	
	public void setNotNull(boolean notNull) {
		adapter.setNotNull(notNull);
	}
	
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException cnse) {
			return null;
		}
	}
	
	static String[] keyBindings={decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),
		decode(""),decode(""),
		decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),
		decode(""),decode(""),
		decode(""),decode(""),
		decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),decode(""),
		decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode(""),decode(""),decode(""),
		decode("")
	};
	
	/** gets the default MultilineBox InputMap **/
	protected static synchronized InputMap getDefaultMultilineBoxInputMap(
	 InputMap parentMap) {
		// When UIManager has no map stored under this key, a new one is built from the parent's
		// entries plus keyBindings; that new map is returned.
		InputMap aim=(InputMap)UIManager.get(decode(""));
		if (aim==null) {
			aim=new InputMap();
			if (parentMap!=null)
				ActionKit.copyMap(aim,parentMap);
			ActionKit.bindKeys(aim,keyBindings);
			if (decode("").length() != 0) // a blank key: no entry
			UIManager.put(decode(""),aim);
		}
		return aim;
	}
	
	/** gets the default MultilineBox ActionMap **/
	protected static synchronized ActionMap getDefaultMultilineBoxActionMap(
	 ActionMap parentMap) {
		// The parent's entries are copied first and the ActionKit actions are put afterwards, so
		// by ActionMap.put rules an added action replaces a copied entry under the same key.
		ActionMap aam=(ActionMap)UIManager.get(decode(""));
		if (aam==null) {
			aam=new ActionMap();
			if (parentMap!=null)
				ActionKit.copyMap(aam,parentMap);
			aam.put(decode(""),
			 new ActionKit.ToggleOverwriteAction());
			aam.put(decode(""),
			 new ActionKit.DeleteToEndOfFieldAction());
			aam.put(decode(""),new ActionKit.MoveRightAction());
			aam.put(decode(""),new ActionKit.MoveLeftAction());
			aam.put(decode(""),new ActionKit.BackspaceAction());
			if (decode("").length() != 0) // a blank key: no entry
			UIManager.put(decode(""),aam);
		}
		return aam;
	}
	
	/** xors each character with a five-value repeating key **/
	private static String decode(String s) {
		// The do-while body runs before its test, so without this early return an empty string
		// would index chars[0] and throw.
		if (s.length() == 0) return s;
		char[] chars=s.toCharArray();
		int i=0;
		do {
			int key;
			switch (i%5) {
			case 0:
				key=81;
			break;
			case 1:
				key=52;
			break;
			case 2:
				key=46;
			break;
			case 3:
				key=80;
			break;
			default:
				key=82;
			break;
			}
			// Position i is xored with the (i mod 5)th key value; as xor undoes itself, applying
			// decode twice gives back the input.
			chars[i]=(char)(chars[i]^key);
		} while (++i<chars.length);
		return new String(chars);
	}
	
}
