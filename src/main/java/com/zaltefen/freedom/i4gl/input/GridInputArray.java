/*
 * Runs an INPUT ARRAY on a JTable grid of the current form, one program-array row per table row
 * and one screen-array field per column. setFields records the columns; linkReferences finds the
 * grid, builds a fresh table model and focus controller, and installs them on the event thread.
 * Cells have no stored values: each cell's key, one Object per row and column, looks up its
 * program-array reference, and the column's field only edits it. The focus controller keeps the
 * current cell and moves along rows, skipping no-entry cells. Mouse clicks become CellFocusEvents,
 * so the move itself runs on the input thread.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.Attribute;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.FormField;
import com.zaltefen.freedom.i4gl.gui.FormFieldAdapter;
import com.zaltefen.freedom.i4gl.gui.FormFieldList;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.grid.GridCellEditor;
import com.zaltefen.freedom.i4gl.gui.grid.GridCellRenderer;
import com.zaltefen.freedom.i4gl.gui.grid.GridColumnModel;
import com.zaltefen.freedom.i4gl.lang.Reference;

import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * INPUT ARRAY on a grid: the rows of the program array are the rows of a
 * JTable whose columns (a GridColumnModel) are the fields of the screen array.
 */
public class GridInputArray extends InputArray
{
    /**
     * The grid that linkReferences found; initialize, deinitialize, isFocusSettled and the
     * renderers use it, so linkReferences must run before them.
     */
    JTable table;
    /**
     * Rebuilt on every linkReferences call; its row count is fixed when it is built, and insertRow
     * and deleteRow keep it in step.
     */
    DefaultGridTableModel tableModel;
    /**
     * The same object createInputArrayFocusController hands to the superclass, kept here with its
     * grid type so cell-addressed calls need no cast.
     */
    GridFocusController focusController;
    /**
     * The same object createArrayReferenceManager hands to the superclass; the table model reads
     * cell values through it.
     */
    private GridReferenceManager gridReferenceManager;
    /**
     * One entry per grid column. A FormFieldList entry is a column made of several fields, and
     * indexOfColumn matches any of them.
     */
    private Component[] columns;
    /**
     * The table's own ancestor key bindings, put aside by initialize and put back by deinitialize.
     */
    private InputMap tableInputMap;
    private JComponent scrollPane;
    private InputMap scrollPaneInputMap;
    /**
     * The listener currently on table, or null when none is attached; linkReferences uses this to
     * attach exactly one.
     */
    private MouseListener mouseListener;
    /**
     * Both are set to the current row on each focus move, alongside the window manager's array
     * index and line.
     */
    int arrayIndex, arrayLine;

    public GridInputArray(Object records, FieldRef screenArray, boolean withoutDefaults)
    {
        super(records, screenArray, withoutDefaults);
    }

    public GridInputArray(Object records, Component screenArray, boolean withoutDefaults)
    {
        super(records, screenArray, withoutDefaults);
    }

    protected ArrayFocusController createInputArrayFocusController()
    {
        // The controller is stored before it is returned, so this class keeps its grid type while
        // the superclass uses it as an ArrayFocusController.
        return focusController = createGridFocusController();
    }

    protected ArrayReferenceManager createArrayReferenceManager()
    {
        return gridReferenceManager = createGridReferenceManager();
    }

    protected GridFocusController createGridFocusController()
    {
        // A hook that subclasses override to supply their own controller.
        return new DefaultGridFocusController();
    }

    protected GridReferenceManager createGridReferenceManager()
    {
        return new DefaultGridReferenceManager();
    }

    protected DefaultGridTableModel createGridTableModel(GridReferenceManager referenceManager,
            GridFocusController focusController, int rowCount, int columnCount)
    {
        // Called once per linkReferences; rowCount is the reference manager's current count,
        // columnCount the number of entries in columns.
        return new DefaultGridTableModel(referenceManager, focusController, rowCount, columnCount);
    }

    /**
     * DISPLAY TO while the grid is current: a field of the grid shows the
     * value in the current row, any other field is displayed by the form.
     */
    public void displayTo(FieldRef[] fields, Object[] values)
    {
        displayTo(fields, values, null);
    }

