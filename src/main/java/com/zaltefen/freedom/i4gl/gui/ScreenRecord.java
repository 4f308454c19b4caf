package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.Record;

import java.awt.Component;
import java.util.HashMap;
import java.util.Vector;

/**
 *	A logical record from a screen is dynamically built from form object using
 *	this class.
 */
public class ScreenRecord extends Component implements FormField {

	private FormFieldAdapter adapter = new ScreenRecordAdapter(this, null);

	public FormFieldAdapter getAdapter() {
		return this.adapter;
	}

	public Component getComponent() {
		return null;
	}

	private HashMap fieldMap;
	private Component components[];

	/**
	 *	Constructs a new logical record with no name.
	 */
	public ScreenRecord() {
		this("");
	}

	/**
	 *	Constructs a new logical record with specified name.
	 */
	public ScreenRecord(String name) {
		this.setName(name);
		this.components = new Component[0];
		this.fieldMap = new HashMap();
	}

	public void clear() {
		for(int i = 0, len = this.components.length; i < len; i++) {
			FormFieldAdapter.getFormField(this.components[i])
				.getAdapter().clear();
		}
	}

	public int getCount() {
		return this.components.length;
	}

	/**
	 *	Gets the number of rows; a record whose first field is a list has
	 *	as many rows as that list has fields, otherwise one.
	 */
	public int getRowCount() {
		if (this.components[0] instanceof FormFieldList) {
			return ((FormFieldList)this.components[0]).getFieldCount();
		}
		return 1;
	}

	/**
	 *	Assigns the list of components to this record.
	 */
	public void setFields(Component _components[]) {
		this.components = _components;
		String recordNm = this.getName();
		for(int i = 0, len = _components.length; i < len; i++) {
			Component c = _components[i];

			/* add this record name to adapter */
			FormFieldAdapter.getFormField(c).getAdapter()
				.addRecordName(recordNm);

			/* if a field group then add this record name to the group
			 * adapter
			 */
			if (c instanceof FieldGroup) {
				FieldGroup f = (FieldGroup)c;
				for(int j = 0, n = f.getFieldCount(); j < n; j++) {
					FormFieldAdapter.getFormField(f.get(j))
						.getAdapter().addRecordName(recordNm);
				}
			}

			String name = c.getName();
			if (!this.fieldMap.containsKey(name)) {
				this.fieldMap.put(name, c);
			}
		}
	}

	/**
	 *	Assigns the list of form fields into this record.
	 */
	public void setFields(FormField fields[]) {
		Component components[] = new Component[fields.length];
		for(int i = 0, len = fields.length; i < len; i++) {
			components[i] = (Component)fields[i];
		}
		this.setFields(components);
	}

	/**
	 *	Gets the component at the given index.
	 *
	 *	@see FormFieldList#get(int)
	 */
	public Component getField(int i) {
		return this.components[i];
	}

	/**
	 *	Gets the component with the given name.
	 */
	public Component getField(String name) {
		return (Component)this.fieldMap.get(name);
	}

	/**
	 *	Gets the i-th element of the component with the given name.
	 */
	public Component getField(String name, int i) {

		/* get the component */
		final int len = this.components.length;

		Component c = null;

		for(int j = 0; j<len; j++) {
			/* name of  field matched against current field */
			if ( name.equals ( this.components[j].getName() ) ) {
				c = this.components[j];
				break;
			}
		}

		if (c instanceof FormFieldList) {
			/* if row matched against current field is a list then return the i-th element in
			 * current row c
			 */
			return ((FormFieldList)c).get(i);
		} else {
			if (i==0) {
				/* else return c (not a list) but without jumping rows */
				return c;
			} else {
				/* the i-th element does not exist */
				return null;
			}
		}

	}

	/**
	 *	Gets the list of components assigned to this record.
	 */
	public Component[] getFields() {
		return this.components;
	}

	/**
	 *	Gets a row from this logical record.
	 */
	public ScreenRecord getRow(int i) {

		/* the values in this row */
		Component values[] = new Component[components.length];

		for(int z=0, len = components.length; z < len; z++) {
			Component c = this.components[z];
			/* Return the i-th element only if current 'value' is a list and i-th element exists in that list */
			if (c instanceof FormFieldList) {
				values[z] = ((FormFieldList)c).get(i);
			} else {
				if (i==0) {
					/* no jumping in rows is possible */
					values[z] = this.components[z];
				} else {
					/* the i-th element does not exist */
					return null;
				}
			}
		}

		/* the new record for this row */
		ScreenRecord row = new ScreenRecord(xorString(""));

		/* set the list of values */
		row.setFields(values);

		return row;
	}

	/**
	 *	Gets a subset of this record using the specified start and end 
	 *	component's name as the boundary.
	 */
	public ScreenRecord getSubset(String startComp, String endComp) {
		ScreenRecord subset = new ScreenRecord(this.getName() +
			xorString("") + startComp + xorString("") + endComp);

		Vector components = new Vector(10, 10);
		try {
			int z = 0;
			for(; ; z++) {
				if (startComp.equals(this.components[z].getName())) {
					break;
				}
			}
			for(; ; ) {
				components.add(this.components[z]);
				z++;
				if (endComp.equals(this.components[z].getName())) {
					components.add(this.components[z]);
					break;
				}
			}
		} catch(ArrayIndexOutOfBoundsException e) {}
		subset.setFields((Component[])components.toArray(new Component[0]));

		return subset;
	}

	/**
	 *	Gets the field values.
	 */
	public Record getValues() {
		Object values[] = new Object[this.components.length];
		for(int i = 0, len = this.components.length; i < len; i++) {
			values[i] = FormFieldAdapter.getFormField(this.components[i])
				.getAdapter().getValue();
		}
		return new Record(values);
	}
	
	public Object clone() {
		try {
			return super.clone();
		} catch(CloneNotSupportedException e) {}
		return null;
	}

	static Component[] getComponents(ScreenRecord record) {
		return record.components;
	}

	/* decodes an obfuscated string constant */
	private static String xorString(String s) {
		char[] buf = s.toCharArray();
		int len = buf.length;
		for(int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 110;
				break;
			default:
				key = 64;
				break;
			}
			buf[i] = (char)(buf[i] ^ key);
		}
		return new String(buf);
	}
}
