/*
 * Collects form fields, each with a header text and a width, through the add overloads. As table
 * columns are added, the entry at each column's model index sets that column's editor, header and
 * preferred width. The editor wraps a clone of the stored field in a GridCellEditor. Entries must
 * be added before the columns that use them.
 */
package com.zaltefen.freedom.i4gl.gui.grid;

import com.zaltefen.freedom.i4gl.gui.FieldGroup;
import com.zaltefen.freedom.i4gl.gui.FormField;
import com.zaltefen.freedom.i4gl.gui.FormFieldAdapter;
import com.zaltefen.freedom.i4gl.input.EventProcessor;

import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class GridColumnModel extends DefaultTableColumnModel
{

	/**
	 * Entries are kept in add order, and position i supplies the column whose model index is i.
	 */
	private LinkedList fieldData = new LinkedList();

	public void add(JComponent component)
	{
		add(component, null);
	}

	public void add(JComponent component, String headerText)
	{
		boolean tmp = GridCellEditor.editingDisabled;
		FormField formField = FormFieldAdapter.getFormField(component);
		// The default width is the width of 'W' in the component's font times the field length; an
		// 8-pixel W with length 10 gives 80.
		add(component, headerText, component.getFontMetrics(component.getFont()).charWidth('W') * formField.getAdapter().getLength());
		if (tmp)
		{
			EventProcessor.eventCounter++;
		}
	}

	public void add(JComponent component, int columnWidth)
	{
		// The component's name becomes the header text.
		add(component, component.getName(), columnWidth);
	}

	public void add(JComponent component, String headerText, int columnWidth)
	{
		boolean tmp = GridCellEditor.editingDisabled;
		JComponent tmp2 = component;
		FormField formField1;
		if (!tmp)
		{
			// For a FieldGroup, the stored field is the group's first member, and the width passed
			// in is replaced by that member's W-width times its length.
			if (tmp2 instanceof FieldGroup)
			{
				formField1 = FormFieldAdapter.getFormField(((FieldGroup) component).get(0));
				columnWidth = formField1.getComponent().getFontMetrics(formField1.getComponent().getFont()).charWidth('W') * formField1.getAdapter().getLength();
				if (tmp)
				{
					tmp2 = component;
					formField1 = FormFieldAdapter.getFormField(tmp2);
				}
			}
			else
			{
				tmp2 = component;
				formField1 = FormFieldAdapter.getFormField(tmp2);
			}
		}
		else
		{
			formField1 = FormFieldAdapter.getFormField(tmp2);
		}

		fieldData.add(new FieldData(formField1, headerText, columnWidth));
		if (EventProcessor.eventCounter != 0)
		{
			tmp = !tmp;
			GridCellEditor.editingDisabled = tmp;
		}
	}

	public void addColumn(TableColumn column)
	{
		int index = column.getModelIndex();
		if (!GridCellEditor.editingDisabled)
		{
			// A model index past the end of fieldData adds the column with its editor, header and
			// width unchanged.
			if (index < fieldData.size())
			{
				FieldData data = (FieldData) fieldData.get(index);
				// The stored field is cloned for each column rather than handed to the editor
				// directly.
				column.setCellEditor(new GridCellEditor((FormField) data.formField.clone()));
				column.setHeaderValue(data.headerText);
				column.setPreferredWidth(data.columnWidth);
			}
			super.addColumn(column);
		}
	}

}
