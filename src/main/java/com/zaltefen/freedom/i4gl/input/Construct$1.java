package com.zaltefen.freedom.i4gl.input;

class Construct$1 extends AbstractInput.DefaultFocusController
{
	private final Construct this$0;
	
	Construct$1(Construct construct, AbstractInput input)
	{
		input.super();
		this.this$0 = construct;
	}
	
	protected boolean doWrap(int i, int j, AbstractInput.DefaultFocusController.FocusData focusdata)
	{
		boolean wrap = this$0.getWindowManager().isInputWrap();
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
