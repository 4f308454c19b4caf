/*
 * Checks field kinds other than the plain text box. A cloned combo box keeps its items and their
 * values, a multiline box has no insets without a border and caps its input length, and a screen
 * record of plain fields has only a first row.
 */
package com.zaltefen.freedom.i4gl.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Field kinds beside the text box: combo boxes, multiline boxes and the rows of a screen record.
 */
public class FormFieldTest {

	@BeforeClass
	public static void installContexts() {
		Context.setContext(new Context.DefaultContext());
		com.zaltefen.freedom.i4gl.lang.Context.setContext(new com.zaltefen.freedom.i4gl.lang.Context.DefaultContext());
	}

	@Test
	public void aClonedComboBoxHasTheItemsAndTheirValues() {
		ComboBox combo = new ComboBox();
		combo.addItem("CA", "California");
		ComboBox clone = (ComboBox)combo.clone();
		// The clone has two items although only one was added. The added item sits at index 1,
		// after the one the combo box already held.
		assertEquals(2, clone.getItemCount());
		assertEquals("California", clone.getItemAt(1));
		// getItemValues maps the shown text back to the stored value, "California" to "CA".
		assertEquals("CA", ComboBox.getItemValues(clone).get("California"));
	}

	@Test
	public void aMultilineBoxWithoutABorderHasNoInsets() {
		AbstractMultilineBox box = new AbstractMultilineBox();
		box.add(new JTextField(), new Rectangle(0, 0, 10, 1));
		assertEquals(new Insets(0, 0, 0, 0), box.getInsets());
	}

	@Test
	public void aMultilineBoxTakesNoMoreThanItsInputLength() throws Exception {
		AbstractMultilineBox box = new AbstractMultilineBox();
		box.add(new JTextField(), new Rectangle(0, 0, 10, 1));
		box.setLength(3);
		JTextField line = (JTextField) box.getComponent(0);
		// Five one-letter inserts into a box of length 3 leave only "abc"; the fourth and fifth
		// letters are refused.
		for (int i = 0; i < 5; i++)
			line.getDocument().insertString(i, "abcde".substring(i, i + 1), null);
		assertEquals("abc", line.getText());
	}

	@Test
	public void aRecordOfPlainFieldsHasOnlyItsFirstRow() {
		TextBox field = new TextBox();
		ScreenRecord record = new ScreenRecord("customer");
		record.setFields(new Component[] { field });
		assertSame(field, record.getRow(0).getField(0));
		// A record built from single fields has no second row, so getRow(1) returns null.
		assertNull(record.getRow(1));
	}
}
