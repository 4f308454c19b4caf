package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.Dbl;
import com.zaltefen.freedom.i4gl.lang.Flt;
import com.zaltefen.freedom.i4gl.lang.I4GLType;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.lang.blob.Blob;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.EventListener;
import java.util.HashSet;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Mapper for the UI components to the model (data objects) for Form
 * based I4GL windows.
 */
public abstract class FormFieldAdapter implements Cloneable
{
    public static final int INITIALIZE = 0, DEINITIALIZE = 1,
        FOCUS_GAINED = 2, FOCUS_LOST = 3, FOCUS_RETAINED = 4,
        REFRESH = 5;

    private HashSet recordNames;
    private Object type = new String();
    private boolean modified = false, noEntry = false, required = false, 
        notNull = false, readonly = false;
    private int length = -1;
    private Object defaultValue;
    
    private Component component;   // the UI component
    protected Attribute attr = new Attribute(); // Style attributes
    
    private boolean activeState = true, initialActive = true, windowResolved = false;
    private AbstractWindow window;
    
    private static ComponentToFieldMapper fieldMapper;
    
    /**
     * Constructor
     * 
     * @param c The FourGL UI component
     */
    public FormFieldAdapter(Component c)
    {
        component = c;
        addColorListeners(c);
    }
    
    protected void addColorListeners(Component c)
    {
        if(c == null) return;
        c.addPropertyChangeListener(
            new PropertyActivityListener(this));
    }
    
    protected void restoreActiveAttribute()
    {
        attr.setEnabled(initialActive);
        activeState = initialActive;
    }
    
    public abstract void setValue(Object value);
    
    /**
     * Sets the Attribute to apply to the field
     * 
     * @param att The Attribute
     */
    public void setDisplayAttributes(Attribute att)
    {
        if(att != null)
        {
            if(activeState == false) return;
            
            Object[] ss = this.attr.getConditionalStyles();
            attr = att;
            
            for(int i = 0; i < ss.length; i++)
            {
                Object[] d = (Object[])ss[i];
                attr.addConditionalStyle(d[0], d[1]);
            }
        }
    }
    
    public void setDisplayAttributes(Attribute att, WhereClause wc)
    {
        this.attr.addConditionalStyle(att, wc);
    }
    
    AbstractWindow findWindow()
    { 
        Component c;
        
        if(windowResolved) return window;
        windowResolved = true;
        
        for(c = component.getParent();
            c != null && !(c instanceof AbstractWindow);
            c = c.getParent());
        
        if(c != null) window = (AbstractWindow)c;
        
        return window;
    }
    
    void applyColors(String resource)
    {
        Color c[] = attr.getColors(findWindow(), Attribute.INPUT_MODE, resource);
        if(c != null) setColors(c[0], c[1]);
    }
    
    /**
     * Applies the colors to the UI component
     * 
     * @param fg Foreground color
     * @param bg Background color
     */
    public void setColors(Color fg, Color bg)
    {
        if((fg != null) && (!fg.equals(component.getForeground())))
        {
            component.setForeground(fg);
            restoreActiveAttribute();
        }
        
        if(bg == null) return;
    
        if(!bg.equals(component.getBackground()))
        {
            component.setBackground(bg);
            restoreActiveAttribute();
        }
    }
    
    protected void copyAttributeActivity(FormFieldAdapter m)
    {
        activeState = m.activeState;
        initialActive = m.initialActive;
    }
    
    public abstract Object getValue();
    
    /**
     * Set the modified flag for the component
     * 
     * @param b Value of the modified flag
     */
    public void setModified(boolean b) { modified = b; }
    
    /**
     * Is the component modified?
     * 
     * @return <I>true</I> if the component has been modified - false
     * otherwise
     */
    public boolean isModified() { return modified; }
    
    /**
     * Set the no-entry flag for the component
     * 
     * @param b noentry flag
     */
    public void setNoEntry(boolean b) { noEntry = b; }
    
    /**
     * Is no-entry?
     * 
     * @return The state of the no-entry flag
     */
    public boolean isNoEntry() { return noEntry; }
    
    /**
     * Set the required flag for the component
     * 
     * @param b required flag
     */
    public void setRequired(boolean b) { required = b; }

    /**
     * Is required?
     * 
     * @return The state of the required flag
     */    
    public boolean isRequired() { return required; }
    
    public void setNotNull(boolean b) { notNull = b; }
    
    public boolean isNotNull() { return notNull; }
    
    /**
     * Set the Javatype of the Field
     * 
     * @param type The type object
     */
    public final void setType(Object type) { this.type = type; }
    
    public final Object getType() { return type; }
    
    /**
     * Clear the value of the field
     */
    public void clear()
    {
        setColors(null, null);
        setValue(Str.getNull());
    }
    
    /**
     * Sets the read-only attribute
     * 
     * @param b value of the attribute
     */
    public void setReadonly(boolean b) { readonly = b; }
    
    /**
     * Returns the state of the read-only attribute
     * 
     * @return The read-only attribute
     */
    public boolean isReadonly() { return readonly; }
    
    /**
     * Sets the default value of the field
     * 
     * @param v Default value
     */    
    public void setDefaultValue(Object v)
    {
        if(v != null) defaultValue = v;
    }
    
    /**
     * Gets the default value for the field
     * 
     * @return The default value
     */
    public Object getDefaultValue()
    {
        return (defaultValue instanceof DefaultExpression)
            ? ((DefaultExpression)defaultValue).evaluate() : defaultValue;
    }


