package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisplayArray$2 implements ActionListener
{
	private final DisplayArray this$0;
	
	DisplayArray$2(DisplayArray array)
	{
		this.this$0 = array;
	}
	
	public void actionPerformed(ActionEvent actionevent)
	{
		this$0.oneUp(false, true);
	}
}
