package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FormField;

class DisplayArray$1 extends InputArray.DefaultArrayFocusController
{
	private final DisplayArray this$0;
	
	DisplayArray$1(DisplayArray array, InputArray outer)
	{
		outer.super();
		this.this$0 = array;
	}
	
	protected void focusComponent(FormField formfield, Object value, AbstractInput.DefaultFocusController.FocusData focusdata)
	{
		int i = getCurrentRow();
		DisplayArray.setRowMoving(this$0, DisplayArray.isRowMoving(this$0) || i != -1 && i != focusdata.row);
		if(DisplayArray.isRowMoving(this$0))
			this$0.deSelectCurrentRow();
		try
		{
			super.focusComponent(formfield, value, focusdata);
		}
		finally
		{
			if(DisplayArray.isRowMoving(this$0))
				this$0.selectCurrentRow();
			DisplayArray.setRowMoving(this$0, false);
		}
	}
}
