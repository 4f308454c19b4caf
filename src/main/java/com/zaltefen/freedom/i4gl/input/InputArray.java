/*
 * Lets the user edit an array of records through a screen array that shows a fixed number of
 * lines. Three cursor values are kept: rowIndex is the position in the record array, rowLine is
 * the visible line, and rowCount is the number of filled rows. After every fired event they are
 * copied to the window manager. A reference manager holds the record data, a per-row "inserted"
 * (accepted) flag and a scroll offset. A focus controller maps screen lines to fields and turns
 * focus moves that cross a row into row changes. Row moves go through rowChanged or insertNewRow,
 * or fire the row events directly for page moves, so the row being left is validated and
 * after/before row and insert events reach InputArrayListener instances.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.FormField;
import com.zaltefen.freedom.i4gl.gui.FormFieldAdapter;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.event.InputArrayEvent;
import com.zaltefen.freedom.i4gl.input.event.InputArrayListener;
import com.zaltefen.freedom.i4gl.input.event.InputEvent;
import com.zaltefen.freedom.i4gl.lang.Reference;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * Input over an array of records shown in a screen array.
 */
public class InputArray extends Input
{
    /**
     * Assigned as a side effect of createFocusController; gives the current-row field iterators
     * and the focus moves used by the row logic below.
     */
    private ArrayFocusController focusController;
    /**
     * Assigned as a side effect of createReferenceManager; initialize and every navigation method
     * dereference it, so it must be created before they run.
     */
    private ArrayReferenceManager referenceManager2;
    /**
     * rowIndex indexes the record array and rowLine the visible line, so rowIndex - rowLine is the
     * index of the first visible record; rowCount also counts a pending new row, because
     * insertNewRow increments it.
     */
    int rowCount, rowIndex, rowLine;

