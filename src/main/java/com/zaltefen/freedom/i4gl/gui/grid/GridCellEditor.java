/*
 * Lets a JTable edit cells through one form field. The field's adapter is loaded with the cell
 * value when editing starts and read back when it ends. Listeners registered by the table are kept
 * in a Vector and notified from last to first when editing stops or is canceled. Stopping consults
 * the component's input verifier first, so a rejected entry keeps the editor open.
 */
package com.zaltefen.freedom.i4gl.gui.grid;

import com.zaltefen.freedom.i4gl.gui.FormField;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Grid table cell editor which allow use standard freedom form widget as
 * cell editor.
 * 
 */
public class GridCellEditor implements TableCellEditor {

	/**
	 * Vector permits duplicates, so a listener added twice is notified twice, and removeElement
	 * drops only its first occurrence.
	 */
	protected Vector listeners;

	/**
	 * Its adapter holds the value of whichever cell is being edited, since every cell shares this
	 * one field.
	 */
	protected FormField editor;

	/**
	 * Static, so it affects every editor instance, and the renderer and column model read it too.
	 */
	public static boolean editingDisabled;

	/**
	 * Construct cell editor.
	 * 
	 * @param editor
	 *            FormField used as cell editor component.
	 */
	public GridCellEditor(FormField editor) {
		this.editor = editor;
		editor.getComponent().setEnabled(true);
		this.listeners = new Vector();
	}

	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable,
	 *      Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// While editingDisabled is false, a null value clears the adapter and returns at once,
		// without resetting the modified flag or moving the selection.
		if (value == null) {
			editor.getAdapter().setValue(null);
			if (!editingDisabled) {
				return editor.getComponent();
			}
		}
		editor.getAdapter().setValue(value);
		// Clearing the modified flag right after loading lets later code tell user edits apart
		// from the loaded value.
		editor.getAdapter().setModified(false);
		// Selects only the edited cell's row and column; editing row 3, column 1 leaves just that
		// row and that column selected.
		table.setRowSelectionInterval(row, row);
		table.setColumnSelectionInterval(column, column);
		return editor.getComponent();
	}

	public FormField getFormField() {
		return editor;
	}

	/**
	 * @see javax.swing.table.TableCellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		// JTable reads this after editingStopped and writes it back to its model.
		return editor.getAdapter().getValue();
	}

	/**
	 * @see javax.swing.table.TableCellEditor#addCellEditorListener(CellEditorListener)
	 */
	public void addCellEditorListener(CellEditorListener l) {
		listeners.addElement(l);
	}

	/**
	 * @see javax.swing.table.TableCellEditor#removeCellEditorListener(CellEditorListener)
	 */
	public void removeCellEditorListener(CellEditorListener l) {
		listeners.removeElement(l);
	}

	/**
	 * @see javax.swing.table.TableCellEditor#cancelCellEditing()
	 */
	public void cancelCellEditing() {
		// Cancel skips verification, and JTable drops the editor on editingCanceled without
		// writing the value back.
		fireEditingCanceled();
	}

	/**
	 * @see javax.swing.table.TableCellEditor#stopCellEditing()
	 */
	public boolean stopCellEditing() {
		// If a verifier exists and the component verifies on focus transfer, a false from
		// shouldYieldFocus returns false with no listener told, keeping the editor open.
		boolean tmp = editingDisabled;
		JComponent component = (JComponent) editor.getComponent();
		if (!tmp) {
			if (component.getInputVerifier() != null) {
				tmp = component.getVerifyInputWhenFocusTarget();
				if (tmp) {
					tmp = component.getInputVerifier().shouldYieldFocus(component);
					if (!tmp) {
						return false;
					}
				}
			}
			fireEditingStopped();
		}
		return true;
	}

	/**
	 * @see javax.swing.table.TableCellEditor#shouldSelectCell(EventObject)
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/**
	 * Only allow keyboard event to change table cell data.
	 * 
	 * @see javax.swing.table.TableCellEditor#isCellEditable(EventObject)
	 */
	public boolean isCellEditable(EventObject anEvent) {
		// With editingDisabled false, this is true only for non-mouse events, so a click selects a
		// cell but typing starts editing.
		boolean tmp = anEvent instanceof MouseEvent;
		if (editingDisabled) {
			return tmp;
		}
		tmp = !tmp;
		return tmp;
	}

	protected void fireEditingCanceled() {
		ChangeEvent changeEvent = null;
		changeEvent = new ChangeEvent(this);
		// Walks from the last registered listener to the first, handing each one the same
		// ChangeEvent.
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((CellEditorListener) listeners.elementAt(i)).editingCanceled(changeEvent);
			if (editingDisabled) {
				return;
			}
		}
	}

	protected void fireEditingStopped() {
		ChangeEvent changeEvent = null;
		changeEvent = new ChangeEvent(this);
		for (int i = listeners.size() - 1; i >= 0; i--) {
			((CellEditorListener) listeners.elementAt(i)).editingStopped(changeEvent);
			if (editingDisabled) {
				return;
			}
		}
	}
}
