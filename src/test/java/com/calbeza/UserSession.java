package com.calbeza;

import com.zaltefen.freedom.i4gl.application.AppFactory;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: runs a demo program through its own main, on the stores database of the
 * working directory, and acts on its screen as a user does, with the keyboard.
 */
public class UserSession {
	private final Robot robot;
	private Thread program;
	private Throwable failure;
	/** What the screen showed since the last key, sampled while the program runs. */
	private final StringBuffer seen = new StringBuffer();

	public UserSession() throws Exception {
		robot = new Robot();
		robot.setAutoDelay(15);
	}

	/** Empties the stores database and fills it from the .unl files, as D4_Load does. */
	public static void freshStores() throws Exception {
		Connection c = connect();
		c.createStatement().execute("DROP ALL OBJECTS");
		c.close();
		GUIApplication.setFactory();
		D4_Load.main(new String[0]);
	}

	/**
	 * Forgets the linkage of the last program: D4main$Linkage keeps the application of the first
	 * program a JVM runs, so a test that runs another program after it calls this first.
	 */
	public static void newLinkage() throws Exception {
		Field instance = D4main$Linkage.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** A JDBC connection to the stores database, through the shipped settings. */
	public static Connection connect() throws Exception {
		Properties settings = new Properties();
		InputStream in = UserSession.class.getResourceAsStream("/connections.properties");
		settings.load(in);
		in.close();
		Class.forName(settings.getProperty("stores.driver"));
		return DriverManager.getConnection(settings.getProperty("stores.url"));
	}

	/** The first column of the first row of a query. */
	public static Object query(String sql, Object... params) throws Exception {
		Connection c = connect();
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			c.close();
		}
	}

	/** Starts the program's main on a thread of its own. */
	public UserSession start(final Class mainClass, final String... args) {
		GUIApplication.setFactory();
		program = new Thread(new Runnable() {
			public void run() {
				try {
					mainClass.getMethod("main", String[].class).invoke(null, (Object) args);
				} catch (Throwable t) {
					failure = t;
				}
			}
		}, mainClass.getSimpleName());
		program.start();
		Thread sampler = new Thread(new Runnable() {
			public void run() {
				try {
					while (program.isAlive()) {
						String shown = screen();
						synchronized (seen) {
							seen.append(shown);
						}
						Thread.sleep(50);
					}
				} catch (Exception e) {
				}
			}
		});
		sampler.setDaemon(true);
		sampler.start();
		return this;
	}

