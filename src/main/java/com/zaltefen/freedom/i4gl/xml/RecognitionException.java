/*
 * Checked exception holding only a message; ParsingStack.endElement wraps it in an XMLException.
 */
package com.zaltefen.freedom.i4gl.xml;

public class RecognitionException extends Exception 
{
	public RecognitionException (String msg)
	{
		super (msg);
	}
}
