/*
 * Focus controller for a Construct: it limits the grid to one row, and it wraps only when the
 * window manager reports input wrap and the inherited doWrap also agrees.
 */
package com.zaltefen.freedom.i4gl.input;

class Construct$1 extends AbstractInput.DefaultFocusController
{
	private final Construct outer;
	
	Construct$1(Construct construct, AbstractInput input)
	{
		input.super();
		this.outer = construct;
	}
	
	protected boolean doWrap(int i, int j, AbstractInput.DefaultFocusController.FocusData focusdata)
	{
		// On the flowState 0 path, with input wrap off, false is returned without consulting the
		// inherited rule.
		boolean wrap = outer.getWindowManager().isInputWrap();
		if(FilteringProcessor.flowState == 0)
			if(!wrap)
				return false;
			else
				wrap = super.doWrap(i, j, focusdata);
		return wrap;
	}
	
	protected int maxRows()
	{
		return 1;
	}
}
