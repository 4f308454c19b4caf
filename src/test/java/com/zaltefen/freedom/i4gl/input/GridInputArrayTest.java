/*
 * Tests INPUT ARRAY and DISPLAY ARRAY on a form whose screen array s_items is drawn as a JTable.
 * The User thread waits until the table is editing a given cell, types into the editor and moves
 * on with Tab, Down or the accept key. Once the statement has ended, the tests check the program
 * array and the array count.
 */
package com.zaltefen.freedom.i4gl.input;

import static org.junit.Assert.assertEquals;

import com.calbeza.form.Orderform;
import com.calbeza.record.ItemRow;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.lang.Record;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

import org.junit.Test;

public class GridInputArrayTest {

	/**
	 * Ten records allocated up front; INPUT ARRAY fills them and DISPLAY ARRAY shows them.
	 */
	private ItemRow[] items = (ItemRow[])Record.allocate(new ItemRow[10]);

	private int count;

	/** Runs INPUT ARRAY items FROM s_items on the order form, whose s_items is a grid. */
	private void inputArray(User user) throws Throwable {
		user.with(new Runnable() {
			public void run() {
				Form form = new Orderform(1);
				user.wm.getCurrentWindow().add(form, AbstractWindow.FORM_CONSTRAINT);
				new GridInputArray(items, Form.getArrRef("s_items"), false).start();
				// Read after the statement ends: the number of rows the user entered.
				count = user.wm.getArrayCount();
			}
		});
	}

	/** Waits until the grid edits the cell and returns the editor. */
	private static Component edit(User user, int row, int column) throws Exception {
		JTable table = ((GridInputArray)user.waitForInput()).table;
		// Polls every 20 ms for up to 5 seconds until the table is editing exactly row and column.
		// The error message reports where the editor is instead and the size of the table.
		long end = System.currentTimeMillis() + 5000;
		while (!(table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the grid edits " + table.getEditingRow() + "," + table.getEditingColumn() + " not " + row + "," + column
						+ " rows " + table.getRowCount() + " columns " + table.getColumnCount());
			Thread.sleep(20);
		}
		return table.getEditorComponent();
	}

	@Test(timeout = 30000)
	public void rowsTypedIntoTheGridReachTheArrayAndTheCount() throws Throwable {
		inputArray(new User() {
			void act() throws Exception {
				// Editing is expected to begin at row 0, column 1. Tab then goes to column 2 and
				// on to column 4, and from column 4 to column 1 of row 1.
				Component editor = edit(this, 0, 1);
				type(editor, "5");
				press(editor, KeyEvent.VK_TAB);
				editor = edit(this, 0, 2);
				type(editor, "HRO");
				press(editor, KeyEvent.VK_TAB);
				editor = edit(this, 0, 4);
				type(editor, "2");
				press(editor, KeyEvent.VK_TAB);
				editor = edit(this, 1, 1);
				type(editor, "6");
				// Accept ends the input with two rows typed, so the count read afterwards is 2.
				press(editor, wm.getAcceptKey().getKeyStroke().getKeyCode());
			}
		});
		assertEquals(5, items[0].stock_num);
		assertEquals("HRO", items[0].manu_code.toString().trim());
		assertEquals(2, items[0].quantity);
		assertEquals(6, items[1].stock_num);
		assertEquals(2, count);
	}

	@Test(timeout = 30000)
	public void displayArrayOnTheGridShowsTheRowsAndMovesDown() throws Throwable {
		// Only the first two rows hold data, matching setArrayCount(2) in the program below.
		items[0].stock_num = 5;
		items[1].stock_num = 6;
		final Object[] shown = new Object[2];
		new User() {
			void act() throws Exception {
				JTable table = ((GridInputArray)waitForInput()).table;
				// Expects a row for each counted record, with column 1 of row 1 showing the
				// stock_num 6.
				shown[0] = table.getRowCount() + " rows, " + table.getValueAt(1, 1);
				press(table, KeyEvent.VK_DOWN);
				waitForInput();
				// After Down, the selection is expected at row 1, column 0.
				shown[1] = table.getSelectedRow() + "," + table.getSelectedColumn();
				press(table, wm.getAcceptKey().getKeyStroke().getKeyCode());
			}
		}.with(new Runnable() {
			public void run() {
				Form form = new Orderform(1);
				GUIApplication.getApplication().getWindowManager().getCurrentWindow().add(form, AbstractWindow.FORM_CONSTRAINT);
				GUIApplication.getApplication().getWindowManager().setArrayCount(2);
				new GridDisplayArray(items, Form.getArrRef("s_items")).start();
			}
		});
		assertEquals("2 rows, 6", shown[0]);
		assertEquals("1,0", shown[1]);
	}
}
