/*
 * Tests INPUT and INPUT ARRAY over forms built in code. run builds a form with fields fname and
 * lname and binds an Input to the Name record. Focus gains and losses are recorded as "before" and
 * "after" entries. An optional Setup adjusts the statement before it starts on the program thread,
 * while the User thread types and presses keys. After the program ends, each test compares the
 * record values and the entry list, whose order shows each field's entry and exit. The last test
 * builds its own screen record of two field groups for INPUT ARRAY.
 */
package com.zaltefen.freedom.i4gl.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.FieldGroup;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.TextBox;
import com.zaltefen.freedom.i4gl.gui.TextFieldAdapter;
import com.zaltefen.freedom.i4gl.gui.WindowLayout;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.lang.Char;
import com.zaltefen.freedom.i4gl.lang.Record;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class InputTest {

	/**
	 * Two Char(10) members, the same length as the text boxes made by field.
	 */
	public static class Name extends Record {
		public Char fname = new Char(10);
		public Char lname = new Char(10);
	}

	private Name name = new Name();
	private Input input;
	private TextBox first;
	private TextBox second;
	/**
	 * Filled by the focus listener while the program runs and read once it has ended.
	 */
	private ArrayList events = new ArrayList();

	/** Opens a form with the fields fname and lname and runs an INPUT over them. */
	private void run(final User user, final Setup setup) throws Throwable {
		user.with(new Runnable() {
			public void run() {
				Form form = new Form("names");
				form.setLayout(new WindowLayout());
				first = field("fname");
				second = field("lname");
				form.add(first, new Rectangle(0, 0, 10, 1));
				form.add(second, new Rectangle(0, 1, 10, 1));
				user.wm.getCurrentWindow().add(form, AbstractWindow.FORM_CONSTRAINT);
				input = new Input(new Object[] {name}, new FieldRef[] {Form.getFldRef("fname"), Form.getFldRef("lname")});
				// The entries use the component's name, which field set to the field name.
				input.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						events.add("before " + e.getComponent().getName());
					}

					public void focusLost(FocusEvent e) {
						events.add("after " + e.getComponent().getName());
					}
				}, new FieldRef[] {Form.getFldRef("fname"), Form.getFldRef("lname")});
				// Setup runs after the listener is added and before start, so key actions,
				// wrapping and adapter settings apply from the first field on.
				if (setup != null)
					setup.setUp();
				input.start();
			}
		});
	}

	interface Setup {
		void setUp();
	}

	private static TextBox field(String name) {
		TextBox field = new TextBox();
		field.setName(name);
		field.setType(new Char(10));
		field.setLength(10);
		// Fields start disabled; returnOnTheLastFieldAcceptsTheInput expects fname to be disabled
		// again once the input has ended.
		field.setEnabled(false);
		return field;
	}

	@Test(timeout = 30000)
	public void typedValuesReachTheVariablesAndAfterFieldRuns() throws Throwable {
		run(new User() {
			void act() throws Exception {
				waitForInput();
				type(first, "Ann");
				press(first, KeyEvent.VK_TAB);
				waitForInput();
				type(second, "Lee");
				press(second, KeyEvent.VK_ESCAPE);
			}
		}, null);
		assertEquals("Ann", name.fname.toString().trim());
		assertEquals("Lee", name.lname.toString().trim());
		// Tab leaves fname and Escape ends the input from lname, and each produces an after entry.
		assertEquals("[before fname, after fname, before lname, after lname]", events.toString());
	}

	@Test(timeout = 30000)
	public void returnOnTheLastFieldAcceptsTheInput() throws Throwable {
		run(new User() {
			void act() throws Exception {
				waitForInput();
				// Return on fname moves to lname; Return on lname, the last field, ends the input.
				press(first, KeyEvent.VK_ENTER);
				waitForInput();
				type(second, "Lee");
				press(second, KeyEvent.VK_ENTER);
			}
		}, null);
		assertEquals("Lee", name.lname.toString().trim());
		assertFalse(first.isEnabled());
	}

	@Test(timeout = 30000)
	public void withInputWrapTheLastFieldGoesOnAtTheFirst() throws Throwable {
		run(new User() {
			void act() throws Exception {
				waitForInput();
				press(first, KeyEvent.VK_TAB);
				waitForInput();
				press(second, KeyEvent.VK_TAB);
				waitForInput();
				press(first, KeyEvent.VK_ESCAPE);
			}
		}, new Setup() {
			public void setUp() {
				// With input wrap on, Tab on lname goes back to fname instead of ending the input,
				// which adds the second before fname.
				input.getWindowManager().setInputWrap(true);
			}
		});
		assertEquals("[before fname, after fname, before lname, after lname, before fname, after fname]", events.toString());
	}

	@Test(timeout = 30000)
	public void aNoEntryFieldIsSkipped() throws Throwable {
		run(new User() {
			void act() throws Exception {
				waitForInput();
				type(second, "Lee");
				press(second, KeyEvent.VK_UP);
				waitForInput();
				press(second, KeyEvent.VK_ESCAPE);
			}
		}, new Setup() {
			public void setUp() {
				// With fname set to no entry, the input starts in lname. Up has no field to go
				// back to, so lname is left and entered again, which doubles its entries.
				first.getAdapter().setNoEntry(true);
			}
		});
		assertEquals("Lee", name.lname.toString().trim());
		assertEquals("[before lname, after lname, before lname, after lname]", events.toString());
	}

	@Test(timeout = 30000)
	public void previousFieldKeyGoesBackAndOnKeyNextFieldJumps() throws Throwable {
		final boolean[] onEventThread = { true };
		run(new User() {
			void act() throws Exception {
				waitForInput();
				press(first, KeyEvent.VK_TAB);
				waitForInput();
				press(second, KeyEvent.VK_UP);
				waitForInput();
				type(first, "Ann");
				press(first, KeyEvent.VK_F5);
				waitForInput();
				press(second, KeyEvent.VK_ESCAPE);
			}
		}, new Setup() {
			public void setUp() {
				// The F5 action is expected to run off the event thread, and nextField jumps to
				// lname. No "after fname" entry comes between "before fname" and "before lname"
				// after this jump.
				input.addKeyAction(Key.getKey(KeyEvent.VK_F5), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onEventThread[0] = SwingUtilities.isEventDispatchThread();
						input.nextField(Form.getFldRef("lname"));
					}
				});
			}
		});
		assertFalse(onEventThread[0]);
		assertEquals("Ann", name.fname.toString().trim());
		assertEquals("[before fname, after fname, before lname, after lname, before fname, before lname, after lname]",
				events.toString());
	}

	@Test(timeout = 30000)
	public void anOnKeyActionTakesTheKeyFromTheDefaultBinding() throws Throwable {
		run(new User() {
			void act() throws Exception {
				waitForInput();
				press(first, KeyEvent.VK_TAB);
				waitForInput();
				press(first, KeyEvent.VK_ESCAPE);
			}
		}, new Setup() {
			public void setUp() {
				// The Tab action replaces the default move. "tab" is recorded and the cursor stays
				// in fname, which Escape then leaves.
				input.addKeyAction(Key.getKey(KeyEvent.VK_TAB), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						events.add("tab");
					}
				});
			}
		});
		assertEquals("[before fname, tab, after fname]", events.toString());
	}

	@Test(timeout = 30000)
	public void keysTypedWhileTheProgramIsBusyWaitForIt() throws Throwable {
		final String[] textWhileBusy = new String[1];
		run(new User() {
			void act() throws Exception {
				waitForInput();
				// The F5 action sleeps a second on the program thread. The 'x' posted 200 ms later
				// arrives while it is busy; the test expects the field to be still empty when the
				// action reads it, and the 'x' to be applied afterwards.
				press(first, KeyEvent.VK_F5);
				Thread.sleep(200);
				Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
						new KeyEvent(first, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
				waitForInput();
				press(first, KeyEvent.VK_ESCAPE);
			}
		}, new Setup() {
			public void setUp() {
				input.addKeyAction(Key.getKey(KeyEvent.VK_F5), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
						}
						textWhileBusy[0] = first.getText();
					}
				});
			}
		});
		assertEquals("", textWhileBusy[0]);
		assertEquals("x", name.fname.toString().trim());
	}

	@Test(timeout = 30000)
	public void aFieldTheUserFocusesBecomesTheCurrentField() throws Throwable {
		run(new User() {
			void act() throws Exception {
				waitForInput();
				// Focus is moved directly on the event thread instead of by a key; the entries
				// show the input following it from fname to lname.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						second.requestFocusInWindow();
					}
				});
				waitForInput();
				type(second, "Lee");
				press(second, KeyEvent.VK_ESCAPE);
			}
		}, null);
		assertEquals("Lee", name.lname.toString().trim());
		assertEquals("[before fname, after fname, before lname, after lname]", events.toString());
	}

	@Test(timeout = 30000)
	public void anInvalidValueKeepsTheCursorInTheField() throws Throwable {
		run(new User() {
			void act() throws Exception {
				waitForInput();
				type(first, "zed");
				press(first, KeyEvent.VK_TAB);
				waitForInput();
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// Clears "zed" so that the retyped text is "Ann" and not "zedAnn".
						first.setText("");
					}
				});
				type(first, "Ann");
				press(first, KeyEvent.VK_TAB);
				waitForInput();
				press(second, KeyEvent.VK_ESCAPE);
			}
		}, new Setup() {
			// Limits fname to the range "A" to "M". The test expects "zed" to be refused, which
			// keeps the cursor in fname with no extra entries, and "Ann" to be accepted.
			public void setUp() {
				((TextFieldAdapter)first.getAdapter()).include("A", "M");
			}
		});
		assertEquals("Ann", name.fname.toString().trim());
		assertEquals("[before fname, after fname, before lname, after lname]", events.toString());
	}

	@Test(timeout = 30000)
	public void tabOnTheLastFieldOfARowGoesOnInTheNextRow() throws Throwable {
		// Two rows for the array; each column group below holds one field per row.
		final Name[] names = { new Name(), new Name() };
		final FieldGroup[] columns = new FieldGroup[2];
		final User user = new User() {
			void act() throws Exception {
				waitForInput();
				type(columns[0].get(0), "Ann");
				press(columns[0].get(0), KeyEvent.VK_TAB);
				waitForInput();
				type(columns[1].get(0), "Lee");
				// Tab on lname, the last field of row 0, is expected to go on to fname in row 1.
				press(columns[1].get(0), KeyEvent.VK_TAB);
				waitForInput();
				type(columns[0].get(1), "Bob");
				press(columns[0].get(1), KeyEvent.VK_ESCAPE);
			}
		};
		user.with(new Runnable() {
			public void run() {
				Form form = new Form("names");
				form.setLayout(new WindowLayout());
				ScreenRecord rows = new ScreenRecord();
				rows.setName("s_names");
				for (int i = 0; i < 2; i++) {
					String name = i == 0 ? "fname" : "lname";
					columns[i] = new FieldGroup();
					columns[i].setName(name);
					columns[i].setLayout(new WindowLayout());
					// Each column is a FieldGroup named after its field, with a field count of 2,
					// 10 wide and 2 high, at x 0 and x 12. The screen record s_names joins the
					// columns and is found by getArrRef.
					columns[i].add(field(name), new Rectangle(0, 0, 10, 1));
					columns[i].setFieldCount(2);
					form.add(columns[i], new Rectangle(i * 12, 0, 10, 2));
				}
				rows.setFields(columns);
				form.addElement(rows);
				user.wm.getCurrentWindow().add(form, AbstractWindow.FORM_CONSTRAINT);
				new InputArray(names, Form.getArrRef("s_names")).start();
			}
		});
		assertEquals("Ann", names[0].fname.toString().trim());
		assertEquals("Lee", names[0].lname.toString().trim());
		assertEquals("Bob", names[1].fname.toString().trim());
	}
}