    /**
     * Delete action.
     */
    protected Action delete = new InputAction(decodeString(""), decodeString(""))
    {
        // The icon is loaded as a class-relative resource whose name first passes through
        // decodeIconName.
        protected ImageIcon getDefaultImage()
        {
            return GUIUtilities.createImageIcon(getClass().getResourceAsStream(decodeIconName("")));
        }
        public void dispatch(ActionEvent evt)
        {
            deleteCurrentRow();
        }
        // Each character is XORed with one of five keys picked by its position modulo 5; since XOR
        // undoes itself, running the routine twice gives back the input.
        private String decodeIconName(String s)
        {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0: key = 117; break;
                    case 1: key = 23; break;
                    case 2: key = 29; break;
                    case 3: key = 63; break;
                    default: key = 24; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Insert action.
     */
    protected Action insert = new InputAction(decodeString(""), decodeString(""))
    {
        protected ImageIcon getDefaultImage()
        {
            // Same icon lookup as the delete action, using this action's own helper.
            return GUIUtilities.createImageIcon(getClass().getResourceAsStream(decodeIconName("")));
        }
        public void dispatch(ActionEvent evt)
        {
            insertInCurrentRow();
        }
        // Same position-modulo-5 XOR scheme as the delete action's helper, with different keys.
        private String decodeIconName(String s)
        {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0: key = 92; break;
                    case 1: key = 63; break;
                    case 2: key = 58; break;
                    case 3: key = 27; break;
                    default: key = 101; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Previous block action.
     */
    private Action previousAction = new InputAction(decodeString(""), decodeString(""))
    {
        protected ImageIcon getDefaultImage()
        {
            return GUIUtilities.createImageIcon(getClass().getResourceAsStream(decodeIconName("")));
        }
        public void dispatch(ActionEvent evt)
        {
            // Also bound to Page Up in loadDefaultKeyboardBindings.
            pageUp();
        }
        // Same position-modulo-5 XOR scheme as the other action helpers, with its own keys.
        private String decodeIconName(String s)
        {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0: key = 23; break;
                    case 1: key = 38; break;
                    case 2: key = 18; break;
                    case 3: key = 89; break;
                    default: key = 37; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * Next page action.
     */
    private Action nextAction = new InputAction(decodeString(""), decodeString(""))
    {
        protected ImageIcon getDefaultImage()
        {
            return GUIUtilities.createImageIcon(getClass().getResourceAsStream(decodeIconName("")));
        }
        public void dispatch(ActionEvent evt)
        {
            // Also bound to Page Down in loadDefaultKeyboardBindings.
            pageDown();
        }
        // Same position-modulo-5 XOR scheme as the other action helpers, with its own keys.
        private String decodeIconName(String s)
        {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0: key = 59; break;
                    case 1: key = 93; break;
                    case 2: key = 11; break;
                    case 3: key = 39; break;
                    default: key = 89; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            return new String(chars);
        }
    };

    /**
     * True if a new row validation is pending
     */
    boolean newRowPending = false;

    /**
     * Called by the compiler to create an InputArray
     */
    public InputArray()
    {
        super();
    }

    /**
     * Called to create an InputArrayModel initialized with a single record
     * reference.
     *
     * @param record The reference to the Object array holding the user data
     * @param fieldReference The field reference represented by the reference
     */
    public InputArray(Object record, FieldRef fieldReference)
    {
        this(record, fieldReference, false);
    }

    /**
     * Called to create an InputArrayModel initialized with a single record
     * reference.
     *
     * @param record The reference to the Object array holding the user data
     * @param component The component the reference is associated to
     */
    public InputArray(Object record, Component component)
    {
        this(record, component, false);
    }

    /**
     * Called to create an InputArrayModel initialized with a single record
     * reference.
     *
     * @param record The reference to the Object array holding the user data
     * @param fieldReference The field reference represented by the reference
     */
    public InputArray(Object record, FieldRef fieldReference, boolean loadDefaults)
    {
        // The record and field are wrapped in one-element arrays because this input binds one
        // record array to one screen array; DefaultArrayReferenceManager.setReferences reads only
        // element 0.
        super(new Object[]{record}, new FieldRef[]{fieldReference}, loadDefaults);
    }

    /**
     * Called to create an InputArrayModel initialized with a single record
     * reference.
     *
     * @param record The reference to the Object array holding the user data
     * @param component The component the reference is associated to
     */
    public InputArray(Object record, Component component, boolean loadDefaults)
    {
        super(new Object[]{record}, new Component[]{component}, loadDefaults);
    }

    /**
     * Resets the array index, line and count of the window manager.
     */
    protected void initialize()
    {
        // The base initialization runs first; the window-manager values are then reset, and the
        // local cursor is aligned with them.
        super.initialize();
        WindowManager wm = getWindowManager();
        wm.setArrayIndex(0);
        wm.setArrayLine(0);

        // Without defaults, the count the program left in the window manager is kept but capped at
        // the array size; for example, 12 on a 10-row array becomes 10.
        if (!isWithoutDefaults())
            wm.setArrayCount(0);
        else
            // never exceed the number of rows of the array
            wm.setArrayCount(Math.min(referenceManager2.getRows(), wm.getArrayCount()));

        // The local cursor must match the window manager, because postEventFire copies these
        // fields back after every event.
        rowLine = 0;
        rowCount = wm.getArrayCount();
        rowIndex = 0;
    }

    protected void initializeFields()
    {
        AbstractWindow window = getWindow();

        // Marking the window clean before the base pass and dirty after it drops the repaint
        // requests queued per field and asks for one full repaint instead.
        RepaintManager.currentManager(window.getComponent()).markCompletelyClean(window.getComponent());
        super.initializeFields();
        RepaintManager.currentManager(window.getComponent()).markCompletelyDirty(window.getComponent());
    }

    protected Input.ReferenceManager createReferenceManager()
    {
        // Keeps the array-specific interface, which the base return type hides, for the row
        // methods in this class.
        return referenceManager2 = createArrayReferenceManager();
    }

    protected ArrayReferenceManager createArrayReferenceManager()
    {
        return new DefaultArrayReferenceManager();
    }

    /**
     * Creates an InputEvent.
     */
    protected InputEvent createInputEvent(int id)
    {
        // ids 1012 (before row) to 1017 (after delete) are input array events
        return (id < InputArrayEvent.INPUT_ARRAY_EVENT_FIRST || id > InputArrayEvent.INPUT_ARRAY_EVENT_LAST) ?
               super.createInputEvent(id) :
               new InputArrayEvent(id);
    }

    protected void focusFirstComponent()
    {
        try
        {
             // If row 0 was already accepted (an existing row loaded without defaults), only
             // before row fires; otherwise insertNewRow(0) creates a pending row, firing before
             // row and before insert.
             if (referenceManager2.isRowInserted(0))
                fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
             else
                insertNewRow(0);
        }
        finally
        {
            // The finally block still places the focus when a listener throws, unless the input
            // has been stopped.
            if (!isStopped())
                super.focusFirstComponent();
        }
    }            


    /**
     * An event was just fired.
     * Updates the window manager with the index, line and count of the
     * array.
     *
     * @param id The event identifier.
     */
    protected void postEventFire(int id)
    {
        // Copying after the base handling means the window manager always ends with this object's
        // cursor, whatever an event handler set there.
        super.postEventFire(id);
        WindowManager wm = getWindowManager();
        wm.setArrayCount(rowCount);
        wm.setArrayIndex(rowIndex);
        wm.setArrayLine(rowLine);
    }

    /**
     * Adds the insert, delete, previous and next actions to the list
     * of default actions.
     *
     * @see Input#loadDefaultActions
     */
    protected void loadDefaultActions(LinkedList l, ActionMap am)
    {
        super.loadDefaultActions(l, am);
        
        WindowManager wm = getWindowManager();
        Action a;

        // Each action is looked up by the window manager's key; keys without an action are
        // skipped, and the rest are appended in the order insert, delete, previous, next.
        a = am.get(wm.getInsertKey());
        if(a != null)
            l.addLast(a);

        a = am.get(wm.getDeleteKey());
        if(a != null)
            l.addLast(a);

        a = am.get(wm.getPreviousKey());
        if(a != null)
            l.addLast(a);

        a = am.get(wm.getNextKey());
        if(a != null)
            l.addLast(a);
    }

    /**
     * Sets up default keyboard bindings.
     */
    protected void loadDefaultKeyboardBindings(KeyHandler.KeyboardMap km)
    {
        super.loadDefaultKeyboardBindings(km);

        Key key;

        key = getWindowManager().getDeleteKey();
        km.put(key, new KeyHandler.KeyPostingAction(key, delete));

        key = getWindowManager().getInsertKey();
        km.put(key, new KeyHandler.KeyPostingAction(key, insert));

        key = getWindowManager().getPreviousKey();
        // One posting action is shared by the configured previous key and Page Up, so both run the
        // same pageUp path.
        KeyHandler.KeyPostingAction previousPosting = new KeyHandler.KeyPostingAction(key, previousAction);
        km.put(key, previousPosting);
        km.put(Key.getKey(KeyEvent.VK_PAGE_UP), previousPosting);

        key = getWindowManager().getNextKey();
        // The next key and Page Down likewise share one posting action that runs pageDown.
        KeyHandler.KeyPostingAction nextPosting = new KeyHandler.KeyPostingAction(key, nextAction);
        km.put(key, nextPosting);
        km.put(Key.getKey(KeyEvent.VK_PAGE_DOWN), nextPosting);

        // Move up one row
        key = Key.getKey(KeyEvent.VK_UP);
        km.put(key, new KeyHandler.KeyPostingAction(key,new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Arrow moves validate the row and move the focus, unlike the wrap case in doWrap,
                // which calls oneUp with both turned off.
                oneUp(true, true);
            }
        }));

        // Move down one row
        key = Key.getKey(KeyEvent.VK_DOWN);
        km.put(key, new KeyHandler.KeyPostingAction(key,new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                oneDown(true, true);
            }
        }));
    }
    

    protected boolean fireInputEvent(ArrayList listeners, InputEvent e)
    {
        // Events the base class handles are not passed on here, and non-array events stop at the
        // next check.
        if (super.fireInputEvent(listeners, e)) return true;
        if (!(e instanceof InputArrayEvent)) return false;
        InputArrayEvent ae = (InputArrayEvent)e;
        boolean stopped = false;

        for(int i=0, sz = listeners.size();i<sz;i++)
        {
            Object listener = listeners.get(i);
            if(listener instanceof InputArrayListener)
            {
                // The result is true when at least one InputArrayListener is registered, whether
                // or not its method ended normally.
                stopped = true;
                try
                {
                    InputArrayListener l = (InputArrayListener)listener;
                    switch(ae.getID())
                    {
                        case InputArrayEvent.BEFORE_ROW:
                            l.beforeRow(ae);
                        break;
                        case InputArrayEvent.AFTER_ROW:
                            l.afterRow(ae);
                        break;
                        case InputArrayEvent.BEFORE_DELETE:
                            l.beforeDelete(ae);
                        break;
                        case InputArrayEvent.AFTER_DELETE:
                            l.afterDelete(ae);
                        break;
                        case InputArrayEvent.BEFORE_INSERT:
                            l.beforeInsert(ae);
                        break;
                        case InputArrayEvent.AFTER_INSERT:
                            l.afterInsert(ae);
                        break;
                    }
                }
                catch(BasicInput.ResumeException re)
                {
                    // A resume that asks to continue execution is swallowed so the remaining
                    // listeners still run; any other code propagates and ends the loop.
                    if(re.getCode() != RESUME_EXECUTION)
                        throw re;
                }
            }
        }
        return stopped;
    }

    /**
     * Verifies the current row if it was modified and fires the
     * after row event.
     */
    protected boolean beforeAcceptKey()
    {
        boolean modified = isCurrentRowModified(); // before the validation clears the flags
        if (!super.beforeAcceptKey())
            return false;

        // A touched row goes through afterInsertVerification in its accept-only mode, which
        // validates only if the row is still modified.
        if (modified)
            afterInsertVerification(rowIndex, true);
        else if (!referenceManager2.isRowInserted(rowIndex)) { // a new row left untouched is not counted
            rowCount--;
            referenceManager2.deleteRow(rowIndex);
        }

        fireInputEvent(InputArrayEvent.AFTER_ROW); // after row
        return true;
    }

    /**
     * Validation
     * For an InputArray we validate only if the row has been modified.
     */
    protected boolean acceptValidation()
    {
        // An untouched row passes without running any field checks.
        return isCurrentRowModified() ?
               (currentRowValidation() ? true : false) :
               true;
    }

    /**
     * Runs validation on the current input array row fields.
     */
    protected boolean currentRowValidation()
    {
        // The field iterator and the reference iterator are walked in step, so validation covers
        // only the current screen row.
        if(!acceptValidation(focusController.currentRowIterator(), focusController.currentRowUFKIterator()))
            return false;
        // Clearing the flags after a successful check stops the same row from being validated
        // again when it is left.
        setRowModified(false);
        return true;
    }


    /**
     * Tracks focus events which require a validation for the
     * input array row data.
     */
    protected void fireFocusEvent(int direction, FormField field)
    {
        // newRowPending is set by insertNewRow; the first focus event afterwards clears the
        // modified flags of the fresh row, so whatever the insertion left in its fields does not
        // count as a user edit.
        if (newRowPending) {
            newRowPending = false;
            setRowModified(false);
        }
        super.fireFocusEvent(direction, field);
    }

    /**
     * Returns true if the current row contains modified values.
     */
    boolean isCurrentRowModified()
    {
        // Stops at the first modified field, so the cost depends on where the first edit is.
        Iterator it = focusController.currentRowIterator();
        while (it.hasNext())
            if (((FormField)it.next()).getAdapter().isModified())
                return true;
        return false;
    }

    /*
     * Inserts a new row before the current row.
     */
    protected void insertInCurrentRow()
    {
        // A field that fails its after-field processing cancels the insert.
        if (!afterFieldProcessing()) return;

        // "Inserted" here means the row has been accepted and stored, not that it was just
        // created.
        boolean bNewRow = referenceManager2.isRowInserted(rowIndex);

        if (!bNewRow)
        {
            // an untouched new row is kept as it is
            if (!isCurrentRowModified()) {
               fireInputEvent(InputArrayEvent.AFTER_ROW); // after row
               fireInputEvent(InputArrayEvent.BEFORE_INSERT); // before insert
               focusController.focusComponent(4);
               return;
            }
        }

        // The current row is validated and accepted before a new row is opened in front of it;
        // already accepted rows are skipped inside afterInsertVerification.
        afterInsertVerification(rowIndex, false);

        fireInputEvent(InputArrayEvent.AFTER_ROW); // after row
        // Rows from rowIndex on shift down by one; for example, with 5 filled rows and rowIndex 2,
        // records 2..4 move to 3..5 and row 2 is cleared for the new entry.
        insertNewRow(rowIndex);
        refreshFields();
        // Focus direction 4 is passed unchanged to the focus controller.
        focusController.focusComponent(4);
    }


    /**
     * Removes the current row.
     */
    protected void deleteCurrentRow()
    {
        // Order of events: before delete, counter and data shift, after delete, after row; then
        // the row that now sits at rowIndex becomes current.
        fireInputEvent(InputArrayEvent.BEFORE_DELETE); // before delete
        getWindowManager().setArrayCount(--rowCount);
        referenceManager2.deleteRow(rowIndex);
        fireInputEvent(InputArrayEvent.AFTER_DELETE); // after delete
        fireInputEvent(InputArrayEvent.AFTER_ROW); // after row

        // After the shift, rowIndex holds the record that followed; if that row was never accepted
        // (for example, the last row was deleted), a new pending row is created in its place.
        if (referenceManager2.isRowInserted(rowIndex))
        {
            setRowModified(false);
            fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
        }
        else
        {
        	// Example: with 3 filled rows, deleting row 2 leaves 2 rows, row 2 is unaccepted, and
        	// insertNewRow(2) raises the count back to 3 with an empty row.
        	insertNewRow(rowIndex);
        }
        refreshFields();
        focusController.focusComponent(ArrayFocusController.FIRST_COLUMN_IN_ROW);
    }

    /**
     * Sets the content of the current row to MODIFIED or NOT MODIFIED
     */
    void setRowModified(boolean modified)
    {
        Iterator it = focusController.currentRowIterator();
        // There is no current row when the focus controller reports row -1.
        if (it == null) return;
        if (modified) {
            // For true, each field is paired with its reference and reinitialized; the walk stops
            // when the shorter iterator ends.
            Iterator refIt = focusController.currentRowUFKIterator();
            while (it.hasNext() && refIt.hasNext())
                initializeField((FormField)it.next(), refIt.next(), false);
        }
        else
            while (it.hasNext())
                ((FormField)it.next()).getAdapter().setModified(false);
    }

    /*
     * Creates a new row for insertion.
     * @param targetRow index of row where new information should be placed.
     */
    protected void insertNewRow(int targetRow)
    {
        int count;
        // A row can be added only while the filled count is below the array size; otherwise
        // nothing moves and the array-full error is shown.
        if ((count = referenceManager2.getCount()) < referenceManager2.getRows())
         {
            // shift data
            referenceManager2.insertRow(targetRow); // realocate data associated with array row
            try
            {
               // Before row fires here only when appending right after the last filled row; an
               // insert inside the data fires only before insert.
               if (targetRow == count)
                 {
                    fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
                 }
               fireInputEvent(InputArrayEvent.BEFORE_INSERT); // before insert
            }
            finally
            {
                // Raised in finally so rowCount stays in step with the reference manager's count,
                // which insertRow has already raised, even if a listener throws.
                getWindowManager().setArrayCount(++rowCount);
            }
            // Lets the next fireFocusEvent clear the modified flags of the row just created.
            newRowPending = true;
        } else {
            // When the array is full, the current row keeps its place, its flags are cleared, and
            // before row fires again before the error.
            setRowModified(false);
            fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
            showArrayFullError();
        }
    }

    /**
     * Refreshes content of modified fields
     */
    protected void refreshFields()
    {
        // Uses the same clean-then-dirty repaint bracket as initializeFields around a refresh of
        // every field from its reference.
        JComponent c = getWindow().getComponent();
        RepaintManager.currentManager(c).markCompletelyClean(c);
        focusController.forEach((new FocusHandler.FocusController.ForEach()
                {
                    public void forEach(FormField field, Object reference)
                    {
                        refreshField(field, reference, FormFieldAdapter.REFRESH);
                    }
                }));
        RepaintManager.currentManager(c).markCompletelyDirty(c);
    }

    /**
     * Adds an input array listener to this input.
     *
     * @param l The listener to add.
     */
    public synchronized void addInputArrayListener(InputArrayListener l)
    {
        // Array listeners go into the common listener list; fireInputEvent later selects them with
        // instanceof.
        addInputListener(l);
    }

    /**
     * Removes an input array listener to this input.
     *
     * @param l The listener to remove.
     */
    public void removeInputArrayListener(InputArrayListener l)
    {
        removeInputListener(l);
    }

    /*
     * Sets the record array holding the references.
     *
     * @param record The records array holding the references
     */
    public void setRecordArray(Object record)
    {
        // One record array is set as the only reference; the array reference manager rebuilds its
        // row flags from it.
        super.setReferences(new Object[] {record});
    }

    /*
     * Sets the screen array from a screen record.
     *
     * @param record The screen record
     */
    public void setScreenArray(ScreenRecord record)
    {
        super.setFields(new Component[] {record});
    }

    /*
     * Sets the screen array from a field reference.
     *
     * @param ref The field reference
     */
    public void setScreenArray(FieldRef ref)
    {
        super.setFields(new FieldRef[] {ref});
    }

    /**
     * Moves cursor to previous line
     */
    protected void oneUp(boolean validate, boolean focus)
    {
        // With validation on, the move stops if field processing fails or if deleteEmptyRow
        // already moved the cursor up by discarding an empty last row.
        boolean b = validate && (!afterFieldProcessing() || deleteEmptyRow());
        if (b)
            return;
        // At the first record, rowChanged to the same position still verifies the row and fires
        // after/before row, then the boundary error is shown.
        if (rowIndex == 0) {
            rowChanged(rowIndex, rowLine, false);
            if (focus)
                focusController.focusComponent(4);
            showBoundaryError();
            return;
        }
        if (rowLine == 0) {
            referenceManager2.scroll(-1);
            refreshFields();
            rowChanged(rowIndex - 1, rowLine, false);
        }
        else
            rowChanged(rowIndex - 1, rowLine - 1, false);
        if (focus)
            focusController.focusComponent(ArrayFocusController.UP_DIRECTION);
    }

    /**
     * Deletes empty row and clears screen fields. Used when moving up while the
     * cursor is on an empty last row.
     */
    boolean deleteEmptyRow()
    {
        // Applies only when more than one row is counted, the cursor is on the last counted row,
        // and that row is neither accepted nor modified.
        if (rowCount > 1) {
            if (rowIndex == rowCount - 1)
                if (!referenceManager2.isRowInserted(rowIndex) && 
                    !isCurrentRowModified()) {
                    // The row is dropped from the count and cleared on screen, and the move up
                    // skips validation because the row being left no longer exists.
                    getWindowManager().setArrayCount(--rowCount);
                    Iterator it = focusController.currentRowIterator();
                    while (it.hasNext())
                        ((FormField)it.next()).getAdapter().clear();
                    referenceManager2.deleteRow(rowIndex);
                    rowChanged(rowIndex - 1, rowLine - 1, true);
                    focusController.focusComponent(ArrayFocusController.UP_DIRECTION);
                    return true;
                }
        }
        return false;
    }


    /*
     * Moves current row to the next line.
     */
    protected void oneDown(boolean validate, boolean focus)
    {
        if (validate && !afterFieldProcessing())
            return;

        // The limit is the array size, not rowCount, so moving down past the last filled row lands
        // on an unaccepted row and rowChanged opens a pending row there.
        int lastRow = referenceManager2.getRows() - 1;

        if (rowIndex == lastRow) { // did we hit the last row?
            rowChanged(rowIndex, rowLine, false);
            if (focus)
                focusController.focusComponent(4);
            showBoundaryError();
            return;
        }

        boolean newRow;
        if (rowLine == focusController.getRows()-1) {
            referenceManager2.scroll(1);
            refreshFields();
            newRow = rowChanged(rowIndex + 1, rowLine, false);
        }
        else
            newRow = rowChanged(rowIndex + 1, rowLine + 1, false);

        // When a new pending row was opened, focus goes to its first column rather than keeping
        // the column.
        if (focus)
            if (newRow)
                focusController.focusComponent(ArrayFocusController.DOWN_DIRECTION_1ST_COL);
            else
                focusController.focusComponent(ArrayFocusController.DOWN_DIRECTION);
    }

    /**
     * Moves up one page.
     */
    protected void pageUp()
    {
        // Page moves do not call rowChanged, so the row being left is not passed to
        // afterInsertVerification; its modified flags are simply cleared below.
        if (!afterFieldProcessing() || deleteEmptyRow())
            return;

        fireInputEvent(InputArrayEvent.AFTER_ROW); // after row

        // how many rows above current viewable rows
        int rowsUp = rowIndex - rowLine;
        setRowModified(false);

        if (rowsUp <= 0) {
            fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
            focusController.focusComponent(4);
            showBoundaryError();
        }
        else {
            int delta = Math.min(rowsUp, focusController.getRows());
            referenceManager2.scroll(-delta);
            refreshFields();
            if (rowsUp > rowLine) {
                getWindowManager().setArrayIndex(rowIndex -= delta);
                fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
                focusController.focusComponent(4);
            }
            else {
                getWindowManager().setArrayIndex(rowIndex = 0);
                getWindowManager().setArrayLine(rowLine = 0);
                fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
                focusController.focusComponent(ArrayFocusController.FIRST_ROW);
            }
        }
    }

    /**
     * Moves down one page.
     */
    protected void pageDown()
    {
        if(!afterFieldProcessing())
            return;

        fireInputEvent(InputArrayEvent.AFTER_ROW); // after row
        int rowsDown =     // how many rows below current viewable rows
                rowCount - rowIndex - (focusController.getRows() - rowLine);
        setRowModified(false);

        if (rowsDown <= 0) { // on last page ?
            fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
            focusController.focusComponent(4);
            showBoundaryError();
        }
        else {
            // Always scrolls a full page of visible lines forward.
            int delta = focusController.getRows();
            referenceManager2.scroll(delta);
            refreshFields();
            if (rowsDown > rowLine) {
                getWindowManager().setArrayIndex(rowIndex += delta);
                fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
                focusController.focusComponent(4);
            }
            else {
                getWindowManager().setArrayIndex(rowIndex = referenceManager2.getCount() - 1);
                getWindowManager().setArrayLine(rowLine = rowsDown - 1);
                fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
                if (rowLine == 0)
                    focusController.focusComponent(ArrayFocusController.FIRST_ROW);
                else
                    focusController.focusComponent(ArrayFocusController.LAST_ROW);
            }
        }
    }



    /**
     * Shows boundary error message in window manager.
     */
    void showBoundaryError()
    {
        // The message text for this fixed code comes from the error handler and is reported
        // through the window manager.
        getWindowManager().error(getErrorHandler().getErrorText(-200018));
    }

    /**
     * Shows array full error message in window manager.
     */
    void showArrayFullError()
    {
        // Reports the array-full message through the window manager, using text from the error
        // handler.
        getWindowManager().error(getErrorHandler().getErrorText(-200019));
    }

    /**
     * Validation for rows after inserting events
     */
    protected void afterInsertVerification(int row, boolean afterOnlyRow)
    {
        // Rows already accepted are not validated again, and after insert fires only once per row.
        if (referenceManager2.isRowInserted(row))
            return;

        // afterOnlyRow chooses acceptValidation, which checks only a modified row; otherwise
        // currentRowValidation checks the row unconditionally.
        boolean valid = afterOnlyRow ? acceptValidation() : currentRowValidation();
        if (!valid) {
            // On failed validation the row stays unaccepted and no after insert event fires.
            resume();
            return;
        }

        fireInputEvent(InputArrayEvent.AFTER_INSERT); // after insert
        referenceManager2.setRowInserted(row);
    }

    /**
     * Updates data structures representing current row and fires
     * necessary inputEvents.
     * Return value indicates whether a new empty row posted
     */
    protected boolean rowChanged(int newRowIndex, int newRowLine, boolean skipAccept)
    {
        // skipAccept is used by deleteEmptyRow, whose row has just been removed and must not be
        // validated.
        if (!skipAccept)
            afterInsertVerification(rowIndex, false);
        fireInputEvent(InputArrayEvent.AFTER_ROW); // after row
        // The cursor is updated in both the fields and the window manager before the next events,
        // so listeners see the new position.
        getWindowManager().setArrayIndex(rowIndex = newRowIndex);
        getWindowManager().setArrayLine(rowLine = newRowLine);
        // Moving onto a row that was never accepted creates a pending row there; the true result
        // tells callers to focus its first column.
        if (!referenceManager2.isRowInserted(newRowIndex)) {
            insertNewRow(newRowIndex);
            refreshFields();
            return true;
        }
        fireInputEvent(InputArrayEvent.BEFORE_ROW); // before row
        return false;
    }

    protected FocusHandler.FocusController createFocusController()
    {
        // Keeps the array-specific interface for the row iterators and focus directions.
        return focusController = createInputArrayFocusController();
    }

    protected ArrayFocusController createInputArrayFocusController()
    {
        return new DefaultArrayFocusController();
    }

    /**
     * Static accessor used by the focus controller to reach this input's reference manager.
     */
    static ArrayReferenceManager getReferenceManager2(InputArray inputArray)
    {
        return inputArray.referenceManager2;
    }

    /**
     * XORs each character with one of five keys picked by position modulo 5; used for the action
     * names and descriptions above.
     */
    private static String decodeString(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 107; break;
                case 1: key = 118; break;
                case 2: key = 91; break;
                case 3: key = 90; break;
                default: key = 73; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }

    protected class DefaultArrayReferenceManager
            extends Input.DefaultReferenceManager implements InputArray.ArrayReferenceManager
    {
        private int count;
        private Object rowData;
        private boolean[] rowInsertedFlags;
        private int lastIndex, scrollOffset = 0;

        /**
         * The flags array is sized to the array capacity; without defaults, the first
         * min(window-manager count, rows) rows are marked accepted.
         */
        protected void init(Object rowData)
        {
            this.rowData = rowData;
            rowInsertedFlags = new boolean[getRows()];
            if (InputArray.this.isWithoutDefaults()) {
                // mark the existing rows as inserted
                count = Math.min(InputArray.this.getWindowManager().getArrayCount(), getRows());
                for (int i = 0; i < count; i++)
                    rowInsertedFlags[i] = true;
    
                // lastIndex is the highest scroll offset allowed in both branches.
                lastIndex = getRows() - 1;
            }
            else {
                count = 0;
                lastIndex = getRows() - 1;
            }
        }

        public void setReferences(Object[] references)
        {
            super.setReferences(references);
            // Only the first reference, the record array, is used as row data.
            init(references[0]);
        }

        public void setRowInserted(int index)
        {
            rowInsertedFlags[index] = true;
        }

        public boolean isRowInserted(int index)
        {
            return rowInsertedFlags[index];
        }

        public boolean scroll(int delta)
        {
            int newOffset = scrollOffset + delta;
            // The assignment-and-compare always succeeds once the bounds pass, so the result is
            // just the range check; for example, offset 3 with delta -5 gives -2, which is
            // rejected and leaves the offset unchanged.
            return (newOffset >= 0 && newOffset <= lastIndex) &&
                   (scrollOffset = newOffset) == newOffset;
        }

        public void insertRow(int index)
        {
            // Rows index..count-1 move up one place, and the unused slot at count is rotated into
            // index and cleared; for example, with count 4 and index 1, rows 1..3 go to 2..4 and
            // the old slot 4 becomes the empty row 1.
            scrollData(index, index + 1, count - index, count, index);
            count++;
        }

        public void deleteRow(int index)
        {
            // count is lowered first so the shift covers index+1..old count-1; the removed row's
            // object is rotated into the freed slot at the new count and cleared there.
            count--;
            scrollData(index + 1, index, count - index, index, count);
        }

        protected void scrollData(int src, int dst, int length, int tmp, int index)
        {
            // Length 0 means the target is already the free slot, so only the clearing below runs;
            // records and reference rows are rotated rather than copied, so no object ends up in
            // two slots.
            if (length != 0) {
                System.arraycopy(rowInsertedFlags, src, rowInsertedFlags, dst, length);

                // reshuffle records
                Object row = Array.get(rowData, tmp);
                // java.lang.reflect.Array and System.arraycopy let rowData be an array of any
                // component type.
                System.arraycopy(rowData, src, rowData, dst, length);
                Array.set(rowData, index, row);

                // reshuffle references
                Reference[] ref = references[tmp];
                System.arraycopy(references, src, references, dst, length);
                references[index] = ref;
            }
            // Every reference in the slot that ends at index is nulled and its accepted flag
            // dropped, leaving a blank unaccepted row.
            for (int i = 0, cc = references[index].length; i < cc; i++)
                references[index][i].setNull();
            rowInsertedFlags[index] = false;
        }

        /**
         * Returns the number of rows of the array;
         */
        public int getRows()
        {
            return super.getRows();
        }

        /**
         * Returns the number of filled rows of the array;
         */
        public int getCount()
        {
            return count;
        }

        protected Reference retrieve(int row, int col)
        {
            // Screen rows are shifted by the scroll offset into record indexes; for example,
            // offset 5 and row 2 give record 7, and records at or past count give null, so empty
            // lines have no reference.
            return (row += scrollOffset) < count ?
                   super.retrieve(row, col) :
                   null;
        }

    }

    protected interface ArrayReferenceManager
            extends Input.ReferenceManager
    {
        boolean scroll(int delta);

        int getRows();

        int getCount();

        boolean isRowInserted(int index);

        void setRowInserted(int index);

        void insertRow(int index);

        void deleteRow(int index);
    }

    protected interface ArrayFocusController
            extends FocusHandler.FocusController
    {
        /**
         * Array-specific focus directions continue the base controller's codes from 5;
         * DIRECTION_LAST equals the highest one.
         */
        int UP_DIRECTION = 5;
        int DOWN_DIRECTION = 6;
        int FIRST_COLUMN_IN_ROW = 7;
        int FIRST_ROW = 8;
        int LAST_ROW = 9;
        int DOWN_DIRECTION_1ST_COL = 10;
        int DIRECTION_LAST = 10;

        Iterator currentRowIterator();

        Iterator currentRowUFKIterator();

        int getRows();
    }

    protected class DefaultArrayFocusController
            extends Input.InputFocusController
            implements InputArray.ArrayFocusController
    {

        public Iterator currentRowIterator()
        {
            // Both iterators cover only the current screen row, from currentRow to currentRow + 1,
            // and return null when there is none.
            final int currentRow = getCurrentRow();
            if (currentRow == -1)
                return null;
            return (new AbstractInput.DefaultFocusController.DefaultFocusControllerIterator(
                    currentRow, currentRow + 1)
            {
                public Object nextImpl(int row, int col)
                {
                    return getField(row, col);
                }
            });
        }


        public Iterator currentRowUFKIterator()
        {
            final int currentRow = getCurrentRow();
            if (currentRow == -1)
                return null;
            return (new AbstractInput.DefaultFocusController.DefaultFocusControllerIterator(
                    currentRow, currentRow + 1)
            {
                public Object nextImpl(int row, int col)
                {
                    // Yields the per-field reference objects in the same order as
                    // currentRowIterator, so the two can be walked in step.
                    return getFieldUFK(row, col);
                }
            });
        }

        public int maxRows()
        {
            // No limit on rows comes from the controller itself; the array size is enforced by the
            // reference manager.
            return Integer.MAX_VALUE;
        }

        public int getRows()
        {
            return super.getRows();
        }

        protected boolean doWrap(int startRow, int startCol, AbstractInput.DefaultFocusController.FocusData focusData)
        {
            // Direction 1 moves down one row without validation or focus; directions 2 and 32770
            // move up and restart at column 0 as FIRST_COLUMN_IN_ROW; 32769 stays on the current
            // line at column 0.
            switch (focusData.direction) {
                case 1:
                    oneDown(false, false);
                    // rowLine is read after the move, so the focus target is the line the cursor
                    // ended on.
                    focusData.row = rowLine;
                    focusData.col = 0;
                    return true;
                case 2:
                case 32770:
                    oneUp(false, false);
                    focusData.row = rowLine;
                    focusData.col = 0;
                    focusData.direction = ArrayFocusController.FIRST_COLUMN_IN_ROW;
                    return true;
                case 32769:
                    focusData.row = rowLine;
                    focusData.col = 0;
                    focusData.direction = ArrayFocusController.FIRST_COLUMN_IN_ROW;
                    return true;
                default:
                    return false;
            }
        }

        protected boolean isFocusable(int index, FormField field, Object fieldRef)
        {
            // fields without a reference cannot take the focus
            if (getReferenceManager2(InputArray.this).getReference(fieldRef) == null)
                return false;

            // Lines past the filled rows have no reference (see retrieve), so the focus can never
            // land on them.
            return super.isFocusable(index, field, fieldRef) ? true : false;
        }

        protected void focusComponent(FormField field, Object fieldRef, AbstractInput.DefaultFocusController.FocusData focusData)
        {
            // Only direction 3 can jump to another screen line directly; the row change is then
            // run before the field gets focus.
            if (focusData.direction != 3) {
                super.focusComponent(field, fieldRef, focusData);
                return;
            }

            int row = getCurrentRow();
            if (row != -1 && row != focusData.row) {
                rowChanged(rowIndex - row + focusData.row, focusData.row, false);
            }
            super.focusComponent(field, fieldRef, focusData);
        }

        protected boolean getNextField(int curRow, int lastRow, AbstractInput.DefaultFocusController.FocusData nextPosition)
        {
            // The row limit given to the base search is min(rowCount - getCurrentRow() - 1 +
            // nextPosition.row, lastRow).
            int rowsDown = rowCount - getCurrentRow() - 1 + nextPosition.row;
            int maxRows = Math.min(rowsDown, lastRow);

            // If the base search finds nothing, the array directions adjust the position
            // themselves and return true; false means there is no position in that direction.
            if (!super.getNextField(curRow, maxRows, nextPosition)) {
                switch (nextPosition.direction) {
                    case ArrayFocusController.UP_DIRECTION:
                        if (nextPosition.row == 0) return false;
                        nextPosition.row--;
                        break;
                    case ArrayFocusController.DOWN_DIRECTION:
                        if (nextPosition.row == maxRows) return false;
                        nextPosition.row++;
                        break;
                    case ArrayFocusController.DOWN_DIRECTION_1ST_COL:
                        if (nextPosition.row == maxRows) return false;
                        nextPosition.row++;
                        nextPosition.col = 0;
                        nextPosition.direction = 1;
                        break;
                    case ArrayFocusController.FIRST_ROW:
                        nextPosition.row = 0;
                        break;
                    case ArrayFocusController.LAST_ROW:
                        nextPosition.row = maxRows;
                        // After jumping to the last allowed row, the search continues upward from
                        // there.
                        nextPosition.direction = ArrayFocusController.UP_DIRECTION;
                        break;
                    case ArrayFocusController.FIRST_COLUMN_IN_ROW:
                        nextPosition.direction = 1;
                        nextPosition.col = 0;
                        break;
                    default:
                        return false;
                }
                return true;
            }

            int row = nextPosition.row;
            if (row != getLine()) {
                // deltaRow is the index of the first visible record, so adding the target line
                // gives the new rowIndex.
                int deltaRow = rowIndex - getLine();
                rowChanged(nextPosition.row + deltaRow, nextPosition.row, false);

                switch (nextPosition.direction) {
                    // After an upward row change, directions 2 and 32770 become
                    // FIRST_COLUMN_IN_ROW, so entry starts at column 0.
                    case 2: case 32770:
                        nextPosition.direction = ArrayFocusController.FIRST_COLUMN_IN_ROW;
                }

            }
            return true;
        }

        int getLine()
        {
            // Returns the outer input's visible line, which can differ from the controller's own
            // current row while a row change is in progress.
            return rowLine;
        }
    }
}
