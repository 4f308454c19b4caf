package com.zaltefen.freedom.i4gl.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A form field made of a text box with an action button.
 */
public abstract class ActionBox extends JPanel implements FormField {

	// Attributes
	protected JButton actionButton = new JButton() {
		public boolean isFocusTraversable() {
			return false;
		}
	};

	protected TextBox textBox = new TextBox() {
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			actionButton.setEnabled(enabled);
		}
	};

	public ActionBox() {
		try {
			initLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setAction(Action a) {
		actionButton.setAction(a);
	}

	public void setEnabled(boolean enabled) {
		textBox.setEnabled(enabled);
		actionButton.setEnabled(enabled);
	}

	public void requestFocus() {
		textBox.requestFocus();
	}

	public boolean hasFocus() {
		return textBox.hasFocus();
	}

	public FormFieldAdapter getAdapter() {
		return textBox.adapter;
	}

	public Component getComponent() {
		return this;
	}

	public Object clone() {
		ActionBox a = createClone();
		a.setName(this.getName());
		// attributes
		TextBox.copyProperties(a.textBox, this.textBox);
		TextBox.copyAdapter(a.textBox, this.textBox);
		return a;
	}

	protected abstract ActionBox createClone();

	private void initLayout() throws Exception {
		// move the text box border to the panel
		setBorder(textBox.getBorder());
		textBox.setBorder(BorderFactory.createEmptyBorder());

		this.setLayout(new BorderLayout(0, 0));

		// keep the focus off the action button when it is clicked
		actionButton.setRequestFocusEnabled(false);
		// remove space around button text
		actionButton.setMargin(new Insets(0, 0, 0, 0));
		this.add(textBox, constraint(decrypt("")));
		this.add(actionButton, constraint(decrypt("")));

	}

	// a blank layout constraint counts as no constraint
	private static String constraint(String s) {
		return s.length() == 0 ? null : s;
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
						case 0:operator = (char)122;break;
						case 1:operator = (char)73;break;
						case 2:operator = (char)27;break;
						case 3:operator = (char)70;break;
						default:operator = (char)28;break;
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
