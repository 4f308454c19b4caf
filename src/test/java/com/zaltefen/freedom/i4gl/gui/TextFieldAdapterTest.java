/*
 * Tests the adapter behind a TextBox: value trimming, display formats, shift state, length,
 * overwrite, auto-next, defaults, include lists, masks and cloning. Tests that need real
 * keystrokes put the box in a visible frame with the focus on it, and dispatch the keys on the
 * event thread. The other tests drive the document or the adapter directly.
 */
package com.zaltefen.freedom.i4gl.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltefen.freedom.i4gl.lang.Date;
import com.zaltefen.freedom.i4gl.lang.Decimal;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextFieldAdapterTest {

	@BeforeClass
	public static void installContexts() {
		Context.setContext(new Context.DefaultContext());
		com.zaltefen.freedom.i4gl.lang.Context.setContext(new com.zaltefen.freedom.i4gl.lang.Context.DefaultContext());
	}

	/**
	 * JUnit makes a new instance for each test, so each test gets its own frame, which
	 * disposeFrame releases afterwards.
	 */
	private JFrame frame = new JFrame();

	@After
	public void disposeFrame() {
		frame.dispose();
	}

	// a focused box on the screen: key events reach only showing components,
	// and go astray while the focus is on its way
	private TextBox shownBox() throws Exception {
		final TextBox box = new TextBox();
		// With focus traversal keys disabled, a Tab press is delivered to key listeners instead of
		// moving the focus; the auto-next test relies on this.
		box.setFocusTraversalKeysEnabled(false);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getContentPane().add(box);
				frame.pack();
				frame.setVisible(true);
				box.requestFocus();
			}
		});
		// Waits at most 100 × 20 ms, two seconds, for the focus to arrive.
		for (int i = 0; i < 100 && !box.isFocusOwner(); i++)
			Thread.sleep(20);
		return box;
	}

	private static TextFieldAdapter adapter(TextBox box) {
		return (TextFieldAdapter) box.getAdapter();
	}

	// dispatches the key on the event thread, where the caret follows the text
	private static void key(final TextBox box, final int id, final int code, final char c) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				box.dispatchEvent(new KeyEvent(box, id, 0, 0, code, c));
			}
		});
	}

	private static void type(TextBox box, char c) throws Exception {
		key(box, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
	}

	@Test
	public void valueIsTheTextWithoutTrailingBlanksAndNullClearsIt() {
		TextBox box = new TextBox();
		// Setting "abc  " stores "abc", and a null value reads back as an empty string.
		adapter(box).setValue((Object) "abc  ");
		assertEquals("abc", box.getText());
		assertEquals("abc", adapter(box).getValue());
		adapter(box).setValue((Object) null);
		assertEquals("", adapter(box).getValue());
	}

	@Test
	public void typedValuesAreShownInTheDisplayFormat() {
		TextBox box = new TextBox();
		box.setType(new Decimal(8, 2));
		box.setDisplayFormat("###,##&.&&");
		// 1234.5 in format ###,##&.&& becomes "1,234.50". The text is trimmed because the format
		// pads it to its full width.
		adapter(box).setValue(new Decimal(8, 2).set("1234.5"));
		assertEquals("1,234.50", box.getText().trim());
	}

	@Test
	public void freshTextBoxTakesTypedKeysAndEditingKeys() throws Exception {
		TextBox box = shownBox();
		type(box, 'a');
		type(box, 'b');
		// Backspace arrives as a key press, not a typed key, and removes the 'b'.
		key(box, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, '\b');
		assertEquals("a", box.getText());
	}

	@Test
	public void insertsFollowShiftStateLengthAndOverwrite() throws Exception {
		TextBox box = new TextBox();
		box.setShiftState(FormField.UPSHIFT);
		box.setLength(5);
		Document d = box.getDocument();
		// With upshift and a length of 5, inserting "abcdefg" keeps "ABCDE", and the adapter is
		// marked modified.
		d.insertString(0, "abcdefg", null);
		assertEquals("ABCDE", box.getText());
		assertTrue(box.getAdapter().isModified());

		adapter(box).setOverwrite(true);
		// In overwrite mode, 'x' at offset 0 replaces 'A' and is upshifted, giving "XBCDE".
		d.insertString(0, "x", null);
		assertEquals("XBCDE", box.getText());
	}

	@Test
	public void fullFieldMovesOnWithTabOnlyWhenAutoNext() throws Exception {
		final ArrayList keys = new ArrayList();
		TextBox box = shownBox();
		box.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				keys.add(new Integer(e.getKeyCode()));
			}
		});
		box.setLength(2);
		type(box, 'a');
		type(box, 'b');
		// Running an empty task through invokeAndWait waits for any events queued by typing, so
		// the check sees every key the box generated.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertTrue(keys.isEmpty());

		box.setText("");
		box.setAutoNext(true);
		type(box, 'a');
		type(box, 'b');
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		// With auto-next on, filling both places makes the box press exactly one VK_TAB.
		assertEquals(1, keys.size());
		assertEquals(new Integer(KeyEvent.VK_TAB), keys.get(0));
	}

	@Test
	public void todayDefaultIsEvaluatedWhenAskedFor() {
		TextBox box = new TextBox();
		box.setDefaultValue(FormField.DEFAULT_TODAY);
		// The DEFAULT_TODAY default is turned into the current date when getDefaultValue is
		// called.
		assertEquals(Date.getSystemDate().toString(), box.getAdapter().getDefaultValue());
	}

	@Test
	public void includeListAndTypeDecideValidity() {
		TextBox box = new TextBox();
		// An integer box including 1 to 10 and 20 accepts "", "5" and "20". It rejects "11" as
		// outside the list and "abc" as not an integer.
		box.setType(new Integer(0));
		box.include(1, 10);
		box.include(20);
		String[] valid = { "", "5", "20" }, invalid = { "11", "abc" };
		for (int i = 0; i < valid.length; i++) {
			box.setText(valid[i]);
			assertTrue(valid[i], box.getAdapter().isValidValue());
		}
		for (int i = 0; i < invalid.length; i++) {
			box.setText(invalid[i]);
			assertFalse(invalid[i], box.getAdapter().isValidValue());
		}

		TextBox codes = new TextBox();
		// A text range also works: "C" lies between "B" and "D", "E" does not.
		codes.include("B", "D");
		codes.setText("C");
		assertTrue(codes.getAdapter().isValidValue());
		codes.setText("E");
		assertFalse(codes.getAdapter().isValidValue());
	}

	@Test
	public void maskedBoxShowsValuesThroughItsMask() throws Exception {
		MaskedTextBox box = new MaskedTextBox();
		box.setMask("###-####");
		// The seven digits fill the # places of ###-####, and the dash is kept as a literal:
		// "555-1234". Clearing leaves only the literal.
		box.getAdapter().setValue("5551234");
		assertEquals("555-1234", box.getText());
		box.getAdapter().clear();
		assertEquals("   -    ", box.getText());
		box.getAdapter().setDefaultValue("555");
		box.setText(box.getBlankMask());
		// Inserting at offset 5, the first place after the dash, fills that place alone.
		box.getDocument().insertString(5, "1", null);
		assertEquals("   - 1  ", box.getText());

		// pasted text past the last place, and pasted text that ends on literals
		MaskedTextBox pasted = new MaskedTextBox();
		pasted.setMask("###-####");
		pasted.getAdapter().clear();
		// Of "12345" inserted at offset 5, only 1, 2 and 3 fit into the places left, and the rest
		// is dropped.
		pasted.getDocument().insertString(5, "12345", null);
		assertEquals("   - 123", pasted.getText());
		MaskedTextBox dashes = new MaskedTextBox();
		dashes.setMask("##--##");
		dashes.getAdapter().clear();
		// In ##--##, "12" fills the first two places, the typed '-' matches a literal, and the
		// last two places stay blank.
		dashes.getDocument().insertString(0, "12-", null);
		assertEquals("12--  ", dashes.getText());
	}

	@Test
	public void clonedBoxKeepsItsSettingsButHasItsOwnText() {
		TextBox box = new TextBox();
		box.setLength(3);
		box.setText("abc");
		TextBox copy = (TextBox) box.clone();
		// The clone has its own document: its value changes while the original keeps "abc". The
		// length setting is copied.
		copy.getAdapter().setValue("xy");
		assertEquals("xy", copy.getAdapter().getValue());
		assertEquals("abc", box.getAdapter().getValue());
		assertEquals(3, copy.getAdapter().getLength());
	}
}
