/*
 * Tests the editor for long text on a TextBox: the text copied in and back out, and the search
 * over its text area. The Swing calls run on the event thread through invokeAndWait, so each
 * assertion inside them sees the state left by the call before it.
 */
package com.zaltefen.freedom.i4gl.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ClobEditorTest {

	private static void onEventThread(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void closingTheEditorWritesTheTextBackIntoTheField() throws Exception {
		final TextBox field = new TextBox();
		field.setText("old text");
		field.getAdapter().setModified(false);
		final ClobEditor editor = new ClobEditor((Frame) null);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				editor.show(field);
			}
		});
		// show is queued with invokeLater and does not run on this thread, so the test polls until
		// the editor is showing before it touches the text area.
		while (!editor.isShowing())
			Thread.sleep(20);
		onEventThread(new Runnable() {
			public void run() {
				assertEquals("old text", editor.textArea.getText());
				editor.textArea.setText("new text");
				editor.closeEditor();
			}
		});
		assertFalse(editor.isVisible());
		assertEquals("new text", field.getText());
		assertTrue(field.getAdapter().isModified());
	}

	@Test
	public void searchGoesFromTheCaretInEitherDirection() throws Exception {
		final ClobEditor editor = new ClobEditor((Frame) null);
		onEventThread(new Runnable() {
			public void run() {
				editor.textArea.setText("abc ABC abc");
				editor.textArea.setCaretPosition(0);
				// In "abc ABC abc", a forward, case-sensitive search finds offset 0, then skips
				// "ABC" at 4 and finds 8, and then finds nothing more.
				assertTrue(editor.searchNext("abc", true, true));
				assertEquals(0, editor.textArea.getSelectionStart());
				assertTrue(editor.searchNext("abc", true, true));
				assertEquals(8, editor.textArea.getSelectionStart());
				assertFalse(editor.searchNext("abc", true, true));

				// Searching backward from the selection at 8 without matching case finds "ABC" at
				// 4.
				assertTrue(editor.searchNext("abc", false, false));
				assertEquals(4, editor.textArea.getSelectionStart());
				assertEquals("ABC", editor.textArea.getSelectedText());
				// An empty search string finds nothing.
				assertFalse(editor.searchNext("", false, true));
			}
		});
	}
}
