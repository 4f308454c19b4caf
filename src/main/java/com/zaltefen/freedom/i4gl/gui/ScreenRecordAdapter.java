/*
 * Adapts a ScreenRecord to the form-field adapter interface: values are ignored and read as null,
 * while clearing and change checks go through the components held by the owning record.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;

class ScreenRecordAdapter extends FormFieldAdapter {

	private final ScreenRecord owner;

	ScreenRecordAdapter(ScreenRecord owner, Component component) {
		super(component);
		this.owner = owner;
	}

	public void setValue(Object value) {
	}

	public Object getValue() {
		return null;
	}

	public void clear() {
		this.owner.clear();
	}

	/**
	 * Returns true at the first component whose adapter reports a change, and false when none does
	 * or the record has no components.
	 */
	public boolean isModified() {
		for(int i = 0, len = ScreenRecord.getComponents(owner).length; i < len; i++) {
			if (FormFieldAdapter.getFormField(ScreenRecord.getComponents
				(owner)[i]).getAdapter().isModified()) {
				return true;
			}
		}
		return false;
	}
};
