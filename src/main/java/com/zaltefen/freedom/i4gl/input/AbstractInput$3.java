/*
 * Action listener that moves input focus to the next field of the AbstractInput it was built with.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbstractInput$3 implements ActionListener
{
	private final AbstractInput outer;
	
	AbstractInput$3(AbstractInput input)
	{
		this.outer = input;
	}
	
	public void actionPerformed(ActionEvent actionevent)
	{
		outer.focusNextField();
	}
}
