package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbstractInput$2 implements ActionListener
{
	private final AbstractInput this$0;
	
	AbstractInput$2(AbstractInput input)
	{
		this.this$0 = input;
	}
	
	public void actionPerformed(ActionEvent actionevent)
	{
		this$0.focusPreviousField();
	}
}
