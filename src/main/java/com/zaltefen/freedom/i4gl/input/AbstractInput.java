/*
 * Drives an input statement over form fields laid out as a grid: each field of a screen record
 * becomes a column, and the longest field list sets the number of rows. The focus controller walks
 * the grid cell by cell in a direction, skipping empty cells and no-entry fields. When the focus
 * lands on a field, the move is counted, the field is refreshed as focused and its BEFORE FIELD
 * listeners run. Leaving a field validates it, runs the AFTER FIELD listeners and refreshes it as
 * left; moving on past the last field accepts and stops the input. Subclasses supply validation,
 * no-entry rules and their own focus controller.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.FormField;
import com.zaltefen.freedom.i4gl.gui.FormFieldAdapter;
import com.zaltefen.freedom.i4gl.gui.FormFieldList;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.guiapp.Key;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Input over a grid of fields (rows x columns): moves the focus from field to
 * field, runs BEFORE FIELD / AFTER FIELD and validates what the user typed.
 */
public abstract class AbstractInput extends FocusHandler
{
	/**
	 * The references last given; kept so initialize can resolve them again when the current window
	 * now shows a different form.
	 */
	private FieldRef[] fieldRefs;
	
	/**
	 * The form the fields were last resolved on; initialize compares it with the current form.
	 */
	private Form form;
	
	private ArrayList focusListeners = new ArrayList();
	
	/**
	 * Incremented each time the focus lands on a field; afterFieldProcessing compares it before
	 * and after AFTER FIELD to see whether a listener already moved the focus.
	 */
	private int focusMoves;
	
	protected AbstractInput()
	{
	}
	
	protected AbstractInput(FieldRef[] fields)
	{
		setFields(fields);
	}
	
	protected AbstractInput(Component[] fields)
	{
		setFields(fields);
	}
	
	/**
	 * Sets the fields from references resolved against the current form.
	 */
	public void setFields(FieldRef[] fields)
	{
		fieldRefs = fields;
		// A current window with a form is a precondition here, since getFields is called on the
		// result.
		form = getCurrentForm();
		setFields(form.getFields(fields));
	}
	
	public void setFields(Component[] fields)
	{
		applyFields(fields);
	}
	
	private void applyFields(Component[] fields)
	{
		// Each call builds a new controller, so the focus position starts over with no current
		// field; only the default controller is given the components here.
		FocusHandler.FocusController controller = createFocusController();
		if(controller instanceof DefaultFocusController)
			((DefaultFocusController)controller).setFields(fields);
		setFocusController(controller);
	}
	
	private Form getCurrentForm()
	{
		AbstractWindow window = getWindowManager().getCurrentWindow();
		return window == null ? null : window.getCurrentForm();
	}
	
	protected FocusHandler.FocusController createFocusController()
	{
		return new DefaultFocusController();
	}
	
	/**
	 * The form changed since the fields were resolved: resolve them again on the new form.
	 */
	protected void preFormChanged(Form newForm, FieldRef[] fields)
	{
		form = newForm;
		applyFields(newForm.getFields(fields));
	}
	
	protected void postFormChanged()
	{
	}
	
	protected void initialize()
	{
		super.initialize();
		// Only inputs built from references can follow a change of form; inputs built from
		// components keep their fields.
		if(fieldRefs != null)
		{
			Form current = getCurrentForm();
			if(current != null && current != form)
			{
				preFormChanged(current, fieldRefs);
				postFormChanged();
			}
		}
	}
	
	protected void beforeInput()
	{
		initializeFields();
		super.beforeInput();
	}
	
	protected void beforeDispatchLoop()
	{
		super.beforeDispatchLoop();
		// If the statement was stopped during the base preparation, no field gets the focus.
		if(isStopped())
			return;
		try
		{
			focusFirstComponent();
		}
		catch(ResumeException e)
		{
			// the statement was left (or resumed) in BEFORE ROW / BEFORE FIELD
		}
	}
	
	protected void deinitialize()
	{
		// Cleared before the fields are torn down; focusFirstComponent sets it once the first
		// field has the focus.
		focusListenerActive = false;
		try
		{
			deinitializeFields();
		}
		finally
		{
			// The finally block lets the base class clean up even when tearing down a field
			// throws.
			super.deinitialize();
		}
	}
	
	protected void focusFirstComponent()
	{
		// With no current field, direction 1 starts at row 0, column -1, so its first step lands
		// on the first focusable field.
		getFocusController().focusComponent(1);
		focusListenerActive = true;
	}
	
