/*
 * Action listener that moves the DisplayArray down one row through oneDown(false, true);
 * DisplayArray binds it to Tab, Right, Enter and Ctrl+M.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisplayArray$3 implements ActionListener
{
	private final DisplayArray outer;
	
	DisplayArray$3(DisplayArray array)
	{
		this.outer = array;
	}
	
	public void actionPerformed(ActionEvent actionevent)
	{
		outer.oneDown(false, true);
	}
}