    public void displayTo(FieldRef[] fields, Object[] values, Attribute attribute)
    {
        // All targets are resolved on the current form first; the grid check then works on
        // components, not names.
        Form form = getWindowManager().getCurrentWindow().getCurrentForm();
        Component[] components = form.getFields(fields);
        // First pass: if no target is a grid column, the whole call goes to the form unchanged,
        // including the attribute when there is one.
        boolean grid = false;
        for (int i = 0; i < components.length; i++)
            grid = grid || indexOfColumn(components[i]) != -1;
        if (!grid) {
            if (attribute == null)
                form.displayTo(components, values);
            else
                form.displayTo(components, values, attribute);
            return;
        }
        // Stops at the shorter array. For targets (a, b) with a in column 1 and b off the grid, a
        // is stored into its cell and b is shown by the form alone, with the same attribute.
        for (int i = 0; i < components.length && i < values.length; i++) {
            int column = indexOfColumn(components[i]);
            if (column == -1) {
                if (attribute == null)
                    form.displayTo(new Component[] { components[i] }, new Object[] { values[i] });
                else
                    form.displayTo(new Component[] { components[i] }, new Object[] { values[i] }, attribute);
                continue;
            }
            // The row is the window manager's array line, not the focused row, so a value can land
            // in a row other than the current one.
            int row = getWindowManager().getArrayLine();
            Reference reference = getReferenceManager2(this).getReference(focusController.getUFK(row, column));
            // A cell with no reference keeps its value; nothing is stored.
            if (reference != null)
                reference.store(values[i]);
            // Only the focused cell has its field on screen, so only there does the field's
            // adapter get the value too; other cells show it once the table repaints.
            if (row == ((DefaultGridFocusController)focusController).currentRow && column == ((DefaultGridFocusController)focusController).currentColumn)
                focusController.getFormFieldAt(row, column).getAdapter().setValue(values[i]);
        }
        table.repaint();
    }

    private int indexOfColumn(Component component)
    {
        // Returns the column whose entry is the component or, for a FormFieldList, holds it: with
        // columns [x, list(y, z)], z gives 1. It gives -1 when columns is null or nothing matches.
        for (int i = 0; columns != null && i < columns.length; i++) {
            if (columns[i] == component)
                return i;
            if (columns[i] instanceof FormFieldList) {
                FormFieldList list = (FormFieldList)columns[i];
                for (int j = 0; j < list.getFieldCount(); j++)
                    if (list.get(j) == component)
                        return i;
            }
        }
        return -1;
    }

    /**
     * The screen array gives the columns; the grid is the JTable of the
     * current form whose columns are a GridColumnModel.
     */
    public void setFields(Component[] fields)
    {
        // A single ScreenRecord stands for its fields, one per column; any other array is used as
        // it is. The superclass still gets the original array.
        columns = fields.length == 1 && fields[0] instanceof ScreenRecord
                ? ((ScreenRecord)fields[0]).getFields()
                : fields;
        super.setFields(fields);
    }

    protected void linkReferences()
    {
        AbstractWindow window = getWindowManager().getCurrentWindow();
        JTable grid = findTable(window == null ? null : window.getCurrentForm());
        // A listener is attached when the grid changed or none is on it yet, so linking again with
        // the same grid adds no second listener.
        if (grid != null && (grid != table || mouseListener == null)) {
            // This uses the old table, so it has to come before table is reassigned below.
            if (mouseListener != null)
                table.removeMouseListener(mouseListener);
            grid.addMouseListener(mouseListener = new GridInputArray$9(this));
        }
        table = grid;
        // getRows sizes the focus controller, used both as its row count and as its total rows;
        // getCount sizes the table model.
        int rows = getReferenceManager2(this).getRows();
        int columnCount = columns == null ? 0 : columns.length;
        tableModel = createGridTableModel(gridReferenceManager, focusController, getReferenceManager2(this).getCount(), columnCount);
        // The cell keys are created before super.linkReferences runs and before loadCells, and
        // each call replaces every key.
        focusController.initialize(rows, columnCount, rows);
        super.linkReferences();
        tableModel.loadCells();
        // Installing the model is a Swing change: it runs at once on the event thread, otherwise
        // invokeAndWait blocks until it is done, so setRenderers always follows it.
        GridInputArray$7 setModel = new GridInputArray$7((DefaultGridFocusController)focusController);
        if (SwingUtilities.isEventDispatchThread()) {
            setModel.run();
            setRenderers();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(setModel);
        } catch (Exception e) {
            // A failure while waiting goes to handleException, and setRenderers still runs.
            handleException(e);
        }
        setRenderers();
    }