    /**
     * Is the value of the field valid?
     * Override by subclasses
     * 
     * @return Default implementation returns true
     */
    public boolean isValidValue() { return true; }
    
    /**
     * Is the value of the field valid?
     * 
     * @return Whether value is valid based on the Javatype
     */
    public boolean isValidValue(Object v)
    {
        if(type == null) return true;

        if(v.getClass() != Str.CLASS) return true;
        String s = (String)v;
        
        Class tc = type.getClass();
        if(tc == Str.CLASS) return true;
        
        if((type instanceof I4GLType))
            return ((I4GLType)type).isValidValue(s);

        if(tc == Int.CLASS) return Int.isValidValue(s);

        if(tc == Shrt.CLASS) return Shrt.isValidValue(s);

        if(tc == Dbl.CLASS) return Dbl.isValidValue(s);

        if(tc == Flt.CLASS) return Flt.isValidValue(s);

        if((type instanceof Blob))
            return ((Blob)type).isValidValue(s);

        return true;
    }
    
    /**
     * Sets the length of the field
     * 
     * @param l Length
     */
    public void setLength(int l) { length = l; }
    
    /**
     * Returns the length of the field
     * 
     * @return The length
     */
    public int getLength() { return length; }
    
    public boolean belongsTo(String s)
    {
        return recordNames == null ? false : (recordNames.contains(s) ? true : false);
    }
    
    public void addRecordName(String s)
    {
        if(recordNames == null)
            recordNames = new HashSet();
        recordNames.add(s);
    }
    
    /**
     * Hook for input conditions; the default implementation does nothing.
     * 
     * @param ttl Input condition code
     */
    public void handleInputCondition(int ttl) {}
    
    /**
     * Clones the adapter and attaches the clone to the given component
     */
    public Object clone(JComponent c)
    {
        try
        {
            FormFieldAdapter ffa = (FormFieldAdapter)super.clone();
            
            if(listenerClass == null)
                listenerClass = loadClass(decodeString(""));
            
            EventListener listeners[] = (listenerClass == null) ? new EventListener[0] // no class: no listeners
                : c.getListeners(listenerClass);
            for(int i = 0; i < listeners.length; i++)
                c.removePropertyChangeListener((PropertyChangeListener)listeners[i]);
                
            ffa.component = c;
            ffa.activeState = activeState;
            ffa.initialActive = initialActive;
            ffa.attr = attr.copy();
                
            ffa.addColorListeners(c);
            
            return ffa;
        }
        catch(Exception e) { return null; }
    }

    void setComponent(Component c)
    {
        this.component = c;
    }
    
    public static void setFieldMapper(ComponentToFieldMapper mapper)
    {
        fieldMapper = mapper;
    }
    
    public static FormField getFormField(Component c)
    {
        if(fieldMapper == null) fieldMapper = new ComponentToFieldMapper();
        return fieldMapper.getFormField(c);
    }
    
    public static interface DefaultExpression
    {
        public Object evaluate();
    }
    
    public static class ComponentToFieldMapper
    {
        private WeakHashMap cache = new WeakHashMap();
        
        public FormField getFormField(Component c) {
            FormField f;
            if((c instanceof FormField)) return (FormField)c;

            // a swing component holds its own field, which holds it: the cache would keep both for ever
            if(c instanceof JComponent) {
                if((f = (FormField)((JComponent)c).getClientProperty(ComponentToFieldMapper.class)) == null)
                    ((JComponent)c).putClientProperty(ComponentToFieldMapper.class, f = getNewFormField(c));
                return f;
            }

            if((f = (FormField)cache.get(c)) != null) return f;

            cache.put(c, f = getNewFormField(c));
            return f;
        }

        protected FormField getNewFormField(Component c) {
            FormFieldAdapter ffa = (c instanceof JTextComponent) ? (FormFieldAdapter)new TextFieldAdapter((JTextComponent)c)
                    : new EmptyFormFieldAdapter(c);
            return new ComponentFormField(ffa, c);
        }
    
    }
    
    /********************************
     *** Private helper functions ***
     ********************************/
    
    static Class listenerClass;
    public static int mode = 0;
    public static int controlFlag = 0;
    
    static boolean setInitialActive(FormFieldAdapter ffa, boolean b)
    {
        return ffa.initialActive = b;
    }
    
    static boolean setActiveState(FormFieldAdapter ffa, boolean b)
    {
        return ffa.activeState = b;
    }
    
    static boolean isActiveState(FormFieldAdapter ffa)
    {
        return ffa.activeState;
    }

    static Class loadClass(String s)
    {
        if (s.length() == 0) return null; // a blank class name: no class
        try
            { return Class.forName(s); }
        catch(ClassNotFoundException cnfe)
            { throw new NoClassDefFoundError(cnfe.getMessage()); }
    
    }
    
    private static String decodeString(String str)
    {
        if (str.length() == 0) return str;
        char ac[] = str.toCharArray();
        int length = ac.length;
        int pos = 0;
        do
        {
            int key;
            switch(pos % 5)
            {
            case 0:
                key = 100;
                break;

            case 1:
                key = 86;
                break;

            case 2:
                key = 50;
                break;

            case 3:
                key = 110;
                break;

            default:
                key = 55;
                break;
            }
            ac[pos] = (char)(ac[pos] ^ key);
            pos++;
        }
        while(pos < length);

        return new String(ac);
    }
    
}