	/** Waits until the screen shows the text, or has shown it since the last key. */
	public UserSession waitFor(String text) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!screen().contains(text)) {
			synchronized (seen) {
				if (seen.indexOf(text) >= 0)
					return this;
			}
			if (System.currentTimeMillis() > end || !program.isAlive() && seen.indexOf(text) < 0)
				throw new AssertionError("the screen does not show \"" + text + "\": " + screen());
			Thread.sleep(50);
		}
		return this;
	}

	/** Waits until a field or button has the focus and the events are handled. */
	private void waitForFocus() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (focus() == null) {
			if (System.currentTimeMillis() > end || !program.isAlive())
				throw new AssertionError("nothing has the focus: " + screen());
			Thread.sleep(50);
		}
		Thread.sleep(300);
		settle();
		synchronized (seen) {
			seen.setLength(0);
		}
	}

	/**
	 * Lets the event thread handle what is queued. (Robot.waitForIdle can hang while a
	 * clipboard transfer waits on the X server, so it is not used.)
	 */
	private static void settle() throws Exception {
		for (int i = 0; i < 2; i++)
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
	}

	/** Waits until the field of that name has the focus: a program may start its input a while after what it shows. */
	public UserSession waitForField(String name) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (focus() == null || !name.equals(focus().getName())) {
			if (System.currentTimeMillis() > end || !program.isAlive())
				throw new AssertionError("the field " + name + " has not the focus: " + screen());
			Thread.sleep(50);
		}
		return this;
	}

	/** Types the text, then presses the keys. */
	public UserSession type(String text, int... keys) throws Exception {
		waitForFocus();
		send(text, keys);
		settle();
		Thread.sleep(200);
		return this;
	}

	/** Types the text and presses the keys fast, 2 ms apart, without waiting for the focus. */
	public UserSession typeAhead(String text, int... keys) throws Exception {
		robot.setAutoDelay(2);
		send(text, keys);
		robot.setAutoDelay(15);
		return this;
	}

	private void send(String text, int... keys) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean shift = Character.isUpperCase(c) || "*?|<>:_".indexOf(c) >= 0;
			int code = KeyEvent.getExtendedKeyCodeForChar(Character.toLowerCase(c));
			switch (c) {
			case '*': code = KeyEvent.VK_8; break;
			case '?': code = KeyEvent.VK_SLASH; break;
			case '|': code = KeyEvent.VK_BACK_SLASH; break;
			case '<': code = KeyEvent.VK_COMMA; break;
			case '>': code = KeyEvent.VK_PERIOD; break;
			case ':': code = KeyEvent.VK_SEMICOLON; break;
			case '_': code = KeyEvent.VK_MINUS; break;
			}
			if (shift)
				robot.keyPress(KeyEvent.VK_SHIFT);
			robot.keyPress(code);
			robot.keyRelease(code);
			if (shift)
				robot.keyRelease(KeyEvent.VK_SHIFT);
		}
		for (int key : keys) {
			robot.keyPress(key);
			robot.keyRelease(key);
		}
	}

	/** Presses a key with a modifier key held (0 for none), e.g. KeyEvent.VK_CONTROL. */
	public UserSession press(int modifier, int key) throws Exception {
		waitForFocus();
		if (modifier != 0)
			robot.keyPress(modifier);
		robot.keyPress(key);
		robot.keyRelease(key);
		if (modifier != 0)
			robot.keyRelease(modifier);
		settle();
		Thread.sleep(200);
		return this;
	}

	/**
	 * Clicks the enabled button or menu item whose text or tool tip is the name; a menu item by
	 * its menus, e.g. "Customers>Find". Waits until it shows.
	 */
	public UserSession click(String path) throws Exception {
		final AbstractButton found = button(path, false);
		synchronized (seen) {
			seen.setLength(0);
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				found.doClick();
			}
		});
		settle();
		Thread.sleep(300);
		return this;
	}

	/** Clicks the menus of the path, then its item, with the mouse, e.g. "Edit>Copy". */
	public UserSession clickWithMouse(String path) throws Exception {
		String[] names = path.split(">");
		for (int n = 1; n <= names.length; n++) {
			final AbstractButton b = button(String.join(">", java.util.Arrays.copyOf(names, n)), true);
			for (int tries = 0; tries < 2 && (tries == 0 || b instanceof JMenu && !((JMenu) b).isPopupMenuVisible()); tries++) {
				if (tries > 0)
					// without a window manager the frame can stand elsewhere than Java holds: move it where Java holds it
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							Window frame = SwingUtilities.getWindowAncestor(b);
							java.awt.Point at = frame.getLocation();
							frame.setLocation(at.x + 1, at.y);
							frame.setLocation(at);
						}
					});
				java.awt.Point p = b.getLocationOnScreen();
				robot.mouseMove(p.x + b.getWidth() / 2, p.y + b.getHeight() / 2);
				robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
				settle();
				Thread.sleep(300);
			}
		}
		return this;
	}

	/** Waits until the enabled button or menu item of the path is there (and shows, if asked). */
	private AbstractButton button(String path, final boolean showing) throws Exception {
		final String[] names = path.split(">");
		final AbstractButton[] found = new AbstractButton[1];
		long end = System.currentTimeMillis() + 20000;
		while (found[0] == null || showing && !found[0].isShowing()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no enabled \"" + path + "\": " + screen());
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					found[0] = null;
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length && found[0] == null; i++)
						if (windows[i].isShowing())
							found[0] = find(windows[i], names, 0);
				}
			});
		}
		return found[0];
	}

	private static AbstractButton find(Component c, String[] names, int n) {
		if (c instanceof JMenu && !c.isEnabled())
			return null;
		if (c instanceof AbstractButton && c.isEnabled()
				&& (names[n].equals(((AbstractButton) c).getText()) || names[n].equals(((AbstractButton) c).getToolTipText()))) {
			if (n == names.length - 1)
				return (AbstractButton) c;
			n++;
		}
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (int i = 0; i < children.length; i++) {
			AbstractButton b = find(children[i], names, n);
			if (b != null)
				return b;
		}
		return null;
	}

	/** Waits until the program has ended, at most the given seconds; rethrows what it threw. */
	public void end(int seconds) throws Throwable {
		program.join(seconds * 1000L);
		if (program.isAlive())
			throw new AssertionError("the program has not ended: " + screen());
		if (failure != null)
			throw failure;
	}

	/** The component that has the keyboard focus. */
	public static Component focus() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
	}

	/** The texts the windows show: labels, buttons and fields, in the order of the components. */
	public static String screen() throws Exception {
		final StringBuffer text = new StringBuffer();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
					if (windows[i].isShowing())
						collect(windows[i], text);
			}
		});
		return text.toString();
	}

	private static void collect(Component c, StringBuffer text) {
		if (!c.isShowing())
			return;
		String s = null;
		if (c instanceof JLabel)
			s = ((JLabel) c).getText();
		else if (c instanceof AbstractButton)
			s = ((AbstractButton) c).getText();
		else if (c instanceof JTextComponent)
			s = ((JTextComponent) c).getText();
		if (s != null && s.trim().length() > 0)
			text.append(s.trim()).append('\n');
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++)
				collect(children[i], text);
		}
	}
}