	protected void focusNextField()
	{
		// A field that fails validation keeps the focus, and the key press does nothing more.
		if(!afterFieldProcessing())
			return;
		if(!getFocusController().focusComponent(1))
		{
			// past the last field without wrap: the input is accepted
			if(acceptValidation())
				inputStop();
		}
	}
	
	protected void focusPreviousField()
	{
		if(!afterFieldProcessing())
			return;
		// When no field takes the backward move, direction 4 focuses the field just left once
		// more, which runs its BEFORE FIELD listeners again.
		if(!getFocusController().focusComponent(2))
			getFocusController().focusComponent(4);
	}
	
	/**
	 * NEXT FIELD: the value of the current field is kept, then the named field gets the focus.
	 */
	public void nextField(FieldRef fieldRef)
	{
		// Only validation runs here; no AFTER FIELD listeners fire. A field outside the grid gives
		// a null position, and focusComponent then returns false without moving the focus.
		FormField field = getFocusedField();
		if(field != null && !validateField(field, getFocusedFieldUFK()))
			return;
		Object position = getFocusController().findComponent(fieldRef.getField(this));
		getFocusController().focusComponent(32771, position);
	}
	
	protected boolean afterFieldProcessing()
	{
		FormField field = getFocusedField();
		if(field == null)
			return true;
		Object ufk = getFocusedFieldUFK();
		if(!validateField(field, ufk))
		{
			refreshField(field, ufk, FormFieldAdapter.FOCUS_RETAINED);
			requestFocus(field.getComponent());
			return false;
		}
		int moves = focusMoves;
		fireFocusEvent(FocusEvent.FOCUS_LOST, field);
		// a NEXT FIELD in AFTER FIELD has already moved the focus
		if(moves != focusMoves)
			return false;
		refreshField(field, ufk, FormFieldAdapter.FOCUS_LOST);
		return true;
	}
	
	protected boolean beforeAcceptKey()
	{
		// The order matters: the current field is left first, with validation and AFTER FIELD, and
		// a failure there stops the accept key before acceptValidation runs.
		return afterFieldProcessing() && acceptValidation();
	}
	
	protected Object getFocusedFieldUFK()
	{
		FocusHandler.FocusController controller = getFocusController();
		if(controller instanceof DefaultFocusController)
			return ((DefaultFocusController)controller).getFocusedFieldUFK();
		// For other controllers the field and key iterators are walked in step, and the key paired
		// with the focused field is returned; the result is null if the field is not found or
		// either iterator runs out first.
		FormField field = controller.getFocusedField();
		for(Iterator i = controller.iterator(), j = controller.ufkIterator(); i.hasNext() && j.hasNext();)
		{
			Object ufk = j.next();
			if(i.next() == field)
				return ufk;
		}
		return null;
	}
	
	/**
	 * BEFORE FIELD (FOCUS_GAINED) and AFTER FIELD (FOCUS_LOST) listeners of the field.
	 */
	public void addFocusListener(FocusListener listener, FieldRef field)
	{
		// The reference is stored unresolved and resolved again each time an event fires.
		focusListeners.add(new Object[] {listener, field});
	}
	
	public void addFocusListener(FocusListener listener, FieldRef[] fields)
	{
		for(int i = 0; i < fields.length; i++)
			addFocusListener(listener, fields[i]);
	}
	
	protected void fireFocusEvent(int id, FormField field)
	{
		Component component = field.getComponent();
		FocusEvent event = new FocusEvent(component, id);
		for(int i = 0; i < focusListeners.size(); i++)
		{
			Object[] entry = (Object[])focusListeners.get(i);
			// Only listeners whose reference resolves to this very component run, in the order
			// they were added; a listener added for several fields runs for each of them.
			if(((FieldRef)entry[1]).getField(this) != component)
				continue;
			FocusListener listener = (FocusListener)entry[0];
			if(id == FocusEvent.FOCUS_GAINED)
				listener.focusGained(event);
			else
				listener.focusLost(event);
		}
	}
	
	protected void initializeField(FormField field, Object ufk)
	{
		super.initializeField(field, ufk);
		refreshField(field, ufk, FormFieldAdapter.INITIALIZE);
	}
	
