/*
 * Supplies Swing text actions for editing form fields: moving the caret left or right,
 * backspacing, deleting to the end of the field, toggling overwrite mode, and handling typed keys
 * and backspace in multiline boxes. Most actions get their target from the event through
 * TextAction.getTextComponent. When the caret cannot move any further, they hand focus on, either
 * by dispatching a synthetic Tab or Shift+Tab key press or by calling the box's focus-transfer
 * methods. bindKeys fills an InputMap from pairs of key-stroke and action names, and the copyMap
 * methods copy bindings from one map into another. Nearly every path branches on the shared static
 * FormFieldAdapter.mode, and the editing behaviour described below is the branch taken when it is
 * 0.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Basic actions that focuses on editing text fields.
 */
public class ActionKit {

	/**
	 * Moves the caret one position left inside a FormField; when that is not possible, focus goes
	 * back to the previous field instead.
	 */
	public static class MoveLeftAction extends TextAction {

		MoveLeftAction() {
			super(decrypt(""));
		}

		public void actionPerformed(ActionEvent e) {
			JTextComponent target = getTextComponent(e);
			if (target instanceof FormField || FormFieldAdapter.mode != 0) {
				if (FormFieldAdapter.mode != 0) {
					// the field test stands in for the caret position here
					target.setCaretPosition((target instanceof FormField ? 1 : 0) - 1);
					return;
				}
				// Example: an editable field with the caret at 3 gets caret 2. A caret at 0, or
				// any caret in a read-only field, falls through to the Shift+Tab below.
				int dot = target.getCaretPosition();
				if (dot != 0) {
					if (target.isEditable()) {
						target.setCaretPosition(dot - 1);
						return;
					}
				}
				// Dispatches a synthetic Shift+Tab press to the target so that the normal backward
				// focus traversal leaves the field.
				target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_MASK, KeyEvent.VK_TAB));
			}

		}

		/**
		 * Returns an empty input unchanged. Otherwise it XORs each character in place with a key
		 * picked from the switch by its position mod 5, so position 7 uses the same key as
		 * position 2. The inner loop handles one character and breaks, and the outer loop returns
		 * once x reaches the length.
		 */
		private static String decrypt(String s){
			if (s.length() == 0) return s;
			char[] chars = s.toCharArray();
			int length = chars.length;
			char[] newCharacters;
			for (int x = 0; true; ){
				// the first character is decoded before any bounds check
				if (x < length || x == 0){
					newCharacters = chars;
					for (int index = x; true; ){
						char ca = newCharacters[index];
						char operator;
						switch (x % 5) {
							case 0:operator = (char)36;break;
							case 1:operator = (char)111;break;
							case 2:operator = (char)64;break;
							case 3:operator = (char)14;break;
							default:operator = (char)38;break;
						}
						newCharacters[index] = (char)(ca ^ operator);
						x++;
						if (length == 0) {
							index = length;
							newCharacters = chars;
							continue;
						}
						break;
					}
				}else
					return new String(chars);
			}
		}
	}

	/**
	 * Moves the caret one position right inside a FormField. At the end of the text, or in a
	 * read-only field, it tabs forward to the next field.
	 */
	public static class MoveRightAction extends TextAction {

		MoveRightAction() {
			super(decrypt(""));
		}

		public void actionPerformed(ActionEvent e) {
			JTextComponent target = getTextComponent(e);
			if (target instanceof FormField || FormFieldAdapter.mode != 0) {
				if (FormFieldAdapter.mode == 0) {
					int dot = target.getCaretPosition();
					int length = target.getDocument().getLength();
					// Collapses any selection to the caret before moving. Example: with length 5,
					// a caret at 2 moves to 3, while a caret at 5 falls through to the Tab.
					target.select(dot, dot);
					if (dot < length) {
						if (target.isEditable()) {
							target.setCaretPosition(dot + 1);
							return;
						}
					}
				}
				// Also reached whenever mode is nonzero, so in that case the action always tabs
				// forward.
				target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_TAB));

			}

		}

		private static String decrypt(String s){
			if (s.length() == 0) return s;
			char[] chars = s.toCharArray();
			int length = chars.length;
			char[] newCharacters;
			for (int x = 0; true; ){
				// the first character is decoded before any bounds check
				if (x < length || x == 0){
					newCharacters = chars;
					for (int index = x; true; ){
						char ca = newCharacters[index];
						char operator;
						switch (x % 5) {
							case 0:operator = (char)76;break;
							case 1:operator = (char)67;break;
							case 2:operator = (char)29;break;
							case 3:operator = (char)45;break;
							default:operator = (char)49;break;
						}
						newCharacters[index] = (char)(ca ^ operator);
						x++;
						if (length == 0) {
							index = length;
							newCharacters = chars;
							continue;
						}
						break;
					}
				}else
					return new String(chars);
			}
		}
	}

	/**
	 * Only moves the caret one position left and marks the field modified. No characters are
	 * removed, and at position 0 nothing further happens.
	 */
	public static class BackspaceAction extends TextAction {

		BackspaceAction() {
			super(decrypt(""));
		}

		public void actionPerformed(ActionEvent e) {
			JTextComponent target = getTextComponent(e);
			if (target instanceof FormField || FormFieldAdapter.mode != 0) {
				int dot;
				if (FormFieldAdapter.mode == 0) {
					((FormField) target).getAdapter().setModified(true);
					dot = target.getCaretPosition();
				} else
					dot = target instanceof FormField ? 1 : 0;
				if (dot > 0) {
					target.setCaretPosition(dot - 1);
					return;
				}
			}

		}

		private static String decrypt(String s){
			if (s.length() == 0) return s;
			char[] chars = s.toCharArray();
			int length = chars.length;
			char[] newCharacters;
			for (int x = 0; true; ){
				// the first character is decoded before any bounds check
				if (x < length || x == 0){
					newCharacters = chars;
					for (int index = x; true; ){
						char ca = newCharacters[index];
						char operator;
						switch (x % 5) {
							case 0:operator = (char)3;break;
							case 1:operator = (char)26;break;
							case 2:operator = (char)35;break;
							case 3:operator = (char)82;break;
							default:operator = (char)99;break;
						}
						newCharacters[index] = (char)(ca ^ operator);
						x++;
						if (length == 0) {
							index = length;
							newCharacters = chars;
							continue;
						}
						break;
					}
				}else
					return new String(chars);
			}
		}
	}

	/**
	 * Removes the text from the caret, or from the selection start when text is selected, up to
	 * the end of the document. Unlike the actions above, it does not check that the target is a
	 * FormField.
	 */
	public static class DeleteToEndOfFieldAction extends TextAction {

		DeleteToEndOfFieldAction() {
			super(decrypt(""));
		}

		public void actionPerformed(ActionEvent e) {

			JTextComponent target = getTextComponent(e);
			Document doc = target.getDocument();
			int length = doc.getLength();
			int startPos = target.getCaretPosition();
			if (FormFieldAdapter.mode == 0) {
				String selectionText = target.getSelectedText();
				if (selectionText != null)
					startPos = target.getSelectionStart();

				try {
					// Example: with length 10 and the caret at 4, this is remove(4, 6). With a
					// selection starting at 2, it is remove(2, 8). A BadLocationException is
					// swallowed, so the document is left as it was.
					doc.remove(startPos, length - startPos);
				} catch (BadLocationException ble) {
				} // ignore
			}
		}

		private static String decrypt(String s){
			if (s.length() == 0) return s;
			char[] chars = s.toCharArray();
			int length = chars.length;
			char[] newCharacters;
			for (int x = 0; true; ){
				// the first character is decoded before any bounds check
				if (x < length || x == 0){
					newCharacters = chars;
					for (int index = x; true; ){
						char ca = newCharacters[index];
						char operator;
						switch (x % 5) {
							case 0:operator = (char)1;break;
							case 1:operator = (char)47;break;
							case 2:operator = (char)46;break;
							case 3:operator = (char)111;break;
							default:operator = (char)27;break;
						}
						newCharacters[index] = (char)(ca ^ operator);
						x++;
						if (length == 0) {
							index = length;
							newCharacters = chars;
							continue;
						}
						break;
					}
				}else
					return new String(chars);
			}
		}
	}

	/**
	 * Flips the overwrite flag of a field whose adapter is a TextFieldAdapter. Fields with other
	 * adapters are left unchanged.
	 */
	public static class ToggleOverwriteAction extends TextAction {

		ToggleOverwriteAction() {
			super(decrypt(""));
		}

		public void actionPerformed(ActionEvent e) {
			JTextComponent target = getTextComponent(e);
			if (target instanceof FormField || FormFieldAdapter.mode != 0) {
				FormFieldAdapter adapter = ((FormField) target).getAdapter();
				if (adapter instanceof TextFieldAdapter || FormFieldAdapter.mode != 0) {
					TextFieldAdapter tfa = (TextFieldAdapter) adapter;
					boolean overwrite = tfa.isOverwrite();
					if (FormFieldAdapter.mode == 0)
						overwrite = !overwrite;
					tfa.setOverwrite(overwrite);
				}
			}

		}

		private static String decrypt(String s){
			if (s.length() == 0) return s;
			char[] chars = s.toCharArray();
			int length = chars.length;
			char[] newCharacters;
			for (int x = 0; true; ){
				// the first character is decoded before any bounds check
				if (x < length || x == 0){
					newCharacters = chars;
					for (int index = x; true; ){
						char ca = newCharacters[index];
						char operator;
						switch (x % 5) {
							case 0:operator = (char)121;break;
							case 1:operator = (char)76;break;
							case 2:operator = (char)11;break;
							case 3:operator = (char)111;break;
							default:operator = (char)101;break;
						}
						newCharacters[index] = (char)(ca ^ operator);
						x++;
						if (length == 0) {
							index = length;
							newCharacters = chars;
							continue;
						}
						break;
					}
				}else
					return new String(chars);
			}
		}
	}

	/**
	 * Binds key strokes to actions; keys holds each key stroke name followed
	 * by its action name.
	 */
	static void bindKeys(InputMap im, String[] keys) {
		// Reads keys in pairs. When KeyStroke.getKeyStroke cannot parse a name, it returns null
		// and that pair is skipped, but i still advances past the action name so the later pairs
		// stay aligned. The array must have even length: a parsable final key stroke would read
		// keys[length] and throw.
		for (int i = 0, length = keys.length; i < length;) {
			KeyStroke k = KeyStroke.getKeyStroke(keys[i++]);

			if (FormFieldAdapter.mode == 0) {
				if (k != null)
					im.put(k, keys[i]);
				i++;
			}

			if (FormFieldAdapter.mode != 0)
				break;
		}
	}

	/** Copies all bindings of 'from' into 'to'. */
	public static void copyMap(ActionMap to, ActionMap from) {
		// Each key is looked up with from.get and written into to, so bindings already in to under
		// the same key are replaced.
		Object keys[] = from.allKeys();
		for (int i = 0, length = keys.length; i < length;) {
			Object key = keys[i];
			to.put(key, from.get(key));
			i++;
			if (FormFieldAdapter.mode != 0)
				break;
		}
	}

	public static void copyMap(InputMap to, InputMap from) {
		// Same copy as the ActionMap version, but for key-stroke bindings.
		KeyStroke[] keys = from.allKeys();
		for (int i = 0, length = keys.length; i < length;) {
			KeyStroke k = keys[i];
			to.put(k, from.get(k));
			i++;
			if (FormFieldAdapter.mode != 0)
				break;
		}
	}

	/**
	 * Computed once during class initialization by the class-level decrypt below.
	 */
	public static final String abstractMultilineBoxBackspaceAction = decrypt("");

	/**
	 * Inserts the typed character through the default key-typed handling, then moves focus to the
	 * next field once the box's caret reaches its length.
	 */
	public static class DefaultAbstractMultilineBoxAction extends DefaultEditorKit.DefaultKeyTypedAction {

		public void actionPerformed(ActionEvent event) {
			// The insertion has to run first so that the caret position checked below already
			// counts the new character. Example: with length 4, typing the fourth character leaves
			// the caret at 4 and triggers the transfer.
			super.actionPerformed(event);
			Object e = event.getSource();

			if (FormFieldAdapter.mode != 0 || e instanceof AbstractMultilineBox.AMBBox) {
				AbstractMultilineBox.AMBBox amb = (AbstractMultilineBox.AMBBox) event.getSource();
				if (FormFieldAdapter.mode != 0 || amb.getCaretPosition() == amb.length)
					amb.amb.transferFocusForward();
			}
		}

	}

	/**
	 * Transfers focus back to the previous field if we're at the beginning
	 * of this box.
	 */
	public static class AbstractMultilineBoxBackspaceAction extends TextAction {

		AbstractMultilineBoxBackspaceAction() {
			super(decrypt(""));
		}

		/**
		 * The caret position is read before it is decremented. A backspace from 1 therefore moves
		 * the caret to 0 and keeps focus, and only the next backspace, at 0, moves focus back.
		 */
		public void actionPerformed(ActionEvent e) {
			JTextComponent target = getTextComponent(e);
			int dot;
			if (FormFieldAdapter.mode == 0) {
				if (!(target instanceof AbstractMultilineBox.AMBBox))
					return;
				AbstractMultilineBox.AMBBox field = (AbstractMultilineBox.AMBBox) target;
				// Marks the owning box as modified, not just the inner text component.
				field.amb.getAdapter().setModified(true);
				dot = target.getCaretPosition();
				if (dot > 0) {
					target.setCaretPosition(dot - 1);
				}
			} else
				dot = target instanceof AbstractMultilineBox.AMBBox ? 1 : 0;
			// Reached with dot 0 only when the caret was already at the start of the box.
			if (dot == 0)
				((AbstractMultilineBox.AMBBox) target).amb.transferFocusBack();
		}

		private static String decrypt(String s){
			if (s.length() == 0) return s;
			char[] chars = s.toCharArray();
			int length = chars.length;
			char[] newCharacters;
			for (int x = 0; true; ){
				// the first character is decoded before any bounds check
				if (x < length || x == 0){
					newCharacters = chars;
					for (int index = x; true; ){
						char ca = newCharacters[index];
						char operator;
						switch (x % 5) {
							case 0:operator = (char)125;break;
							case 1:operator = (char)86;break;
							case 2:operator = (char)84;break;
							case 3:operator = (char)89;break;
							default:operator = (char)127;break;
						}
						newCharacters[index] = (char)(ca ^ operator);
						x++;
						if (length == 0) {
							index = length;
							newCharacters = chars;
							continue;
						}
						break;
					}
				}else
					return new String(chars);
			}
		}
	}

	/**
	 * Together with the next four constants, these names are computed once at class initialization
	 * by the class-level decrypt.
	 */
	public static final String backspaceAction = decrypt("");

	public static final String deleteToEndOfFieldAction = decrypt("");

	public static final String toggleOverwriteAction = decrypt("");

	public static final String moveLeftAction = decrypt("");

	public static final String moveRightAction = decrypt("");
	
	/**
	 * Works the same way as the nested decrypt helpers, but with its own key table, so each
	 * helper's result depends on which copy is called.
	 */
	private static String decrypt(String s){
		if (s.length() == 0) return s;
		char[] chars = s.toCharArray();
		int length = chars.length;
		char[] newCharacters;
		for (int x = 0; true; ){
			// the first character is decoded before any bounds check
			if (x < length || x == 0){
				newCharacters = chars;
				for (int index = x; true; ){
					char ca = newCharacters[index];
					char operator;
					switch (x % 5) {
						case 0:operator = (char)74;break;
						case 1:operator = (char)125;break;
						case 2:operator = (char)93;break;
						case 3:operator = (char)29;break;
						default:operator = (char)116;break;
					}
					newCharacters[index] = (char)(ca ^ operator);
					x++;
					if (length == 0) {
						index = length;
						newCharacters = chars;
						continue;
					}
					break;
				}
			}else
				return new String(chars);
		}
	}
}
