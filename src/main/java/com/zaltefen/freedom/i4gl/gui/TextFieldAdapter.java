package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.I4GLType;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.util.ArrayList;

import javax.swing.text.JTextComponent;

/**
 * Adapter of a text component: the value of the field is the text of the
 * component. Keeps the overwrite, auto-next and shift state, the display
 * format and the include list of the field.
 */
public class TextFieldAdapter extends FormFieldAdapter
{
    protected JTextComponent textSource;

    private boolean overwrite = false, autoNext = false;
    private int shiftState = FormField.NOSHIFT;
    private String displayFormat;
    private ArrayList includes;

    /**
     * Constructor
     *
     * @param c The text component
     */
    public TextFieldAdapter(JTextComponent c)
    {
        super(c);
        textSource = c;
    }

    public JTextComponent getTextSource() { return textSource; }

    public void setValue(Object v)
    {
        showText(toText(v));
    }

    public void setValue(String s)
    {
        showText(toText(s));
    }

    /**
     * The text of the field without the trailing blanks, never null
     */
    public Object getValue()
    {
        return Str.rTrim(textSource.getText());
    }

    // Puts the text into the component and applies the colors for it
    private void showText(String text)
    {
        textSource.setText(text);
        if (textSource.getText().length() > text.length()) textSource.setCaretPosition(0); // a mask filled the rest: typing starts at its first position
        applyColors(text);
    }

    // The text shown for a value, in the display format if one is set
    private String toText(Object v)
    {
        if (v == null) v = Str.getNull();

        Object type = getType();
        if (displayFormat != null && (type instanceof I4GLType) && !Str.isNull(v))
            return Str.rTrim(((I4GLType)((I4GLType)type).clone()).set(v).format(displayFormat));

        return Str.rTrim(Str.valueOf(v));
    }

    public void setOverwrite(boolean b) { overwrite = b; }

    public boolean isOverwrite() { return overwrite; }

    public void setAutoNext(boolean b) { autoNext = b; }

    public boolean isAutoNext() { return autoNext; }

    public void setShiftState(int s) { shiftState = s; }

    public int getShiftState() { return shiftState; }

    public void setDisplayFormat(String format) { displayFormat = format; }

    /**
     * Sets a default value computed when it is asked for: TODAY or
     * CURRENT
     *
     * @param code FormField.DEFAULT_TODAY for today's date, otherwise the
     * current date and time
     */
    public void setDefaultValue(int code)
    {
        if (code == FormField.DEFAULT_TODAY)
            setDefaultValue(new SystemDateExpression());
        else
            setDefaultValue(new SystemDatetimeExpression(this));
    }

    /*
     * The INCLUDE list: each entry is a range from..to of allowed values
     */
    public void include(I4GLType from, I4GLType to) { addInclude(from, to); }

    public void include(String from, String to) { addInclude(from, to); }

    public void include(int from, int to) { addInclude(new Integer(from), new Integer(to)); }

    public void include(double from, double to) { addInclude(new Double(from), new Double(to)); }

    private void addInclude(Object from, Object to)
    {
        if (includes == null) includes = new ArrayList();
        includes.add(new Object[] { from, to });
    }

    /**
     * Is the text of the field a valid value for its type and, when the
     * field has an include list, one of the values it allows? An empty
     * field is valid: whether it may stay empty is the required and not
     * null flags' business.
     */
    public boolean isValidValue()
    {
        Object v = getValue();

        if (Str.isNull(v)) return true;
        if (!isValidValue(v)) return false;
        if (includes == null) return true;

        for (int i = 0; i < includes.size(); i++)
        {
            Object[] range = (Object[])includes.get(i);
            try
            {
                if (compare((String)v, range[0]) >= 0 && compare((String)v, range[1]) <= 0)
                    return true;
            }
            catch (RuntimeException e) {}
        }
        return false;
    }

    private static int compare(String s, Object bound)
    {
        if (bound instanceof I4GLType)
            return ((I4GLType)((I4GLType)bound).clone()).set(s).compareTo(bound);

        if (bound instanceof Number)
            return Double.compare(Double.parseDouble(s.trim()), ((Number)bound).doubleValue());

        return s.compareTo(bound.toString());
    }
}