	protected void deinitializeField(FormField field, Object ufk)
	{
		// This is the mirror of initializeField: the adapter gets DEINITIALIZE before the base
		// class releases the field.
		refreshField(field, ufk, FormFieldAdapter.DEINITIALIZE);
		super.deinitializeField(field, ufk);
	}
	
	protected void refreshField(FormField field, Object ufk, int action)
	{
		field.getAdapter().handleInputCondition(action);
	}
	
	protected void setValue(FormField field, Object ufk, Object value)
	{
		field.getAdapter().setValue(value);
	}
	
	protected boolean validateField(FormField field, Object ufk)
	{
		return true;
	}
	
	protected boolean acceptValidation()
	{
		return true;
	}
	
	protected boolean transferFocus(int direction, FormField field, Object ufk)
	{
		return true;
	}
	
	protected boolean isNoEntryFocusable(int direction, FormField field, Object ufk)
	{
		// By default no-entry fields are skipped by isFocusable.
		return false;
	}
	
	protected boolean allowClobEditing()
	{
		return false;
	}
	
	protected void loadDefaultKeyboardBindings(KeyHandler.KeyboardMap keyboardMap)
	{
		super.loadDefaultKeyboardBindings(keyboardMap);
		// Key.getKey returns the same object for the same stroke, so these entries match keys that
		// are looked up the same way. TAB, ENTER and DOWN share one forward action; SHIFT+TAB and
		// UP share one backward action.
		ActionListener next = new AbstractInput$3(this);
		ActionListener previous = new AbstractInput$2(this);
		keyboardMap.put(Key.getKey(KeyEvent.VK_TAB), next);
		keyboardMap.put(Key.getKey(KeyEvent.VK_ENTER), next);
		keyboardMap.put(Key.getKey(KeyEvent.VK_DOWN), next);
		keyboardMap.put(Key.getKey(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), previous);
		keyboardMap.put(Key.getKey(KeyEvent.VK_UP), previous);
		if(allowClobEditing())
			keyboardMap.put(Key.getKey(KeyEvent.VK_E, InputEvent.CTRL_MASK), new AbstractInput$1(this, this, "", ""));
	}
	
	/**
	 * The fields of the input as a grid: a screen array gives one row per line.
	 */
	protected class DefaultFocusController implements FocusHandler.FocusController
	{
		/**
		 * A cell is null where a column is shorter than the grid; objectGrid holds the matching
		 * key for each filled cell.
		 */
		private FormField[][] fieldGrid = new FormField[0][0];
		
		private Object[][] objectGrid = new Object[0][0];
		
		private int rows;
		
		private int columns;
		
		/**
		 * A value of -1 in both fields means no field has the focus.
		 */
		private int currentRow = -1;
		
		private int currentCol = -1;
		
		protected DefaultFocusController()
		{
		}
		
		void setFields(Component[] components)
		{
			ArrayList list = new ArrayList();
			// Screen records are flattened, nested ones too, so each column is either a single
			// component or a FormFieldList.
			addColumns(list, components);
			columns = list.size();
			int height = 0;
			for(int c = 0; c < columns; c++)
			{
				Object column = list.get(c);
				// For example, columns holding lists of 5, 5 and 5 fields plus one plain field
				// give 4 columns and a height of 5; the plain field fills only row 0.
				height = Math.max(height, column instanceof FormFieldList ? ((FormFieldList)column).getFieldCount() : 1);
			}
			// maxRows lets a subclass cap the number of rows; lines of a list beyond the cap get
			// no cell.
			rows = Math.min(height, maxRows());
			fieldGrid = new FormField[rows][columns];
			objectGrid = new Object[rows][columns];
			for(int r = 0; r < rows; r++)
				for(int c = 0; c < columns; c++)
				{
					Object column = list.get(c);
					Component component;
					if(column instanceof FormFieldList)
					{
						FormFieldList fields = (FormFieldList)column;
						component = r < fields.getFieldCount() ? fields.get(r) : null;
					}
					else
						component = r == 0 ? (Component)column : null;
					if(component == null)
						continue;
					fieldGrid[r][c] = FormFieldAdapter.getFormField(component);
					// The key is the cell's own row and column, which getRelation compares.
					objectGrid[r][c] = new int[] {r, c};
				}
			currentRow = -1;
			currentCol = -1;
		}
		
		private void addColumns(ArrayList list, Component[] components)
		{
			for(int i = 0; i < components.length; i++)
			{
				if(components[i] instanceof ScreenRecord)
					addColumns(list, ((ScreenRecord)components[i]).getFields());
				else if(components[i] != null)
					list.add(components[i]);
			}
		}
		
