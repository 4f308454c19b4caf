package com.zaltefen.freedom.i4gl.gui;

/**
 *	Indicates a container that is able to do scrolling to given record row.
 */
public interface Scrollable {

	/**
	 *	Scrolls to the ith row. If specified, scroll it immediately.
	 */
	public void scroll(int row, boolean immediately);
}
