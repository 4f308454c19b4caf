/*
 * Array focus controller that keeps the row highlight of a DisplayArray in step with focus. Before
 * focus moves it works out whether the row changes and, if so, clears the current highlight. It
 * then reapplies the highlight to the new current row in finally, so this happens even if the
 * inherited focus step throws.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FormField;

class DisplayArray$1 extends InputArray.DefaultArrayFocusController
{
	private final DisplayArray array;
	
	DisplayArray$1(DisplayArray array, InputArray outer)
	{
		outer.super();
		this.array = array;
	}
	
	protected void focusComponent(FormField formfield, Object value, AbstractInput.DefaultFocusController.FocusData focusdata)
	{
		int i = getCurrentRow();
		// The row counts as moving if the flag was already set, for example by a scroll, or if a
		// current row exists (not -1) and differs from the target; current 2 with target 3 sets
		// it.
		DisplayArray.setRowMoving(array, DisplayArray.isRowMoving(array) || i != -1 && i != focusdata.row);
		if(DisplayArray.isRowMoving(array))
			array.deSelectCurrentRow();
		try
		{
			super.focusComponent(formfield, value, focusdata);
		}
		finally
		{
			if(DisplayArray.isRowMoving(array))
				array.selectCurrentRow();
			// Reset in finally so the next focus change starts unflagged.
			DisplayArray.setRowMoving(array, false);
		}
	}
}
