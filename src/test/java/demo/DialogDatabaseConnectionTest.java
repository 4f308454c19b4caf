/*
 * Opens the database-connection dialog, acts on it from the event thread as a user would, and
 * checks the flags and values it holds once closed. Components are found by their type and their
 * place in a depth-first walk of the content pane, and buttons by their label. One test fills the
 * six text fields and accepts. The other checks that From Properties and Cancel each set only
 * their own flag.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

public class DialogDatabaseConnectionTest {

	private static Component find(Container c, Class type, int index) {
		return find(c, type, index, new int[] { 0 });
	}

	/**
	 * Parents come before their children in the walk. The one-element array carries the match
	 * count through the recursion, so index counts matches over the whole tree, and null means
	 * there are no more than index matches.
	 */
	private static Component find(Container c, Class type, int index, int[] count) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && count[0]++ == index) return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, index, count);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Shows the dialog as D4_Main does, lets the user act on the event thread, waits for it to close. */
	private static void show(final DialogDatabaseConnection d, final Runnable user) throws Exception {
		Thread t = new Thread() {
			public void run() {
				try {
					while (!d.isShowing()) Thread.sleep(20);
					EventQueue.invokeAndWait(user);
				} catch (Exception e) {
				}
			}
		};
		t.start();
		d.setVisible(true);
		// Waits at most five seconds for the helper thread.
		t.join(5000);
	}

	private static AbstractButton button(DialogDatabaseConnection d, String text) {
		// Takes the first button in walk order whose text equals the label.
		for (int i = 0;; i++) {
			AbstractButton b = (AbstractButton) find(d.getContentPane(), AbstractButton.class, i);
			if (b.getText().equals(text)) return b;
		}
	}

	@Test
	public void acceptReturnsTheTypedConnectionData() throws Exception {
		final DialogDatabaseConnection d = new DialogDatabaseConnection(null, "Database Connection");
		show(d, new Runnable() {
			public void run() {
				String[] values = { "dbhost", "1526", "stores", "ol_demo", "informix" };
				// The first five text fields in walk order take host, port, database, instance and
				// user, and the sixth takes the password.
				for (int i = 0; i < values.length; i++) {
					((JTextField) find(d.getContentPane(), JTextField.class, i)).setText(values[i]);
				}
				((JTextField) find(d.getContentPane(), JTextField.class, 5)).setText("secret");
				button(d, "Accept").doClick();
			}
		});
		assertTrue(d.accept);
		assertFalse(d.fromProperties || d.canceled);
		assertEquals("dbhost:1526/stores:ol_demo informix/secret", d.getDatabaseServerName() + ":" + d.getDatabaseServerPort()
				+ "/" + d.getDatabaseName() + ":" + d.getDatabaseInstanceName() + " " + d.getUserName() + "/" + d.getPasswordName());
	}

	@Test
	public void fromPropertiesAndCancelEachSetOnlyTheirFlag() throws Exception {
		final DialogDatabaseConnection p = new DialogDatabaseConnection(null, "Database Connection");
		show(p, new Runnable() {
			public void run() {
				button(p, "From Properties").doClick();
			}
		});
		assertTrue(p.fromProperties);
		assertFalse(p.accept || p.canceled);
		final DialogDatabaseConnection c = new DialogDatabaseConnection(null, "Database Connection");
		show(c, new Runnable() {
			public void run() {
				button(c, "Cancel").doClick();
			}
		});
		assertTrue(c.canceled);
		assertFalse(c.accept || c.fromProperties);
	}
}