    /**
     * The cells show their values the way the fields of their columns do.
     */
    private void setRenderers()
    {
        // Only columns whose editor is a GridCellEditor change. Each gets a renderer built from
        // its own clone of the editor's field, so drawing cells does not use the field that edits.
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            if (column.getCellEditor() instanceof GridCellEditor)
                column.setCellRenderer(new GridCellRenderer((FormField)((GridCellEditor)column.getCellEditor()).getFormField().clone()));
        }
    }

    private static JTable findTable(Container container)
    {
        // Depth-first, in child order: the first JTable whose column model is a GridColumnModel
        // wins. A JTable of another kind is searched inside as a Container. A null form gives
        // null.
        if (container == null)
            return null;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof JTable && ((JTable)component).getColumnModel() instanceof GridColumnModel)
                return (JTable)component;
            if (component instanceof Container) {
                JTable table = findTable((Container)component);
                if (table != null)
                    return table;
            }
        }
        return null;
    }

    /**
     * While the input runs its keys move in the grid, not the keys of the
     * table and of its scroll pane.
     */
    protected void initialize()
    {
        // Each map is swapped for an empty one so the table's and scroll pane's bindings for
        // ancestors of the focus owner stop acting. The old maps are kept for deinitialize.
        super.initialize();
        // Null when the table is not inside a JScrollPane; then only the table's map is swapped.
        scrollPane = (JComponent)SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        tableInputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        table.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
        if (scrollPane != null) {
            scrollPaneInputMap = scrollPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            scrollPane.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
        }
    }

    protected void deinitialize()
    {
        try {
            // The finally block gives back the key maps and drops the mouse listener even if the
            // superclass throws.
            super.deinitialize();
        } finally {
            table.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, tableInputMap);
            if (scrollPane != null)
                scrollPane.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, scrollPaneInputMap);
            if (mouseListener != null) {
                table.removeMouseListener(mouseListener);
                // Cleared so the next linkReferences attaches a listener again.
                mouseListener = null;
            }
        }
    }

    /**
     * One field edits a whole column: the key of the focused field is the
     * one of the current cell.
     */
    protected Object getFocusedFieldUFK()
    {
        DefaultGridFocusController controller = (DefaultGridFocusController)focusController;
        // currentRow is -1 until the first cell is focused, and then there is no key.
        return controller.currentRow == -1 ? null : focusController.getUFK(controller.currentRow, controller.currentColumn);
    }

    /**
     * The grid's keys go to the table, or to the cell editor in it.
     */
    protected boolean isFocusSettled()
    {
        // Focus counts as settled anywhere inside the grid, the table itself or a cell editor in
        // it, not only on the field's own component.
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return owner != null && SwingUtilities.isDescendingFrom(owner, table);
    }

    protected void insertNewRow(int targetRow)
    {
        // The model gets a row only when the reference count really went up during
        // super.insertNewRow.
        int count = getReferenceManager2(this).getCount();
        super.insertNewRow(targetRow);
        if (getReferenceManager2(this).getCount() > count)
            tableModel.insertRow(targetRow);
    }

    protected void deleteCurrentRow()
    {
        // The model's row is removed using rowIndex before super.deleteCurrentRow runs. The model
        // queues its change on the event thread, so the table changes later.
        tableModel.deleteRow(rowIndex);
        super.deleteCurrentRow();
    }

    /**
     * The cells show the array as it is: the grid only repaints. A field
     * gets the value of its cell when the cell is edited.
     */
    protected void refreshFields()
    {
        // Cell values are read through the references on each paint, so a repaint is enough to
        // show the array.
        table.repaint();
    }

    protected interface GridReferenceManager extends InputArray.ArrayReferenceManager
    {
    }

    protected class DefaultGridReferenceManager extends InputArray.DefaultArrayReferenceManager
            implements GridReferenceManager
    {
    }

    protected interface GridFocusController extends InputArray.ArrayFocusController
    {
        /**
         * Grid calls address cells by row and column; initialize is called by linkReferences with
         * the sizes it computed.
         */
        boolean focusComponent(int row, int column);

        Object getUFK(int row, int column);

        FormField getFormFieldAt(int row, int column);

        void initialize(int rowCount, int columnCount, int totalRows);
    }

    /**
     * The table model: each cell is the reference of the program array that
     * the cell's field key stands for.
     */
    protected class DefaultGridTableModel extends AbstractTableModel
    {
        /**
         * Fixed at construction and changed only by the queued row inserts and deletes.
         */
        int rowCount, columnCount;
        GridReferenceManager referenceManager;
        GridFocusController focusController;
        /**
         * Kept so the static accessor can reach the enclosing input from a model instance.
         */
        private GridInputArray owner = GridInputArray.this;

        public DefaultGridTableModel(GridReferenceManager referenceManager, GridFocusController focusController,
                int rowCount, int columnCount)
        {
            this.referenceManager = referenceManager;
            this.focusController = focusController;
            this.rowCount = rowCount;
            this.columnCount = columnCount;
        }

        /**
         * Called once the cells stand for the references of the array.
         */
        void loadCells()
        {
        }

        public int getRowCount()
        {
            return rowCount;
        }

        public int getColumnCount()
        {
            return columnCount;
        }

        public Object getValueAt(int row, int column)
        {
            // The cell's key finds its reference; a cell without one shows null.
            Reference reference = referenceManager.getReference(focusController.getUFK(row, column));
            return reference == null ? null : reference.retrieve();
        }

        public boolean isCellEditable(int row, int column)
        {
            // getFormFieldAt ignores the row, so a no-entry field makes its whole column
            // read-only.
            return !focusController.getFormFieldAt(row, column).getAdapter().isNoEntry();
        }

        public void insertRow(int row)
        {
            // Row changes are queued on the event thread, so this returns before the table sees
            // them.
            SwingUtilities.invokeLater(new GridInputArray$1(this, row));
        }

        public void deleteRow(int row)
        {
            SwingUtilities.invokeLater(new GridInputArray$2(this, row));
        }

        static GridInputArray getGridInputArray(DefaultGridTableModel model)
        {
            return model.owner;
        }
    }

    /**
     * Moves the focus among the cells of the grid.
     */
    protected class DefaultGridFocusController implements GridFocusController
    {
        /**
         * currentRow -1 means no cell has had the focus yet; many methods take rowIndex instead in
         * that case.
         */
        int currentRow = -1, currentColumn, totalRows, rowCount, columnCount;
        FormField currentField;
        /**
         * One distinct Object per cell, used only by identity as the cell's key.
         */
        Object[][] formFields;
        private GridInputArray owner = GridInputArray.this;

        public void initialize(int rowCount, int columnCount, int totalRows)
        {
            this.rowCount = rowCount;
            this.columnCount = columnCount;
            this.totalRows = totalRows;
            // A fresh array of new keys each time, so keys from an earlier call no longer match
            // any cell.
            formFields = new Object[rowCount][columnCount];
            for (int i = 0; i < rowCount; i++)
                for (int j = 0; j < columnCount; j++)
                    formFields[i][j] = new Object();
        }

        public Object getUFK(int row, int column)
        {
            return formFields[row][column];
        }

        /**
         * The field of a column is the one its cell editor edits.
         */
        public FormField getFormFieldAt(int row, int column)
        {
            // The row is not used: the column's GridCellEditor field is preferred, else the
            // column's component, or the first field of a FormFieldList column.
            if (table != null && column < table.getColumnModel().getColumnCount()) {
                TableCellEditor editor = table.getColumnModel().getColumn(column).getCellEditor();
                if (editor instanceof GridCellEditor)
                    return ((GridCellEditor)editor).getFormField();
            }
            Component component = columns[column];
            if (component instanceof FormFieldList)
                component = ((FormFieldList)component).get(0);
            return FormFieldAdapter.getFormField(component);
        }

        FormField getField(Object position)
        {
            FocusData focusData = (FocusData)position;
            return getFormFieldAt(focusData.row, focusData.col);
        }

        Object getFieldUFK(Object position)
        {
            FocusData focusData = (FocusData)position;
            return getUFK(focusData.row, focusData.col);
        }

        FocusData findNextField(int direction)
        {
            // Starts at the current cell; before the first focus it starts at column 0 and
            // findNextField moves the row to rowIndex.
            FocusData focusData = new FocusData();
            focusData.row = currentRow;
            focusData.col = currentRow == -1 ? 0 : currentColumn;
            focusData.direction = direction;
            return findNextField(focusData);
        }

        /**
         * Finds the cell the direction leads to: next and previous move along
         * the row and on to the next or previous row; the row moves (UP,
         * DOWN, FIRST_ROW, ...) have already moved the array to its row.
         */
        protected FocusData findNextField(FocusData focusData)
        {
            // With 3 columns at cell (4, 2), direction 1 gives (5, 0), and direction 2 from (4, 0)
            // gives (3, 2). Before the first focus, direction 1 does not advance the column, so
            // the first cell is chosen. Directions not listed keep the cell.
            switch (focusData.direction) {
                case 1:
                case 32769:
                    if (currentRow != -1 && ++focusData.col == columnCount) {
                        focusData.col = 0;
                        focusData.row++;
                    }
                    break;
                case 2:
                case 32770:
                    if (--focusData.col < 0) {
                        focusData.col = columnCount - 1;
                        focusData.row--;
                    }
                    break;
                case 7:
                case 10:
                    focusData.row = rowIndex;
                    focusData.col = 0;
                    break;
                case 5:
                case 6:
                case 8:
                case 9:
                    focusData.row = rowIndex;
                    break;
            }
            // Before the first focus, every direction ends on rowIndex.
            if (currentRow == -1)
                focusData.row = rowIndex;
            return focusData;
        }

        public boolean focusComponent(int direction)
        {
            FocusData focusData = findNextField(direction);
            // After skipping no-entry cells, a move along a row may end on another row; the array
            // is then moved by one row.
            skipNoEntry(focusData);
            boolean alongRow = direction == 1 || direction == 2 || direction == 32769 || direction == 32770;
            if (alongRow && currentRow != -1 && focusData.row != currentRow) {
                int row = rowIndex;
                if (focusData.row > currentRow)
                    oneDown(false, false);
                else
                    oneUp(false, false);
                // If rowIndex did not change, the array could not move: the column stays put, and
                // direction 4 makes skipNoEntry leave the cell alone.
                if (row == rowIndex) {
                    focusData.col = currentColumn;
                    focusData.direction = 4;
                }
                focusData.row = rowIndex;
                skipNoEntry(focusData);
            }
            // The row is replaced by rowIndex after a row move, so the focus follows where the
            // array actually is.
            return focusComponent(getField(focusData), getFieldUFK(focusData), focusData);
        }

        /**
         * Goes on in the direction past the cells that take no entry.
         */
        private void skipNoEntry(FocusData focusData)
        {
            // Directions 2 and 32770 step backward and all others forward, wrapping rows like
            // findNextField. It takes at most columnCount steps and stops at an entry cell or at a
            // row outside 0 to totalRows - 1.
            boolean backward = focusData.direction == 2 || focusData.direction == 32770;
            for (int i = 0; i < columnCount && focusData.direction != 4; i++) {
                if (focusData.row < 0 || focusData.row >= totalRows || !getField(focusData).getAdapter().isNoEntry())
                    return;
                if (backward && --focusData.col < 0) {
                    focusData.col = columnCount - 1;
                    focusData.row--;
                } else if (!backward && ++focusData.col == columnCount) {
                    focusData.col = 0;
                    focusData.row++;
                }
            }
        }

        public boolean focusComponent(int direction, Object position)
        {
            // Only a FocusData, as from findComponent, names a cell; any other position is
            // refused. The direction is written into the caller's object.
            if (!(position instanceof FocusData))
                return false;
            FocusData focusData = (FocusData)position;
            focusData.direction = direction;
            return focusComponent(getField(focusData), getFieldUFK(focusData), focusData);
        }

        /**
         * A cell clicked with the mouse: the input thread moves there.
         */
        public boolean focusComponent(int row, int column)
        {
            // The row is checked against the reference count and the column only for being
            // negative. True means the move was queued, not that it happened.
            if (row < 0 || column < 0 || row >= getReferenceManager2(GridInputArray.this).getCount())
                return false;
            fireEvent(new CellFocusEvent(row, column));
            return true;
        }

        protected boolean focusComponent(FormField field, Object ufk, FocusData focusData)
        {
            // The current cell and field are set before the refresh and the focus event, so a
            // getFocusedField call made during them returns the new field.
            currentRow = focusData.row;
            currentColumn = focusData.col;
            currentField = field;
            getWindowManager().setArrayIndex(arrayIndex = currentRow);
            getWindowManager().setArrayLine(arrayLine = currentRow);
            refreshField(field, ufk, FormFieldAdapter.FOCUS_GAINED);
            fireFocusEvent(FocusEvent.FOCUS_GAINED, field);
            SwingUtilities.invokeLater(new GridInputArray$8(this, focusData));
            // Goes through FocusHandler.requestFocus, which queues the request on the event
            // thread.
            requestFocus(field.getComponent());
            return true;
        }

        /**
         * The cell of the current row whose field is the component.
         */
        public Object findComponent(Component component)
        {
            // The row passed does not matter to getFormFieldAt; the match gives the column, and
            // the row is the current one, or rowIndex before the first focus.
            for (int j = 0; j < columnCount; j++) {
                if (getFormFieldAt(0, j).getComponent() == component) {
                    FocusData focusData = new FocusData();
                    focusData.row = currentRow == -1 ? rowIndex : currentRow;
                    focusData.col = j;
                    return focusData;
                }
            }
            return null;
        }

        public boolean contains(Component component)
        {
            return findComponent(component) != null;
        }

        public FormField getFocusedField()
        {
            return currentField;
        }

        public void forEach(FocusHandler.FocusController.ForEach forEach)
        {
            // Visits every cell with its column's field and its key, so each field comes once per
            // row.
            for (int i = 0; i < rowCount; i++)
                for (int j = 0; j < columnCount; j++)
                    forEach.forEach(getFormFieldAt(i, j), formFields[i][j]);
        }

        public Iterator iterator()
        {
            return new GridInputArray$3(this);
        }

        public Iterator ufkIterator()
        {
            return new GridInputArray$4(this);
        }

        public Iterator currentRowIterator()
        {
            // Null before the first focus; FocusHandler.findField then skips the row search.
            if (currentRow == -1)
                return null;
            ArrayList fields = new ArrayList();
            for (int j = 0; j < columnCount; j++)
                fields.add(getFormFieldAt(currentRow, j));
            return fields.iterator();
        }

        public Iterator currentRowUFKIterator()
        {
            if (currentRow == -1)
                return null;
            ArrayList ufks = new ArrayList();
            for (int j = 0; j < columnCount; j++)
                ufks.add(formFields[currentRow][j]);
            return ufks.iterator();
        }

        public int getRows()
        {
            return totalRows;
        }

        static GridInputArray getGridInputArray(DefaultGridFocusController controller)
        {
            return controller.owner;
        }

        /**
         * Moves the input to a cell on the input thread.
         */
        class CellFocusEvent implements ActiveEvent
        {
            private int row, column;

            CellFocusEvent(int row, int column)
            {
                this.row = row;
                this.column = column;
            }

            public void dispatch()
            {
                if (row != rowIndex)
                    rowChanged(row, row, false);
                FocusData focusData = new FocusData();
                focusData.row = row;
                focusData.col = column;
                focusData.direction = 3;
                focusComponent(getField(focusData), getFieldUFK(focusData), focusData);
            }
        }

        protected class FocusData
        {
            /**
             * A cell position plus the direction used to reach it; findNextField and skipNoEntry
             * change it in place.
             */
            int row, col, direction;
        }
    }
}
