/*
 * Builds a modal dialog titled About that shows two lines of text above a single OK button. The
 * constructor lays out the dialog, sizes it with pack and places it relative to the given
 * component. It never shows the dialog, so the caller has to make it visible.
 */
package demo;

import java.awt.BorderLayout;
import java.awt.Component;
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

/**
 * Modal "About" box of the demo, centred on the given component.
 */
public class Frame_AboutBox extends JDialog {
	private JLabel jLabel1 = new JLabel("Stores demo");
	private JLabel jLabel2 = new JLabel("Customers, orders and reports on the stores database.");
	private JButton jButton1 = new JButton("OK");

	public Frame_AboutBox(Frame owner, Component screen) {
		super(owner, "About", true);
		JPanel textPanel = new JPanel(new GridLayout(2, 1));
		textPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		textPanel.add(jLabel1);
		textPanel.add(jLabel2);
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(jButton1);
		// Disposing the dialog releases its native resources and, because the dialog is modal,
		// gives control back to the code that showed it.
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().add(textPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setResizable(false);
		pack();
		// This runs after pack so the final size is known when the window is placed relative to
		// the component.
		setLocationRelativeTo(screen);
	}
}
