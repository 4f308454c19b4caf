package com.zaltefen.freedom.i4gl.gui.grid;

import com.zaltefen.freedom.i4gl.gui.FormField;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Grid table cell renderer which allow use standard freedom form widget as
 * cell renderer.
 * 
 */
public class GridCellRenderer implements TableCellRenderer {

	protected FormField renderer;

	/**
	 * Construct cell renderer.
	 * 
	 * @param renderer
	 *            FormField used as cell renderer component.
	 */
	public GridCellRenderer(FormField renderer) {
		this.renderer = renderer;
		// One FormField paints every cell, so each call overwrites its value.
		renderer.getComponent().setEnabled(true);
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable,
	 *      Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A null cell clears the field. The modified flag is reset for non-null values, and for
		// null ones only while editing is disabled.
		if (value == null) {
			renderer.getAdapter().setValue(null);
			if (GridCellEditor.editingDisabled) {
				renderer.getAdapter().setValue(value);
				renderer.getAdapter().setModified(false);
			}
		} else {
			renderer.getAdapter().setValue(value);
			renderer.getAdapter().setModified(false);
		}
		return renderer.getComponent();
	}

	public FormField getFormField() {
		return renderer;
	}
}
