/*
 * Shows a modal Swing dialog with six labeled fields and three buttons. Showing it blocks the
 * caller until a button hides it or the window is closed. The caller then reads the public flags
 * to learn the choice and the getters to read the typed values.
 */
package demo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog that asks how to connect to the database: with the server,
 * port, database, instance, user and password typed in (Accept), with the
 * program's connection properties (From Properties), or not at all (Cancel).
 * After setVisible(true) returns, exactly one of accept, fromProperties and
 * canceled is true, or none when the window was closed.
 */
public class DialogDatabaseConnection extends JDialog {
	/**
	 * Each flag is set only by its button and is never cleared by the dialog, so reusing one
	 * instance can leave an earlier choice set.
	 */
	public boolean accept = false;
	public boolean fromProperties = false;
	public boolean canceled = false;

	private JTextField serverField = new JTextField(20);
	private JTextField portField = new JTextField(20);
	private JTextField databaseField = new JTextField(20);
	private JTextField instanceField = new JTextField(20);
	private JTextField userField = new JTextField(20);
	private JPasswordField passwordField = new JPasswordField(20);
	private JButton acceptButton = new JButton("Accept");
	private JButton propertiesButton = new JButton("From Properties");
	private JButton cancelButton = new JButton("Cancel");

	public DialogDatabaseConnection(Frame owner, String title) {
		// Modal, so setVisible(true) does not return until the dialog is hidden.
		super(owner, title, true);
		// Six rows, one per label; the text panel has the same layout, so each field lines up with
		// its label.
		JPanel labelPanel = new JPanel(new GridLayout(6, 1, 0, 4));
		JPanel textPanel = new JPanel(new GridLayout(6, 1, 0, 4));
		labelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 6));
		textPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
		labelPanel.add(new JLabel("Server:"));
		textPanel.add(serverField);
		labelPanel.add(new JLabel("Port:"));
		textPanel.add(portField);
		labelPanel.add(new JLabel("Database:"));
		textPanel.add(databaseField);
		labelPanel.add(new JLabel("Instance:"));
		textPanel.add(instanceField);
		labelPanel.add(new JLabel("User:"));
		textPanel.add(userField);
		labelPanel.add(new JLabel("Password:"));
		textPanel.add(passwordField);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(acceptButton);
		buttonPanel.add(propertiesButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(labelPanel, BorderLayout.WEST);
		getContentPane().add(textPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		acceptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accept = true;
				// Hiding the dialog lets the pending setVisible(true) call return.
				setVisible(false);
			}
		});
		propertiesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fromProperties = true;
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				canceled = true;
				setVisible(false);
			}
		});
		// Pressing Enter in any field triggers Accept.
		getRootPane().setDefaultButton(acceptButton);
		setResizable(false);
		pack();
		// A null reference centers the dialog on the screen rather than on its owner.
		setLocationRelativeTo(null);
	}

	public String getDatabaseServerName() {
		// Returns the text exactly as typed, which may be empty and is not trimmed or validated.
		return serverField.getText();
	}

	public String getDatabaseServerPort() {
		return portField.getText();
	}

	public String getDatabaseName() {
		return databaseField.getText();
	}

	public String getDatabaseInstanceName() {
		return instanceField.getText();
	}

	public String getUserName() {
		return userField.getText();
	}

	public String getPasswordName() {
		// Copies the password field's characters into a new String.
		return new String(passwordField.getPassword());
	}
}
