package com.zaltefen.freedom.i4gl.input;

class AbstractInput$5 extends AbstractInput.DefaultFocusController.DefaultFocusControllerIterator
{
	private final AbstractInput.DefaultFocusController this$0;
	
	AbstractInput$5(AbstractInput.DefaultFocusController controller, AbstractInput.DefaultFocusController outer, int row, int column)
	{
		outer.super(row, column);
		this.this$0 = controller;
	}
	
	protected Object nextImpl(int i, int j)
	{
		return AbstractInput.DefaultFocusController.getObjectGrid(this$0)[i][j];
	}
}
