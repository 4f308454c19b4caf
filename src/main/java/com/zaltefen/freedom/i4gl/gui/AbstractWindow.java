package com.zaltefen.freedom.i4gl.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Interface for objects that can be the top-level container for other swing
 * components.
 */
public interface AbstractWindow {

	public static interface WindowValidator {
		void validate(AbstractWindow window);
	}

	/**
	 * Checks that a window is the same object as its component.
	 */
	public static final AbstractWindow.WindowValidator validator = new AbstractWindow.WindowValidator() {

		public void validate(final AbstractWindow fcc) {
			// a missing window is skipped
			if (FormFieldAdapter.mode == 0 && fcc == null)
				return;

			if (fcc != fcc.getComponent())
				throw new RuntimeException(decrypt(""));
		}

		private String decrypt(String s){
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
							case 0:operator = (char)88;break;
							case 1:operator = (char)113;break;
							case 2:operator = (char)59;break;
							case 3:operator = (char)123;break;
							default:operator = (char)66;break;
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

	};

	static final Integer MENU_CONSTRAINT = new Integer(1000);
	static final Integer PROMPT_CONSTRAINT = new Integer(1001);
	static final Integer FORM_CONSTRAINT = new Integer(1002);

	public static interface MessageManager {
		public void display(String message, Color fg, Color bg, Font f);
		public void clear();
	}
	
	public static interface DisplayManager {
		public void displayAt(String text, Point p);
		public void displayAt(String text, Point p, Font font);
		public void displayAt(String text, Point p, Attribute attr);
		public void displayAt(String text, Point p, Attribute attr, Font font);
		public void clearToEndOfLine(int x, int y);
		public void drawBox(Rectangle rect);
		public void drawBox(Rectangle rect, Color markerColor);
	}

	/**
	 * Sets the manager that displays messages.
	 */
	public void setMessageManager(MessageManager mm);

	/**
	 * The manager that displays messages.
	 */
	public MessageManager getMessageManager();

	/**
	 * The MessageManager that displays comments.
	 */
	public MessageManager getCommentManager();

	/**
	 * Sets the MessageManager that displays comments.
	 */
	public void setCommentManager(MessageManager mm);

	public void clear();

	/**
	 * The current form on the window.
	 */
	public Form getCurrentForm();

	public void add(JComponent comp);

	public void add(JComponent comp, Object constraints);	

	/**
	 * Sets the manager that draws text and boxes on the window.
	 */
	public void setDisplayManager(DisplayManager dm);
	
	/**
	 * The manager that draws text and boxes on the window.
	 */
	public DisplayManager getDisplayManager();
	
	public void remove(JComponent comp);

	public void moveToFront(JComponent comp);

	public JComponent getComponent();

}