		protected int maxRows()
		{
			return Integer.MAX_VALUE;
		}
		
		protected int getRows()
		{
			return rows;
		}
		
		protected int getCurrentRow()
		{
			return currentRow;
		}
		
		protected FormField getField(int row, int col)
		{
			return fieldGrid[row][col];
		}
		
		protected Object getFieldUFK(int row, int col)
		{
			return objectGrid[row][col];
		}
		
		public FormField getFocusedField()
		{
			return currentRow == -1 ? null : fieldGrid[currentRow][currentCol];
		}
		
		protected Object getFocusedFieldUFK()
		{
			return currentRow == -1 ? null : objectGrid[currentRow][currentCol];
		}
		
		/**
		 * 0x80: a is on a row above b; 0x40: a is left of b on the same row.
		 */
		protected int getRelation(Object a, Object b)
		{
			int[] first = (int[])a;
			int[] second = (int[])b;
			// For example, {1,4} against {2,0} gives 0x80, {2,1} against {2,3} gives 0x40, and an
			// equal or later position gives 0.
			if(first[0] < second[0])
				return 0x80;
			if(first[0] == second[0] && first[1] < second[1])
				return 0x40;
			return 0;
		}
		
		public boolean focusComponent(int direction)
		{
			return focusComponent(direction, null);
		}
		
		public boolean focusComponent(int direction, Object position)
		{
			FocusData data = new FocusData();
			data.direction = direction;
			switch(direction)
			{
			// These directions focus exactly the cell given by a position from findComponent, not
			// the cell after it.
			case 3:
			case 32771:
				if(!(position instanceof FocusData))
					return false;
				data.row = ((FocusData)position).row;
				data.col = ((FocusData)position).col;
				break;
			// Refocuses the current cell; returns false if there is none.
			case 4:
				if(currentRow == -1)
					return false;
				data.row = currentRow;
				data.col = currentCol;
				break;
			default:
				if(position instanceof FocusData)
				{
					data.row = ((FocusData)position).row;
					data.col = ((FocusData)position).col;
				}
				else if(currentRow != -1)
				{
					data.row = currentRow;
					data.col = currentCol;
				}
				else
				{
					data.row = 0;
					// Forward moves start just before column 0 and backward moves just past the
					// last column, so the first step lands on row 0, column 0 going forward, or on
					// the last column of row 0 going backward.
					data.col = direction == 2 || direction == 32770 ? columns : -1;
				}
				return moveFocus(data);
			}
			FormField field = getField(data.row, data.col);
			Object ufk = getFieldUFK(data.row, data.col);
			// An empty cell or a no-entry field refuses the move.
			if(!isFocusable(direction, field, ufk))
				return false;
			// a field chosen with the mouse: the current field is left first
			if(direction == 3 && currentRow != -1 && !afterFieldProcessing())
				return false;
			focusComponent(field, ufk, data);
			return true;
		}
		
