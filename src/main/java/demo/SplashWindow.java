package demo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Window shown in the middle of the screen while the program connects to the
 * database and builds its desktop.
 */
public class SplashWindow extends JWindow {
	private JLabel jLabel1 = new JLabel("Stores demo - starting...", SwingConstants.CENTER);

	public SplashWindow() {
		jLabel1.setBorder(BorderFactory.createLineBorder(Color.darkGray));
		jLabel1.setOpaque(true);
		jLabel1.setBackground(Color.white);
		getContentPane().add(jLabel1, BorderLayout.CENTER);
		setSize(300, 120);
	}

	/**
	 * Centres the window on the screen and shows it.
	 */
	public void start() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
		setVisible(true);
	}

	/**
	 * Hides the window and frees its resources.
	 */
	public void stop() {
		setVisible(false);
		dispose();
	}
}
