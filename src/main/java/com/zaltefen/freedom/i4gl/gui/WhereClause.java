package com.zaltefen.freedom.i4gl.gui;

/*
 ** This is the interface that defines a data set filter for the Runtime screens
 */
public interface WhereClause{
	/*
	 * Evaluates the value of a specified column and determines if the condition is true
	 * or not.
	 */
	public boolean evaluate(String columnName);
}
