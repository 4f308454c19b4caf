/*
 * Reference manager for a DisplayArray: it reports the element count as the row count, falls back
 * to the inherited count when that is 0, and flags a row move before each scroll.
 */
package com.zaltefen.freedom.i4gl.input;

class DisplayArray$4 extends InputArray.DefaultArrayReferenceManager
{
	private final DisplayArray array;
	
	DisplayArray$4(DisplayArray array, InputArray outer)
	{
		outer.super();
		this.array = array;
	}
	
	public int getRows()
	{
		int i = getCount();
		if(FilteringProcessor.flowState == 0)
			if(i == 0)
				return super.getRows();
		return i;
	}
	
	public boolean scroll(int i)
	{
		// With the flag set, the next focusComponent in DisplayArray$1 clears and reapplies the
		// highlight even if the row index does not change.
		DisplayArray.setRowMoving(array, true);
		return super.scroll(i);
	}
}
