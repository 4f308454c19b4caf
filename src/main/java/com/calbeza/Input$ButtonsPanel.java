/*
 * Holds a panel with Accept and Cancel buttons that follows the window manager's current input.
 * setupButtonsPanel registers an Input$ButtonsPanel$1 listener and returns the panel. The panel
 * stays empty until the listener handles an input change and calls configure.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.guiapp.WindowManager;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class Input$ButtonsPanel
{
	public JPanel panel;
	public JButton acceptButton;
	public JButton cancelButton;
	public Cursor handCursor;
  	
	public Input$ButtonsPanel()
	{
		panel = new JPanel();
		acceptButton = new JButton();
		cancelButton = new JButton();
		handCursor = new Cursor(13);
	}
	
	/**
	 * Called by the listener after it has cleared the panel and bound the actions. It sets the
	 * fixed look and adds both buttons.
	 */
	public void configure()
	{
		panel.setBackground(Color.WHITE);
		panel.setOpaque(false);
		acceptButton.setText("Accept");
		cancelButton.setText("Cancel");
		acceptButton.setCursor(new Cursor(12));
		cancelButton.setCursor(new Cursor(12));
		acceptButton.setBackground(Color.WHITE);
		cancelButton.setBackground(Color.WHITE);
		// Icons are loaded from the classpath through the system class loader.
		acceptButton.setIcon( new ImageIcon(ClassLoader.getSystemResource("demo/images/Properties16.gif")));
		cancelButton.setIcon( new ImageIcon(ClassLoader.getSystemResource("demo/images/Stop16.gif")));
		// Each call adds the buttons again, so the panel must be emptied first, as the listener
		// does.
		panel.add(acceptButton);
		panel.add(cancelButton);
	}
  
	public JPanel setupButtonsPanel(WindowManager windowManager)
	{
		// Every call registers a further listener, and each one returns the same panel.
		windowManager.addInputChangedListener(new Input$ButtonsPanel$1(this));
		return panel;
	}
	
	static Class userInputClass;
	
	/**
	 * A missing class becomes NoClassDefFoundError, so the listener's lazy lookup need not handle
	 * a checked exception.
	 */
	static Class loadClass(String className)
	{
		try {return Class.forName(className);}
		catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}
}
