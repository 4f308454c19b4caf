/*
 * Form is a Swing panel that indexes its child components through a container listener: named
 * children go into a map, form fields and labels into lists, and screen records are stored by name
 * through addElement. Field and record lookups read these maps and report I4GL errors through the
 * Context when nothing matches. The static factories build FieldRef objects that resolve a field
 * or record later against whatever container they are given. displayTo passes components and
 * values to an inner DisplayManager, and the style is applied once the panel gets a peer, then
 * reset when it is removed.
 */
package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.I4GLException;
import com.zaltefen.freedom.i4gl.lang.Record;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Form extends JPanel implements FieldRef.GUIFieldContainer {

    /**
     * True once getWindow has walked the parent chain, even if no window was found; removeNotify
     * clears it.
     */
    private boolean windowSearched = false;
    private AbstractWindow window;
    /**
     * Stops applyStyle from re-colouring labels or adding a second border frame until removeNotify
     * resets it.
     */
    boolean styleApplied = false;
    /**
     * One listener instance is shared by the form and by every nested container that
     * registerComponent reaches, so children added at any depth get indexed.
     */
    ContainerListener containerListener = new ContainerListener() {

        public void componentAdded(ContainerEvent e) {
            registerComponent(e.getChild());
        }

        public void componentRemoved(ContainerEvent e) {
            unRegisterComponent(e.getChild());
        }
    };
    private static final Font defaultFont = new Font(decodeString(""), Font.PLAIN, 12);
    private static final boolean debugEnabled = false;

    /**
     * FormField children in registration order; clear walks this list.
     */
    private ArrayList components;
    /**
     * Keyed by component name; the first component registered under a name keeps the entry.
     */
    private HashMap componentsByName;
    /**
     * Screen records by name; addElement keeps the first record for a name and ignores later ones.
     */
    private HashMap recordsByName;
    private ArrayList labels;
    private Attribute style;
    /**
     * Created on the first displayTo call and reused after that.
     */
    private DisplayManager displayManager;

    public Form() {
        this(""); //$NON-NLS-1$
    }

    /**
     * The Context is told about the new form only when construction runs outside the event
     * dispatch thread.
     */
    public Form(String name) {
        setName(name);
        addContainerListener(containerListener);
        recordsByName = new HashMap();
        componentsByName = new HashMap();
        components = new ArrayList(10);
        labels = new ArrayList(10);
        style = null;
        if(!SwingUtilities.isEventDispatchThread()) {
            Context.getContext().formCreated();
        }
        applyDefaults();
    }

    /**
     * Each entry in components came from registerComponent as a FormField, so its adapter is
     * cleared before the Context is notified.
     */
    public void clear() {
        for (int i = 0, s = components.size(); i < s; i++) {
            FormField ff = FormFieldAdapter.getFormField((Component) components.get(i));

            ff.getAdapter().clear();
        }

        Context.getContext().formCleared();
    }

    public void setStyle(long attribute) {
        setStyle(new Attribute(attribute));
    }
    protected ArrayList getLabels(){
        return labels;
    }
    public void setStyle(Attribute attr) {
        style = attr;
    }

    /**
     * applyStyle runs after super.addNotify so the parent chain exists when getWindow searches it.
     */
    public void addNotify() {
        super.addNotify();
        applyStyle();
    }

    /**
     * Dropping the cached window and the style flag makes the next addNotify search again and
     * re-apply the style.
     */
    public void removeNotify() {
        super.removeNotify();
        window = null;
        windowSearched = false;
        styleApplied = false;
    }

    /**
     * Returns the closest enclosing window; the parent chain is searched only once
     * until the form is removed from its parent.
     */
    AbstractWindow getWindow() {
        if(!windowSearched){
            windowSearched = true;
            Container wnd = null;
            Component c = getParent();
            // Stops at the first AbstractWindow ancestor or at the top; if none is found, window
            // stays null until the form is removed.
            while( c!= null && (! (c instanceof AbstractWindow)))
                c = c.getParent();
            wnd = (Container)c;
            if(wnd != null){
                window = (AbstractWindow)c;
            }
        }
        return window;
    }

    /**
     * The flag is set only once a style exists, so a style set later is still applied on a later
     * call.
     */
    void applyStyle() {
        if (styleApplied)
            return;
        if (style == null) {
            return;
        }
        styleApplied = true;
        // Index 0 is used as foreground and index 1 as background for every registered label.
        final Color colors[] = style.getColors(getWindow(), Attribute.NORMAL_MODE);
        if (colors != null) {
            for (int i = 0, s = labels.size(); i < s; i++) {
                final JLabel l = (JLabel) labels.get(i);

                l.setForeground(colors[0]);
                l.setBackground(colors[1]);
                // Reverse style makes labels opaque so the background colour actually paints.
                if (style.isReverse())
                    l.setOpaque(true);
            }
        }

        if (style.hasBorder()) {
            // The frame is added like any child, so the container listener registers it.
            add(new I4GLFrame(), new Rectangle(1, 1, getBounds().width, getBounds().height));
        }
    }

    public Attribute getStyle() {
        return style;
    }

    public void addElement(ScreenRecord rec) {
        if(!recordsByName.containsKey(rec.getName())){            
            recordsByName.put(rec.getName(), rec);
        }
    }

    /**
     * On a miss the Context gets error -1102 and null is returned if handleException returns.
     */
    public Component getField(String fieldName) {
        Component comp = null;
        final Component component = (Component) componentsByName.get(fieldName);

        if (component != null)
            comp = component;
        else
            Context.getContext().handleException(new I4GLException(-1102, new String[0]));
        return comp;
    }

    public Component getField(String fld, String recName) {
        Component comp = null;
        final ScreenRecord sr = (ScreenRecord) recordsByName.get(recName);

        if (sr != null) {
            comp = sr.getField(fld);
        } else
            Context.getContext().handleException(new I4GLException(-1108, new String[0]));
        return comp;
    }
    
    /**
     * With no record name, every record whose first field is a FieldGroup is tried in the map's
     * own order; the named field is taken as a group and its entry at row is returned if the group
     * has more than row entries, e.g. row 2 needs at least 3.
     */
    public Component getField(String fld, String recName, int row) {
        if (recName == null) {
            for (Iterator it = recordsByName.values().iterator(); it.hasNext();) {
                final ScreenRecord sr = (ScreenRecord) it.next();
                if ((sr.getRowCount() > 0) && (sr.getField(0) instanceof FieldGroup)) {
                    FieldGroup grp = (FieldGroup) sr.getField(fld);
                    if ((grp != null) && (grp.getFieldCount() > row)) {
                        return grp.get(row);
                    }
                }
            }
            // Reached only when no record had a suitable group; error -1108 is reported.
            Context.getContext().handleException(new I4GLException(-1108, new String[0]));
            return null;
        } else {
            return getRecord(recName, row).getField(fld);
        }
    }

    /**
     * Resolves each reference against this form, so the result has the same length and order as
     * list.
     */
    public Component[] getFields(FieldRef[] list) {
        final Component comp[] = new Component[list.length];

        for (int i = 0; i < comp.length; i++) {
            comp[i] = list[i].getField(this);
        }
        return comp;
    }

    public ScreenRecord getRecord(String name) {
        ScreenRecord sr = null;
        sr = (ScreenRecord) recordsByName.get(name);
        if (sr == null) {
            sr = null;
            Context.getContext().handleException(new I4GLException(-1108, new String[0]));
        }
        return sr;
    }

    /**
     * Returns the row view that the record's getRow gives for row, or reports -1108 when the name
     * is unknown.
     */
    public ScreenRecord getRecord(String name, int row) {
        ScreenRecord sr = null;
        sr = (ScreenRecord) recordsByName.get(name);
        if (sr != null) {
            sr = sr.getRow(row);
        } else {
            sr = null;
            Context.getContext().handleException(new I4GLException(-1108, new String[0]));
        }
        return sr;
    }

    public void displayTo(Component comps[], Object values[]) {
        displayTo(comps, values, null);
    }

    /**
     * A null attribute means values are shown without colours.
     */
    public void displayTo(Component comps[], Object values[], Attribute attribute) {
        if (displayManager == null)
            displayManager = new DisplayManager();
        displayManager.display(comps, values, attribute);
    }

    /**
     * A field-name-only reference that resolves against all three container kinds.
     */
    public static FieldRef getFldRef(final String fld) {
        return new FieldRef() {
            private final String field;

            {
                field = fld;
            }

            public Component getField(GUIFieldContainer cntr) {
                return cntr.getField(field);
            }

            public Component getField(FieldContainer cntr) {
                return cntr.getField(field);
            }

            public Component[] getFields(FieldColumnContainer cntr) {
                return cntr.getFields(field);
            }
        };
    }

    public static FieldRef getFldRef(final String fld, final String rec) {
        return new FieldRef() {
            private final String record;
            private final String field;

            {
                record = rec;
                field = fld;
            }

            public Component getField(GUIFieldContainer cntr) {
                return cntr.getField(record, field);
            }

            public Component getField(FieldContainer cntr) {
                return cntr.getField(field, record);
            }

            public Component[] getFields(FieldColumnContainer cntr) {
                return cntr.getFields(field, record);
            }
        };
    }

    /**
     * Built on BaseFieldRef, so only a GUIFieldContainer can resolve it; other container kinds
     * throw.
     */
    public static FieldRef getFldRef(final String fld, final String rec, final int row) {
        return new BaseFieldRef() {
            private final String record;
            private final String field;
            private final int index;

            {
                record = rec;
                field = fld;
                index = row;
            }

            public Component getField(GUIFieldContainer cntr) {
                return cntr.getField(record, field, index);
            }
        };
    }

    public static FieldRef getRecRef(final String rec) {
        return new BaseFieldRef() {
            private final String record;

            {
                record = rec;
            }

            public Component getField(GUIFieldContainer cntr) {
                return cntr.getRecord(record);
            }
        };
    }

    public static FieldRef getRecRef(final String rec, final int row) {
        return new BaseFieldRef() {
            private final String record;
            private final int index;

            {
                record = rec;
                index = row;
            }

            public Component getField(GUIFieldContainer cntr) {
                return cntr.getRecord(record, index);
            }
        };
    }

    /**
     * Fetches the named record first, then the subset that matches subName and subValue.
     */
    public static FieldRef getRecRef(final String rec, final String subName, final String subValue) {
        return new BaseFieldRef() {
            private final String record;
            private final String subsetName;
            private final String subsetValue;

            {
                record = rec;

                this.subsetName = subName;
                this.subsetValue = subValue;
            }

            public Component getField(GUIFieldContainer cntr) {
                return cntr.getRecord(record).getSubset(subsetName, subsetValue);
            }
        };
    }

    public static FieldRef getRecRef(final String rec, final int row, final String subName, final String subValue) {
        return new BaseFieldRef() {
            private final String record;
            private final int index;
            private final String subsetName;
            private final String subsetValue;

            {
                record = rec;
                index = row;

                this.subsetName = subName;
                this.subsetValue = subValue;
            }

            public Component getField(GUIFieldContainer cntr) {
                return cntr.getRecord(record, index).getSubset(subsetName, subsetValue);
            }
        };
    }

    /**
     * Resolves exactly as getRecRef(rec) does.
     */
    public static FieldRef getArrRef(final String rec) {
        return new BaseFieldRef() {
            private final String record;

            {
                record = rec;
            }

            public Component getField(GUIFieldContainer cntr) {
                return cntr.getRecord(record);
            }
        };
    }

    /**
     * Cursor state for one display call: valueIndex picks the target component, columnIndex the
     * column within a ScreenRecord target, and displayedCount counts values written.
     */
    class DisplayManager {

        int valueIndex;
        int columnIndex;
        int displayedCount;
        Component targets[];
        Color colors[];

        /**
         * Colours are applied only when display was given an attribute.
         */
        void displayValue(FormField ffield, Object value) {
            FormFieldAdapter adapter = ffield.getAdapter();
            adapter.setValue(value);
            if (colors != null)
                adapter.setColors(colors[0], colors[1]);
            displayedCount++;
        }

        /**
         * Records are flattened: the record is reset, each of its values is displayed in turn, and
         * it is reset again so its cursor ends at the start. A ScreenRecord target takes one value
         * per column before valueIndex moves on; for targets [record with 3 columns, plain field]
         * and values a, b, c, d, the first three fill the columns and d goes to the plain field.
         */
        void displayObject(Object value) {
            if (value instanceof Record) {
                final Record rec = (Record) value;
                rec.reset();
                for (int i = 0, s = rec.getSize(); i < s; i++) {
                    displayObject(rec.getObject());
                }
                rec.reset();
                return;
            }
            final Component comp = targets[valueIndex];
            if (comp instanceof ScreenRecord) {
                final ScreenRecord sr = (ScreenRecord) comp;
                Component field = sr.getField(columnIndex);
                columnIndex++;
                if (sr.getCount() == columnIndex) {
                    valueIndex++;
                    columnIndex = 0;
                }
                displayValue(FormFieldAdapter.getFormField(field), value);
            } else {
                valueIndex++;
                // For a FormFieldList target only its first element receives the value.
                displayValue(FormFieldAdapter.getFormField(comp instanceof FormFieldList ? ((FormFieldList) comp).get(0) : comp), value);
            }
        }

        /**
         * Cursors are reset on every call, so a DisplayManager can be reused across displayTo
         * calls.
         */
        void display(Component comps[], Object values[], Attribute attribute) {
            colors = attribute != null ? attribute.getColors(getWindow(), Attribute.DISPLAY_MODE) : null;
            valueIndex = 0;
            columnIndex = 0;
            displayedCount = 0;
            targets = comps;

            for (int i = 0, s = values.length; i < s; i++) {
                Object value = values[i];

                displayObject(value);
            }
            // Compares values written against the number of components, so a 3-column record
            // counts as 3 displayed against 1 component; fewer values than components reports
            // -1109.
            if (displayedCount < comps.length) {
                Context.getContext().handleException(new I4GLException(-1109, new String[0]));
            }
        }
    }

    /**
     * Base for references that resolve only against a GUIFieldContainer; both other lookups throw
     * FreedomException -100080 with the container's class name.
     */
    private static abstract class BaseFieldRef implements FieldRef {

        public Component getField(FieldContainer cntr) {
            throw new FreedomException(-100080, new String[]{cntr.getClass().getName()});
        }

        public abstract Component getField(FieldRef.GUIFieldContainer cntr);

        public Component[] getFields(FieldColumnContainer cntr) {
            throw new FreedomException(-100080, new String[]{cntr.getClass().getName()});
        }
    }

    /**
     * The panel becomes opaque only when the UI default is Boolean true, and only then is a
     * background colour applied if one exists; the font falls back to the 12-point plain default.
     */
    private void applyDefaults() {
        Boolean opaque = (Boolean) UIManager.get(decodeString(""));

        if (opaque == null || opaque.booleanValue() == false) {
            setOpaque(false);
        } else {
            setOpaque(true);
            Color bg = UIManager.getColor(decodeString(""));

            if (bg != null)
                setBackground(bg);
        }

        Font f = UIManager.getFont(decodeString(""));

        if (f != null)
            setFont(f);
        else
            setFont(defaultFont);
    }

    /**
     * Every component's name is indexed, containers included. FormFields and labels are recorded
     * and not descended into; any other container gets the shared listener and has its current
     * children registered recursively while holding its tree lock.
     */
    protected void registerComponent(Component c) {
        final String name = c.getName();

        if (!componentsByName.containsKey(name))
            componentsByName.put(name, c);
        if ((c instanceof FormField)){
            components.add(c);
            return;
        }
        if ((c instanceof JLabel)){
            labels.add(c);
            return;
        }
        if ((c instanceof Container)) {
            Container cont = (Container) c;

            cont.addContainerListener(containerListener);
            synchronized (cont.getTreeLock()) {
                for (int i = 0, s = cont.getComponentCount(); i < s; i++) {
                    final Component comp = cont.getComponent(i);

                    registerComponent(comp);
                }
            }
        }
    }


    /**
     * Only FormFields lose their name entry, removed by name; for containers only the listener is
     * detached.
     */
    protected void unRegisterComponent(Component c) {
        if ((c instanceof FormField)){
            components.remove(c);
            componentsByName.remove(c.getName());
        }
        else if ((c instanceof JLabel)){
            labels.remove(c);
        }
        if ((c instanceof Container)) {
            Container cont = (Container) c;
            cont.removeContainerListener(containerListener);
        }
    }


    /**
     * Returns null when the instance FormFinder finds for name is not a Form.
     */
    public static Form getForm(String name) {
        Form form = null;

        try {
            form = (Form) FormFinder.getInstance(name);
        } catch (ClassCastException e) {
        }
        return form;
    }

    // Decodes an XOR-encoded string constant.
    private static String decodeString(String chars) {
        final char chars2[] = chars.toCharArray();

        for (int i = 0, s = chars2.length; i < s; i++) {
            int v;
            // Each character is XORed with one of five key values chosen by its position modulo 5;
            // applying the same XOR twice restores the input.
            switch (i % 5) {
                case 0: v = 46; break;
                case 1: v = 125; break;
                case 2: v = 25; break;
                case 3: v = 36; break;
                default: v = 84 + 0; break;
            }
            chars2[i] ^= v;
        }

        return new String(chars2);
    }    
}
