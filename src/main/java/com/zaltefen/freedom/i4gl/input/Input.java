/*
 * Binds program variables ("references") to form fields for an input statement: it puts reference
 * values into fields and stores edited field values back into them. DefaultReferenceManager
 * flattens the references into a row and column grid. Each field key (ufk) is registered in focus
 * order and takes the next free cell, so field order must match reference order. Input's hooks
 * fill fields from defaults or current values, redisplay on focus events, store modified values,
 * and check invalid and required fields on accept. InputFocusController limits focus to registered
 * fields and moves past no-entry fields in the direction of travel.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.FormField;
import com.zaltefen.freedom.i4gl.gui.FormFieldAdapter;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.lang.LangUtilities;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Ref;
import com.zaltefen.freedom.i4gl.lang.Reference;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.lang.blob.Blob;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class Input extends AbstractInput {
	
	/**
	 * When true, initializeField keeps the current reference values instead of storing each
	 * field's default into them.
	 */
	private boolean withoutDefaults = false;
	
	private ReferenceManager referenceManager;
	
	public Input() {
		referenceManager = createReferenceManager();
	}
	
	/**
	 * Called from the constructors, so an override in a subclass runs before that subclass's own
	 * fields are initialized.
	 */
	protected ReferenceManager createReferenceManager() {
		return new DefaultReferenceManager();
	}
	
	protected ReferenceManager getReferenceManager() {
		return referenceManager;
	}
	
	public Input(Object[] references, FieldRef[] fields,
	             boolean withoutDefaults) {
		super(fields);
		this.withoutDefaults = withoutDefaults;
		this.referenceManager = createReferenceManager();
		// References are set before linkReferences so the grid size is known when the fields
		// register.
		referenceManager.setReferences(references);
		linkReferences();
	}
	
	public Input(Object[] references, FieldRef[] fields) {
		this(references, fields, false);
	}
	
	public Input(Object[] references, Component[] fields,
	             boolean withoutDefaults) {
		super(fields);
		this.referenceManager = createReferenceManager();
		referenceManager.setReferences(references);
		this.withoutDefaults = withoutDefaults;
		linkReferences();
	}
	
	public Input(Object[] references, Component[] fields) {
		this(references, fields, false);
	}
	
	/**
	 * Registers keys in the focus controller's field order, so the nth field gets the nth cell,
	 * filling row 0 across its columns first. register's false result, returned once the grid is
	 * full, is ignored; such fields stay unregistered, and isFocusable rejects them.
	 */
	protected void linkReferences() {
		getFocusController().forEach(new FocusHandler.FocusController.ForEach() {
			public void forEach(FormField field, Object ufk) {
				referenceManagerOf(Input.this).register(ufk);
			}
		});
	}
	
	protected void preFormChanged(Form newForm, FieldRef[] fields) {
		// Keys are collected with addFirst so they are unregistered last to first. Each unregister
		// moves the cursor back to the removed cell, so the cursor ends at the first field's cell,
		// ready for the new form's fields.
		LinkedList ufks = new LinkedList();
		getFocusController().forEach(new FocusHandler.FocusController.ForEach() {
			public void forEach(FormField field, Object ufk) {
				ufks.addFirst(ufk);
			}
		});
		for(Iterator i = ufks.iterator(); i.hasNext();)  {
			referenceManager.unregister(i.next());
		}
		super.preFormChanged(newForm, fields);
	}
	
	protected void postFormChanged() {
		linkReferences();
		// The references already hold values at this point, so later initializeField calls keep
		// them rather than reapplying defaults.
		this.withoutDefaults = true;
		super.postFormChanged();
	}
	
	public void setFields(Component[] fields) {
		super.setFields(fields);
		// The null check covers calls made before a manager has been assigned.
		if(this.referenceManager != null)
			linkReferences();
	}
	
	protected boolean transferFocus(int direction, FormField field, Object ufk) {
		// Reached only for no-entry fields, so it returns false and focusComponent passes focus on
		// to a neighbouring field.
		return !field.getAdapter().isNoEntry();
	}
	
	protected FocusHandler.FocusController createFocusController() {
		return new InputFocusController();
	}
	
	protected void initializeField(FormField field, Object ufk) {
		super.initializeField(field, ufk);
		initializeField(field, ufk, withoutDefaults);
	}
	
	protected void initializeField(FormField field, Object ufk,
	                               boolean withNullOnly) {
		// The flag is cleared so that validateField writes back only edits made after this point.
		field.getAdapter().setModified(false);
		Reference ref = referenceManager.getReference(ufk);
		// A field with no reference shows an empty value. With withNullOnly false, the field's
		// default is stored, or the reference is set null when there is no default. The
		// reference's value is then displayed.
		if(ref == null)
			setValue(field, ufk, Str.getNull()); // set empty value
		else if(!withNullOnly) {
			Object value = field.getAdapter().getDefaultValue();
			if(value == null)
				ref.setNull();
			else
				ref.store(value);
		}
		
		if(ref != null)
			setValue(field, ufk, ref.retrieve());
	}
	
	boolean isEmptyValue(Object value) {
		// Only a zero-length value of the Str class counts as empty; a null value would throw a
		// NullPointerException on getClass.
		return (value.getClass() == Str.CLASS ? (Str.length((String)value) == 0) 
				: false);
	}
	
	protected void refreshField(FormField field, Object ufk, int action) {
		Reference ref = referenceManager.getReference(ufk);
		// For an unregistered key this shows an empty value and still reaches the super call below
		// for any action.
		if(ref == null)
			setValue(field, ufk, Str.getNull()); // set empty value
		else {
			switch(action) {
				case FormFieldAdapter.FOCUS_GAINED:
				// FOCUS_GAINED and FOCUS_LOST fall through to REFRESH unless the field is no-entry and cannot take
				// focus. Blob references are never redisplayed.
				case FormFieldAdapter.FOCUS_LOST:
					// a no-entry field that cannot take focus keeps its value
					if(field.getAdapter().isNoEntry() &&
					   !isNoEntryFocusable(action, field, ufk))
						break;
				case FormFieldAdapter.REFRESH:
					if(!(ref instanceof Blob)) {
						setValue(field, ufk, ref.retrieve());
					}
					break;
				default:
					// Returns so that super.refreshField is not called a second time below.
					super.refreshField(field, ufk, action);
					return;
			}
		}
		super.refreshField(field, ufk, action);
	}
	
	protected boolean allowClobEditing() {
		return true;
	}
	
	protected boolean acceptValidation() {
		// Walks fields and their keys in parallel and stops at the end of the shorter sequence.
		return acceptValidation(getFocusController().iterator(), 
				                getFocusController().ufkIterator());
	}
	
	protected boolean acceptValidation(Iterator fieldsIterator, Iterator ufkIterator) {
		while(fieldsIterator.hasNext() && ufkIterator.hasNext()) {
			FormField field = (FormField)fieldsIterator.next();
			FormFieldAdapter fieldAdapter = field.getAdapter();
			Object ufk = ufkIterator.next();
			// No-entry and unregistered fields are skipped. The first field with an invalid value,
			// or a required or not-null field whose reference is null, gets an error and focus,
			// and acceptance fails.
			if(!fieldAdapter.isNoEntry()) {
				Reference ref = referenceManager.getReference(ufk);
				if(ref != null) {
					if(!fieldAdapter.isValidValue()) {
						notValidValue();
						getFocusController().focusComponent(32771, 
								    getFocusController().findComponent(field.getComponent()));
						return false;
					}
					if(!fieldAdapter.isNoEntry() 
					   && (fieldAdapter.isRequired() || fieldAdapter.isNotNull())  
					   && ref.isNull()) {
						fieldRequired();
						getFocusController().focusComponent(32771, 
								    getFocusController().findComponent(field.getComponent()));
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public void setWithoutDefaults( boolean withoutDefaults) {
		this.withoutDefaults = withoutDefaults;
	}
	
	protected boolean isWithoutDefaults() {
		return withoutDefaults;
	}
	
	/**
	 * For a Blob reference shown in a text component, this returns "" for an empty document,
	 * otherwise a stream over the document text with a 2048 buffer, or null when the stream cannot
	 * be opened. For other fields an empty Str becomes Str.getNull(), and an invalid value becomes
	 * null.
	 */
	private Object readFieldValue(FormField field, Reference ref) {
		if(ref instanceof Blob && field.getComponent() instanceof JTextComponent) {
			Document document = ((JTextComponent)field.getComponent()).getDocument();
			if(document.getLength() == 0)
				return "";
			try {
				return new LangUtilities.ReaderInputStream(
				        new GUIUtilities.DocumentReader(document),
				        null,
				        2048);
			} catch(IOException e) {
				return null;
			}
		}
		
		Object value = field.getAdapter().getValue();
		if(isEmptyValue(value)) {
			value = Str.getNull();
		} else if(!field.getAdapter().isValidValue()) {
			value = null;
		}
		return value;
	}
	
	protected void notValidValue() {
		getWindowManager().error(getErrorHandler().getErrorText(-200020));
	}
	
	protected void fieldRequired() {
		getWindowManager().error(getErrorHandler().getErrorText(-200010));
	}
	
	protected boolean validateField(FormField field, Object ufk) {
		// Unmodified fields are not written back. A null read gives the invalid-value error, and a
		// failed store gives error -200011; both reject the field.
		if(field.getAdapter().isModified()) {
			Reference ref = referenceManager.getReference(ufk);
			Object value = readFieldValue(field, ref);
			if(value == null) {
				notValidValue();
				return false;
			} else if(!ref.store(value)) {
				getWindowManager().error(getErrorHandler().getErrorText(-200011));
				return false;
			}
		}
		return true;
	}
	
	public void setReferences(Object[] references) {
		this.referenceManager.setReferences(references);
		// Registration needs the focus controller's field list, so linking happens only once it
		// exists.
		if(getFocusController() != null)
			linkReferences();
	}
	
	protected boolean isNoEntryFocusable(int direction, FormField field, 
		                                 Object ufk) {
		// Only these three direction codes let a no-entry field take focus; for any other code it
		// is skipped.
		return direction == 32771 ||
			   direction == 32769 ||
			   direction == 32770;
	}
	
	// This is needed for the inner class to access the field
	static ReferenceManager referenceManagerOf(Input source) {
		return source.referenceManager;
	}
	
	protected class InputFocusController 
	        extends AbstractInput.DefaultFocusController {
		/**
		 * Taken from the enclosing Input when the controller is built.
		 */
		WindowManager windowManager;
		
		protected InputFocusController() {
			windowManager = Input.this.getWindowManager();
		}
		
		protected boolean doWrap( int direction, int keyCode, 
				                  AbstractInput.DefaultFocusController.FocusData data) {
			// Focus wraps around the field list only when the window manager has input wrap turned
			// on.
			return windowManager.isInputWrap() ? super.doWrap(direction, keyCode, data) : false;
		}
		
		protected int maxRows() {
			return 1;
		}
		
		protected boolean isFocusable(int direction, FormField field, 
				                      Object ufk) {
			// A field must be non-null and registered. A no-entry field must also pass
			// isNoEntryFocusable for this direction before the superclass check is applied.
			if(field != null && referenceManagerOf(Input.this).contains(ufk)) {
				if(field.getAdapter().isNoEntry()) {
					return Input.this.isNoEntryFocusable(direction, field, ufk) 
							? super.isFocusable(direction, field, ufk) : false;
				} else {
					return super.isFocusable(direction, field, ufk);
				}
			}
			return false;
		}
		
		protected void focusComponent(FormField field, Object ufk,
                FocusData data) {
			boolean transferFocus = field.getAdapter().isNoEntry()
				? Input.this.transferFocus(data.direction, field, ufk)
				: true;
			
			// A no-entry field takes focus briefly and then hands it on: 32770 moves to the
			// previous field and 32769 to the next. Any other code outside the switch leaves focus
			// as it was.
			if(!transferFocus) {
				switch(data.direction) {
				case 32770:
					super.focusComponent(field, ufk, data);
					Input.this.focusPreviousField();
					return;
				case 32769:
					super.focusComponent(field, ufk, data);
					Input.this.focusNextField();
					return;
				case 32771:
					Object oldUFK = getFocusedFieldUFK();
					super.focusComponent(field, ufk, data);
					Object newUFK = getFocusedFieldUFK();
					// Stops if the superclass did not actually move focus to this key.
					if(newUFK != ufk)
						return;
					if(oldUFK != null) {
						int relation = getRelation(oldUFK, ufk);
						// Bit 0x80 of the relation from the old key to this one is kept as super_
						// and bit 0x40 as sub_. Either bit moves focus forward, and neither moves
						// it back. With no earlier focused field, focus moves forward.
						int super_ = relation & 0x80;
						int sub_ = relation & 0x40;
						if(super_ != 0 || sub_ != 0) {
							Input.this.focusNextField();
							return;
						}
						Input.this.focusPreviousField();
						return;
					}
					Input.this.focusNextField();
					return;
				}
			}
			else
				super.focusComponent(field, ufk, data);
		}
	}

	protected class DefaultReferenceManager implements ReferenceManager {
		/**
		 * Grid of rows by columns; row and column form the cursor for the next registration, and
		 * positions maps each key to its {row, column} cell.
		 */
		Reference[][] references;
		private int rows;
		private int columns;
		private int row = 0;
		private int column = 0;
		private HashMap positions = new HashMap();
		
		public void setReferences(Object[] refs) {
			// Example: {recArr[5] of two-field Records, refArr[8]} gives 3 columns and min(5,8)=5
			// rows. Row j then holds recArr[j]'s two references plus refArr[j]. A null entry gets
			// a new Ref in row 0. A plain array gets Ref.create(array, {j}) for each row.
			int columns = getColumns(refs);
			int rows = getRows(refs);
			references = new Reference[rows][columns];
			int i = 0;
			// The loop ends once every column is filled, not when refs runs out.
			for(int ufkIndex = 0; i < columns; ufkIndex++) {
				Object ref = refs[ufkIndex]; 
				if(ref == null) {
					references[0][i++] = Ref.create();
					continue;
				}
				Class clazz = ref.getClass().getComponentType();
				if(clazz != null) {
					// array of references
					if(Array.get(ref, 0) instanceof Record) {
						int k = i;
						for(int j = 0; j < rows; j++) {
							Iterator iterator = ((Record)Array.get(ref, j)).getReferences().iterator();
							// k restarts at i for each row so every record fills the same column
							// span, and i then moves past it.
							k = i;
							while(iterator.hasNext()) {
								references[j][k++] = (Reference)iterator.next();
							}
						}
						i = k;
					} else if(Array.get(ref, 0) instanceof Reference) {
						for(int j = 0; j < rows; j++) {
							references[j][i] = (Reference)Array.get(ref, j);
						}
						i++;
					} else {
						for(int j = 0; j < rows; j++) {
							references[j][i] = Ref.create(ref, 
									                    new int[] { j });
						}
						i++;
					}
					
				} else {
					// if is a Record, the references will be registered in 
					// the same order of the fields
					if(ref instanceof Record) {
						for(Iterator iterator = ((Record)ref).getReferences().iterator(); 
						    iterator.hasNext();) {
							references[0][i++] = (Reference)iterator.next();
						}
					} else
						references[0][i++] = (Reference)ref;
				}
			}
			this.rows = rows;
			this.columns = columns;
		}
		
		/**
		 * Computes the number of columns based on the number of elements 
		 * in the array of references.
		 * 
		 * @param objs the array of references
		 * @return the number of columns
		 */
		protected int getColumns(Object[] objs) {
			// Counts one column per null or plain entry and getSize() columns per Record, or per
			// array whose first element is a Record. Example: {null, rec(3), arr} gives 5. An
			// empty array throws on Array.get(obj, 0).
			int columns = 0;
			for(int i = 0, length = objs.length; i < length; i++) {
				Object obj = objs[i];
				if(obj == null)
					columns++;
				else {
					obj = obj.getClass().getComponentType() == null ? obj
							: Array.get(obj, 0);
					if(obj instanceof Record) {
						columns += ((Record)obj).getSize();
					} else {
						columns++;
					}
				}
			}
			return columns;
		}
		
		protected int getColumns() {
			return columns;
		}
		
		/**
		 * Computes the number of rows based on the dimension of the array of
		 * references. The number of rows is equal to the smaller array of 
		 * references.
		 * 
		 * @param objs the array of references
		 * @return the number of rows
		 */
		protected int getRows(Object[] objs) {
			// Any null or non-array entry caps rows at 1, so arrays produce several rows only when
			// every entry is an array. With no entries the result stays Integer.MAX_VALUE.
			int rows = Integer.MAX_VALUE;
			for(int i = 0, length = objs.length; i < length; i++) {
				Object obj = objs[i];
				if(obj == null)
					rows = Math.min(rows, 1);
				else {
					if(obj.getClass().getComponentType()  != null) {
						rows = Math.min(rows, Array.getLength(obj));
					} else
						rows = Math.min(rows, 1);
				}
			}
			return rows;
		}
		
		protected int getRows() {
			return rows;
		}
		
		/**
		 * Registers an User Field Key.
		 * 
		 * @param ufk the User Field Key to register
		 * @return was the ufk successfully registered
		 */
		public boolean register(Object ufk) {
			// Wraps to the next row when a row is full. Example: with 3 columns and 2 rows, keys
			// take (0,0), (0,1), (0,2), (1,0), (1,1), (1,2), and a seventh key returns false.
			// Registering the same key again gives it a new cell.
			if(column == columns) {
				column = 0;
				row++;
			}
			if(row < rows) {
				positions.put(ufk, new int[2]);
				int[] coord = (int[])positions.get(ufk);
				coord[0] = row;
				coord[1] = column++; 
				return true;
			}
			return false;
		}
		
		public void unregister(Object ufk) {
			// Moves the cursor back to the removed key's cell so the next register reuses it; an
			// unknown key leaves the cursor unchanged.
			int[] coord = (int[])positions.remove(ufk);
			if(coord != null) {
				row = coord[0];
				column = coord[1];
			}
		}
		
		/**
		 * @see com.zaltefen.freedom.i4gl.input.Input.ReferenceManager#getReference(Object)
		 */
		public Reference getReference(Object ufk) {
			int[] coord = (int[])positions.get(ufk);
			// Unregistered keys get null.
			return coord == null ? null : retrieve(coord[0], coord[1]); 
		}
		
		/**
		 * Retrieves the Reference whose position in the array is corresponded
		 * by the specified row and column.
		 * 
		 * @param row the row
		 * @param column the column
		 * @return the reference
		 */
		protected Reference retrieve(int row, int column) {
			// Only the row is bounds-checked here.
			return row < rows ? references[row][column] : null;
		}
		
		public boolean contains(Object ufk) {
			return positions.containsKey(ufk);
		}
		
		public void initReferences() {
			int i = 0;
			for(int rows = this.rows; i < rows; i++) {
				for(int j = 0, columns = this.columns; j < columns; j++) {
					// Sets every cell to null, so every cell must hold a reference.
					references[i][j].setNull();
				}
			}
		}
	}
	
	protected interface ReferenceManager {
		/**
		 * Sets the references to manage.
		 * 
		 * @param references the references
		 */
		public void setReferences(Object[] references);
		
		/**
		 * Registers the specified reference in the same order as the fields.
		 * 
		 * @param ufk the reference's identifier
		 * @return true if the reference was registered
		 */
		public boolean register(Object ufk);
		
		/**
		 * Unregisters the specified reference.
		 * 
		 * @param ufk the reference's identifier
		 */
		public void unregister(Object ufk);

		/**
		 * Gets the reference associated with the specified field.
		 * 
		 * @param ufk the reference's identifier
		 * @return the reference
		 */
		public Reference getReference(Object ufk);
		
		/**
		 * Does the references manage the specified field.
		 * 
		 * @param ufk the reference's identifier
		 * @return true if the reference is managed
		 */
		public boolean contains(Object ufk);
		
		/**
		 * Sets the references to null
		 */
		public void initReferences();
	}
}
