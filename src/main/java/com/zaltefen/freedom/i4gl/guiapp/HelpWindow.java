/*
 * A modal dialog shows help text in a read-only, scrolling area of 20 rows by 72 columns, with a
 * single OK button. setHelpText loads the text, and display lays out the dialog, centres it on its
 * owner and shows it. Once the dialog is gone, display gives the keyboard focus back to the
 * component that held it before.
 */
package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.gui.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A modal window that shows the text of a help message until it is closed.
 */
public class HelpWindow extends JDialog {
	private JTextArea text = new JTextArea(20, 72);

	public HelpWindow(Frame owner) {
		// Passing true makes the dialog modal.
		super(owner, true);
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter presses OK, so the keyboard alone closes the help.
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void setHelpText(String helpText) {
		text.setText(helpText);
		// The caret goes back to the start, so the scroll pane shows the top of the new text
		// rather than where the caret was left.
		text.setCaretPosition(0);
	}

	public void display() {
		GUIUtilities.inDispatchThread(true, new Runnable() {
			public void run() {
				// the field that had the focus gets it back when the help is closed
				Component field = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
				pack();
				setLocationRelativeTo(getOwner());
				// For a modal dialog this call blocks until OK or the close button disposes the
				// window, so the focus request below runs only after the help is gone.
				setVisible(true);
				if (field != null)
					field.requestFocus();
			}
		});
	}
}
