/*
 * Holds one grid column's form field, header text and preferred width until the column model
 * builds the matching table column.
 */
package com.zaltefen.freedom.i4gl.gui.grid;

import com.zaltefen.freedom.i4gl.gui.FormField;

class FieldData {
	FormField formField;
	String headerText;
	int columnWidth;

	public FieldData(FormField formField, String headerText, int columnWidth) {
		this.formField = formField;
		this.headerText = headerText;
		this.columnWidth = columnWidth;
	}

}
