/*
 * Tests that BEFORE ROW runs for the row that Page Down lands on. Six rows are filled, and the
 * User moves down with the arrow key to the third row, then presses Page Down, which the test
 * expects to reach the sixth. The listener records the array index each time a row is entered.
 */
package com.zaltefen.freedom.i4gl.input;

import static org.junit.Assert.assertEquals;

import com.calbeza.form.Order;
import com.calbeza.record.ItemRow;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.FieldGroup;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.input.event.InputArrayAdapter;
import com.zaltefen.freedom.i4gl.input.event.InputArrayEvent;
import com.zaltefen.freedom.i4gl.lang.Record;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import org.junit.Test;

public class InputArrayTest {

	private ItemRow[] items = (ItemRow[])Record.allocate(new ItemRow[10]);

	private Form form;

	/**
	 * Array indexes recorded by beforeRow, in order; toString gives the form compared at the end.
	 */
	private ArrayList rows = new ArrayList();

	@Test(timeout = 30000)
	public void pageDownOntoAShortLastPageRunsBeforeRowForTheRowItReaches() throws Throwable {
		for (int i = 0; i < 6; i++)
			items[i].stock_num = (short)(i + 1);
		final User user = new User() {
			void act() throws Exception {
				waitForInput();
				FieldGroup stock = (FieldGroup)form.getField("stock_num");
				press(stock.get(0), KeyEvent.VK_DOWN);
				waitForInput();
				press(stock.get(1), KeyEvent.VK_DOWN);
				waitForInput();
				press(stock.get(2), KeyEvent.VK_PAGE_DOWN);
				waitForInput();
				press(stock.get(1), KeyEvent.VK_ESCAPE);
			}
		};
		user.with(new Runnable() {
			public void run() {
				form = new Order();
				user.wm.getCurrentWindow().add(form, AbstractWindow.FORM_CONSTRAINT);
				// An array count of 6 marks rows 0 to 5 as holding data, so Page Down is expected
				// to stop at index 5.
				user.wm.setArrayCount(6);
				InputArray input = new InputArray(items, Form.getArrRef("s_items"), true);
				input.addInputListener(new InputArrayAdapter() {
					public void beforeRow(InputArrayEvent event) {
						rows.add(user.wm.getArrayIndex());
					}
				});
				input.start();
			}
		});
		// rows 1 to 3 by the arrow key, then the last row (6) by Page Down
		assertEquals("[0, 1, 2, 5]", rows.toString());
	}
}
