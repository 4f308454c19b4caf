/*
 * Focus iterator over the controller's object grid: for each row and column pair the base iterator
 * asks for, nextImpl returns that grid cell.
 */
package com.zaltefen.freedom.i4gl.input;

class AbstractInput$5 extends AbstractInput.DefaultFocusController.DefaultFocusControllerIterator
{
	private final AbstractInput.DefaultFocusController controller;
	
	AbstractInput$5(AbstractInput.DefaultFocusController controller, AbstractInput.DefaultFocusController outer, int row, int column)
	{
		outer.super(row, column);
		this.controller = controller;
	}
	
	protected Object nextImpl(int i, int j)
	{
		// An i or j outside the grid's bounds throws ArrayIndexOutOfBoundsException.
		return AbstractInput.DefaultFocusController.getObjectGrid(controller)[i][j];
	}
}