		private boolean moveFocus(FocusData data)
		{
			boolean wrapped = false;
			// The cap bounds the walk: 3 rows and 4 columns give 5*6*2 = 60 steps, more than two
			// full passes, so a grid with no focusable cell ends in false.
			for(int steps = (rows + 2) * (columns + 2) * 2; steps > 0; steps--)
			{
				if(!getNextField(currentRow, rows - 1, data))
				{
					// The walk wraps at most once per move, so passing the end a second time
					// returns false; the cell wrapped to is tested in this same step.
					if(wrapped || !doWrap(currentRow, currentCol, data))
						return false;
					wrapped = true;
				}
				// doWrap going backward on a grid with no rows sets the row to -1, which would
				// otherwise index outside the arrays.
				if(data.row < 0 || data.row >= rows || data.col < 0 || data.col >= columns)
					continue;
				FormField field = fieldGrid[data.row][data.col];
				Object ufk = objectGrid[data.row][data.col];
				if(isFocusable(data.direction, field, ufk))
				{
					focusComponent(field, ufk, data);
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Moves the position one field on in its direction; false at the end of the rows.
		 */
		protected boolean getNextField(int curRow, int lastRow, FocusData next)
		{
			switch(next.direction)
			{
			case 1:
			case 32769:
				// Going forward, stepping past the last column moves to column 0 of the next row;
				// the result is false once the row passes lastRow.
				if(++next.col >= columns)
				{
					next.col = 0;
					if(++next.row > lastRow)
						return false;
				}
				return true;
			case 2:
			case 32770:
				// Going backward, stepping before column 0 moves to the last column of the row
				// above; the result is false above row 0.
				if(--next.col < 0)
				{
					next.col = columns - 1;
					if(--next.row < 0)
						return false;
				}
				return true;
			default:
				return false;
			}
		}
		
		/**
		 * Past the last (first) field: goes on at the first (last) one.
		 */
		protected boolean doWrap(int row, int col, FocusData data)
		{
			switch(data.direction)
			{
			case 1:
			case 32769:
				data.row = 0;
				data.col = 0;
				return true;
			case 2:
			case 32770:
				data.row = rows - 1;
				data.col = columns - 1;
				return true;
			default:
				return false;
			}
		}
		
		protected boolean isFocusable(int direction, FormField field, Object ufk)
		{
			return field != null
					&& (!field.getAdapter().isNoEntry() || isNoEntryFocusable(direction, field, ufk));
		}
		
		/**
		 * The focus lands on the field: BEFORE FIELD runs and the component gets the focus.
		 */
		protected void focusComponent(FormField field, Object ufk, FocusData data)
		{
			// The position is set before BEFORE FIELD runs, so listeners see this field as the
			// current one.
			currentRow = data.row;
			currentCol = data.col;
			focusMoves++;
			refreshField(field, ufk, FormFieldAdapter.FOCUS_GAINED);
			fireFocusEvent(FocusEvent.FOCUS_GAINED, field);
			// A BEFORE FIELD listener may already have moved the focus on; the component asks for
			// the keyboard focus only if this field is still current.
			if(getFocusedField() == field)
				requestFocus(field.getComponent());
		}
		
		public Object findComponent(Component component)
		{
			for(int r = 0; r < rows; r++)
				for(int c = 0; c < columns; c++)
					if(fieldGrid[r][c] != null && fieldGrid[r][c].getComponent() == component)
					{
						FocusData data = new FocusData();
						data.row = r;
						data.col = c;
						return data;
					}
			return null;
		}
		
		public boolean contains(Component component)
		{
			return findComponent(component) != null;
		}
		
		public void forEach(FocusHandler.FocusController.ForEach forEach)
		{
			for(int r = 0; r < rows; r++)
				for(int c = 0; c < columns; c++)
					if(fieldGrid[r][c] != null)
						forEach.forEach(fieldGrid[r][c], objectGrid[r][c]);
		}
		
		public Iterator iterator()
		{
			// Covers rows 0 to rows-1 and yields the fields; ufkIterator walks the same cells and
			// yields their keys.
			return new AbstractInput$4(this, this, 0, rows);
		}
		
		public Iterator ufkIterator()
		{
			return new AbstractInput$5(this, this, 0, rows);
		}
		
		static FormField[][] getFieldGrid(DefaultFocusController controller)
		{
			return controller.fieldGrid;
		}
		
		static Object[][] getObjectGrid(DefaultFocusController controller)
		{
			return controller.objectGrid;
		}
		
		protected static class FocusData
		{
			int row;
			int col;
			int direction;
		}
		
		/**
		 * Walks the fields of the rows startRow to endRow (exclusive), row by row.
		 */
		protected abstract class DefaultFocusControllerIterator implements Iterator
		{
			private int row;
			
			private int col;
			
			private int endRow;
			
			protected DefaultFocusControllerIterator(int startRow, int endRow)
			{
				this.row = startRow;
				// endRow is clamped to the row count, so a larger bound cannot index past the
				// grid.
				this.endRow = Math.min(endRow, rows);
				skipEmpty();
			}
			
			private void skipEmpty()
			{
				// Moves through the columns, then on to the next row, until it reaches a filled
				// cell or endRow; col equal to columns marks the end of a row.
				while(row < endRow && (col >= columns || fieldGrid[row][col] == null))
				{
					if(col >= columns)
					{
						row++;
						col = 0;
					}
					else
						col++;
				}
			}
			
			public boolean hasNext()
			{
				return row < endRow;
			}
			
			public Object next()
			{
				if(!hasNext())
					throw new NoSuchElementException();
				// The cell is read before the position moves on, so hasNext already holds the
				// right answer for the following call.
				Object next = nextImpl(row, col);
				col++;
				skipEmpty();
				return next;
			}
			
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
			
			protected abstract Object nextImpl(int row, int col);
		}
	}
}
