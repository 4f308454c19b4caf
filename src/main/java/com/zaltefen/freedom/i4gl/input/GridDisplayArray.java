/*
 * Read-only form of the grid input array: it shows rows in a table with whole-row selection and
 * does not edit cells. Its table model takes a string snapshot of every cell and ignores edits and
 * inserts. Fields are made read-only when initialized and writable again when deinitialized, and
 * the validation and focus-transfer hooks return true. Navigation keys move one row up or down
 * through the focus controller, which updates the table selection and the window manager's array
 * index and line. A selection listener, created when the controller is initialized, keeps those
 * values in step with other selection changes while the fields are initialized.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.FormField;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.lang.Reference;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GridDisplayArray extends GridInputArray
{
    /**
     * Overwritten from UIManager lookups by initSelectionColors each time focusFirstComponent
     * runs; setSelectionColor assigns them directly.
     */
    private Color selectionBackground;
    private Color selectionForeground;
    /**
     * Created in the focus controller's initialize, attached to the table's selection model in
     * initializeFields and detached in deinitializeFields.
     */
    private ListSelectionListener selectionListener;
    
    public GridDisplayArray(final Object o, final FieldRef fieldRef) {
        super(o, fieldRef, true);
        this.selectionBackground = null;
        this.selectionForeground = null;
    }
    
    public GridDisplayArray(final Object o, final Component component) {
        super(o, component, true);
        this.selectionBackground = null;
        this.selectionForeground = null;
    }
    
    /**
     * Returns a table model that serves a string snapshot of the grid instead of reading values
     * through references on each request.
     */
    protected DefaultGridTableModel createGridTableModel(final GridReferenceManager gridReferenceManager, final GridFocusController gridFocusController, final int n, final int n2) {
        return new DefaultGridTableModel(gridReferenceManager, gridFocusController, n, n2) {
            // Indexed as [row][column] and filled by loadCells.
            String[][] cells;
            
            // copies all cell values as strings, then releases the references
            void loadCells() {
                // Walks the columns, and within each column the rows, looking up each cell's UFK
                // from the focus controller and then its Reference from the reference manager.
                // Example: with 3 rows and 2 columns, cells is 3x2 and is filled in the order
                // (0,0), (1,0), (2,0), (0,1), (1,1), (2,1).
                final int flowFlag = FilteringProcessor.flowFlag;
                this.cells = new String[this.rowCount][this.columnCount];
                int i = 0;
                columns: while (true) {
                    if (i >= this.columnCount) {
                        // Both managers are dropped once the last column is done, so a second
                        // loadCells call would fail on the null focus controller; with zero
                        // columns they are dropped at once.
                        this.referenceManager = null;
                        this.focusController = null;
                        return;
                    }
                    if (flowFlag != 0) {
                        break;
                    }
                    int j = 0;
                    while (j < this.rowCount) {
                        final Object ufk = this.focusController.getUFK(j, i);
                        final Reference reference = this.referenceManager.getReference(ufk);
                        this.cells[j][i] = reference.retrieve().toString();
                        ++j;
                        if (flowFlag != 0) {
                            continue columns;
                        }
                    }
                    ++i;
                }
            }
            
            // Serves values from the snapshot; before loadCells has run, cells is still null.
            public Object getValueAt(final int n, final int n2) {
                return this.cells[n][n2];
            }
            
            // Edits, editability and row inserts are all disabled, so the snapshot never changes
            // after loading.
            public void setValueAt(final Object o, final int n, final int n2) {
            }
            
            public boolean isCellEditable(final int n, final int n2) {
                return false;
            }
            
            public void insertRow(final int n) {
            }
        };
    }
    
    protected GridReferenceManager createGridReferenceManager() {
        return new DefaultGridReferenceManager() {
            // Uses the stored count when it is nonzero and otherwise defers to the superclass.
            // Example: count 5 gives 5 rows, while count 0 gives whatever the default manager
            // reports.
            public int getRows() {
                final int count = this.getCount();
                int n = count;
                if (FilteringProcessor.flowFlag == 0) {
                    if (count == 0) {
                        return super.getRows();
                    }
                    n = count;
                }
                return n;
            }
        };
    }
    
    protected GridFocusController createGridFocusController() {
        return new DefaultGridFocusController() {
            // Works out the next position for the direction code through findNextField, then
            // focuses the field and UFK at that position.
            public boolean focusComponent(final int n) {
                final FocusData nextField = this.findNextField(n);
                return this.focusComponent(this.getField(nextField), this.getFieldUFK(nextField), nextField);
            }
            
            // Only a FocusData target is accepted, and its direction is overwritten with the given
            // code before focusing; any other object returns false without moving.
            public boolean focusComponent(final int direction, final Object o) {
                boolean isFocusData = o instanceof FocusData;
                if (FilteringProcessor.flowFlag == 0) {
                    if (isFocusData) {
                        final FocusData focusData = (FocusData)o;
                        focusData.direction = direction;
                        return this.focusComponent(this.getField(o), this.getFieldUFK(o), focusData);
                    }
                    isFocusData = false;
                }
                return isFocusData;
            }
            
            protected boolean focusComponent(final FormField formField, final Object o, final FocusData focusData) {
                // The column is forced to 0, so the grid moves by whole rows; the table selection,
                // arrayIndex and arrayLine all take the row index, and the result is true.
                this.currentRow = focusData.row;
                this.currentColumn = 0;
                this.currentField = this.getFormFieldAt(focusData.row, focusData.col);
                GridDisplayArray.this.table.changeSelection(this.currentRow, this.currentColumn, false, false);
                GridDisplayArray.this.getWindowManager().setArrayIndex(GridDisplayArray.this.arrayIndex = this.currentRow);
                GridDisplayArray.this.getWindowManager().setArrayLine(GridDisplayArray.this.arrayLine = this.currentRow);
                return true;
            }
            
            // Moves at most one row per call and stops at the ends. Codes 1, 6, 10 and 32769 step
            // down unless the row is already the last one, and set direction to 1. Codes 2, 5 and
            // 32770 step up unless the row is 0, and set direction to 2. Code 4 and any other code
            // leave the row and direction unchanged. The column is reset to 0 in every case.
            // Example: with totalRows 4 at row 3, code 6 stays on row 3, while code 5 moves to row
            // 2.
            protected FocusData findNextField(final FocusData focusData) {
                final int flowFlag = FilteringProcessor.flowFlag;
                // For an empty grid lastRow is -1, so a down step never increments a non-negative
                // row.
                final int lastRow = this.totalRows - 1;
                focusData.col = 0;
                FocusData result = focusData;
                if (flowFlag == 0) {
                    done: {
                        up: {
                            switch (result.direction) {
                                case 1:
                                case 6:
                                case 10:
                                case 32769:
                                    break;
                                case 2:
                                case 5:
                                case 32770:
                                    break up;
                                case 4:
                                    if (flowFlag != 0) {
                                        break;
                                    }
                                    break done;
                                default:
                                    break done;
                            }
                            FocusData current = focusData;
                            if (flowFlag == 0) {
                                if (current.row < lastRow) {
                                    focusData.row++;
                                }
                                current = focusData;
                            }
                            current.direction = 1;
                            if (flowFlag == 0) {
                                break done;
                            }
                        }
                        FocusData current = focusData;
                        if (flowFlag == 0) {
                            if (current.row > 0) {
                                focusData.row--;
                            }
                            current = focusData;
                        }
                        current.direction = 2;
                    }
                    result = focusData;
                }
                return result;
            }
            
            public void initialize(final int n, final int n2, final int n3) {
                super.initialize(n, n2, n3);
                // Switches the table to whole-row selection and sets the current row to -1 until a
                // row is focused or selected.
                GridDisplayArray.this.table.setRowSelectionAllowed(true);
                GridDisplayArray.this.table.setColumnSelectionAllowed(false);
                this.currentRow = -1;
                GridDisplayArray.this.selectionListener = new ListSelectionListener() {
                    public void valueChanged(final ListSelectionEvent listSelectionEvent) {
                        // getSelectedRow returns -1 when nothing is selected, so arrayIndex and
                        // arrayLine can be set to -1 here.
                        currentRow = GridDisplayArray.this.table.getSelectedRow();
                        currentColumn = 0;
                        currentField = getFormFieldAt(currentRow, currentColumn);
                        GridDisplayArray.this.getWindowManager().setArrayIndex(GridDisplayArray.this.arrayIndex = currentRow);
                        GridDisplayArray.this.getWindowManager().setArrayLine(GridDisplayArray.this.arrayLine = currentRow);
                    }
                };
            }
        };
    }
    
    /**
     * Drops the insert and delete actions from the default list, matching the removal of their
     * keys in loadDefaultKeyboardBindings.
     */
    protected void loadDefaultActions(final LinkedList list, final ActionMap actionMap) {
        super.loadDefaultActions(list, actionMap);
        list.remove(insert);
        list.remove(delete);
    }
    
    /**
     * Binds each key's stroke unless that stroke is already in the set and the key is predefined,
     * so a non-predefined key replaces an existing binding for the same stroke. The set records
     * every stroke bound so far, so a predefined key cannot take over a stroke that is already
     * bound.
     */
    void bindKeys(final InputMap inputMap, final HashSet set, final Iterator iterator) {
        int flowFlag = FilteringProcessor.flowFlag;
        while (iterator.hasNext()) {
            final Key key = (Key)iterator.next();
            final KeyStroke keyStroke = key.getKeyStroke();
            final boolean contains = set.contains(keyStroke);
            if (flowFlag == 0) {
                if (contains && key.isPredefined()) {
                    continue;
                }
                inputMap.put(keyStroke, key);
                set.add(keyStroke);
            }
            if (flowFlag != 0) {
                break;
            }
        }
    }
    
    protected void loadDefaultKeyboardBindings(final KeyHandler.KeyboardMap keyboardMap) {
        super.loadDefaultKeyboardBindings(keyboardMap);
        // Left and Shift+Tab move one row up; Tab, Right, Enter and Ctrl+M move one row down. The
        // window manager's insert and delete keys are then removed from the map.
        final ActionListener upListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                GridDisplayArray.this.oneUp(false, true);
            }
        };
        final ActionListener downListener = new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                GridDisplayArray.this.oneDown(false, true);
            }
        };
        keyboardMap.put(Key.getKey(KeyEvent.VK_LEFT), upListener);
        keyboardMap.put(Key.getKey(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK), upListener);
        keyboardMap.put(Key.getKey(KeyEvent.VK_TAB), downListener);
        keyboardMap.put(Key.getKey(KeyEvent.VK_RIGHT), downListener);
        keyboardMap.put(Key.getKey(KeyEvent.VK_ENTER), downListener);
        keyboardMap.put(Key.getKey(KeyEvent.VK_M, InputEvent.CTRL_MASK), downListener);
        keyboardMap.remove(this.getWindowManager().getInsertKey());
        keyboardMap.remove(this.getWindowManager().getDeleteKey());
    }
    
    protected void initializeField(final FormField formField, final Object o, final boolean b) {
        super.initializeField(formField, o, b);
        // Fields stay read-only while the array is active, and deinitializeField switches them
        // back.
        formField.getAdapter().setReadonly(true);
    }
    
    protected void deinitializeField(final FormField formField, final Object o) {
        formField.getAdapter().setReadonly(false);
    }
    
    /**
     * Validation, no-entry focusability, field validation and focus transfer all return true, so
     * no field can block navigation.
     */
    protected boolean acceptValidation() {
        return true;
    }
    
    protected boolean isNoEntryFocusable(final int n, final FormField formField, final Object o) {
        return true;
    }
    
    protected boolean validateField(final FormField formField, final Object o) {
        return true;
    }
    
    protected boolean transferFocus(final int n, final FormField formField, final Object o) {
        return true;
    }
    
    /**
     * Reads both colors from UIManager by key, then fills either one that is still null from a
     * second UIManager key; values set earlier through setSelectionColor are overwritten. The keys
     * are decoded each time this runs.
     */
    private void initSelectionColors() {
        final int flowFlag = FilteringProcessor.flowFlag;
        this.selectionBackground = (Color)UIManager.get(decodeString(""));
        this.selectionForeground = (Color)UIManager.get(decodeString(""));
        Color color = this.selectionBackground;
        if (flowFlag == 0) {
            if (color == null) {
                this.selectionBackground = UIManager.getColor(decodeString(""));
            }
            if (flowFlag != 0) {
                this.selectionForeground = UIManager.getColor(decodeString(""));
                return;
            }
            color = this.selectionForeground;
        }
        if (color != null) {
            return;
        }
        this.selectionForeground = UIManager.getColor(decodeString(""));
    }
    
    public void setSelectionColor(final Color selectionBackground, final Color selectionForeground) {
        this.selectionBackground = selectionBackground;
        this.selectionForeground = selectionForeground;
    }
    
    protected void focusFirstComponent() {
        // Colors are reloaded first. Then, unless the array is stopped, the table takes focus and
        // the controller is asked to focus with direction code 1.
        this.initSelectionColors();
        final boolean stopped = this.isStopped();
        if (FilteringProcessor.flowFlag == 0 && !stopped) {
            this.requestFocus(this.table);
            this.getFocusController().focusComponent(1);
        }
    }
    
    protected void oneDown(final boolean b, final boolean b2) {
        // Both flags are ignored; code 6 is one of the codes that findNextField treats as a step
        // down.
        this.getFocusController().focusComponent(6);
    }
    
    protected void oneUp(final boolean b, final boolean b2) {
        // Both flags are ignored; code 5 is one of the codes that findNextField treats as a step
        // up.
        this.getFocusController().focusComponent(5);
    }
    
    protected void requestFocus(final Component component) {
        // Whatever component is passed in, focus goes to the table itself.
        super.requestFocus(this.table);
    }
    
    protected void initializeFields() {
        // Selection tracking is attached only after the superclass has initialized the fields.
        super.initializeFields();
        this.table.getSelectionModel().addListSelectionListener(this.selectionListener);
    }
    
    protected void deinitializeFields() {
        super.deinitializeFields();
        // Selection tracking is detached after the superclass has deinitialized the fields.
        this.table.getSelectionModel().removeListSelectionListener(this.selectionListener);
    }
    
    // XOR-decodes an obfuscated string with a five-character key
    private static String decodeString(final String s) {
    	if (s.length() == 0) return s;
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        int i = 0;
        // Each character is XORed in place with a key picked by its position modulo 5, and the
        // result is returned once the position reaches the length. A one-character string starts
        // with checkEnd false and goes straight to decoding.
        boolean checkEnd = length > 1;
        while (true) {
            if (checkEnd) {
                if (i >= length) {
                    return new String(charArray);
                }
                checkEnd = false;
                continue;
            }
            char[] target = charArray;
            int index = i;
            while (true) {
                final char c = target[index];
                int key;
                // Example: position 7 gives 7 % 5 = 2, so that character is XORed with 87, the
                // same key as position 2.
                switch (i % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 62;
                        break;
                    default:
                        key = 104;
                        break;
                }
                target[index] = (char)(c ^ key);
                i++;
                if (length != 0) {
                    checkEnd = true;
                    break;
                }
                target = charArray;
                index = length;
            }
        }
    }
}
