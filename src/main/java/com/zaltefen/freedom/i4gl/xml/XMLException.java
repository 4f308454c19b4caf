/*
 * SAXException that also keeps the tag of the element being handled when the error arose, so a
 * caller can report where parsing failed.
 */
package com.zaltefen.freedom.i4gl.xml;

import org.xml.sax.SAXException;

public class XMLException extends SAXException
{
	private String errorTag = null;
	
	public XMLException (Exception e, String errorTag)
	{
		super (e);
		this.errorTag = errorTag;
	}
	
	public XMLException (String msg, String errorTag)
	{
		super (msg);
		this.errorTag = errorTag;
	}
	public XMLException (String msg, Exception e, String errorTag)
	{
		super (msg, e);
		this.errorTag = errorTag;
	}
	
	/**
	 * Null only if the constructor was given null.
	 */
	public String getErrorTag()
	{
		return errorTag;
	}
}
