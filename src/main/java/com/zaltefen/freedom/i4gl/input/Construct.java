package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.FormField;
import com.zaltefen.freedom.i4gl.gui.MaskedTextBox;
import com.zaltefen.freedom.i4gl.input.event.InputEvent;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.text.JTextComponent;

/**
 * The CONSTRUCT statement: the user types search criteria into the form
 * fields and getQuery() gives them as the text of a WHERE clause.
 */
public class Construct extends AbstractInput
{
    private String[] columnNames;
    private HashMap lengths = new HashMap();

    /**
     * @param columnNames the column of each field, in the order of the fields
     * @param fields the fields; a record stands for all of its fields
     */
    public Construct(String[] columnNames, FieldRef[] fields)
    {
        super(fields);
        this.columnNames = columnNames;
    }

    protected FocusHandler.FocusController createFocusController()
    {
        return new Construct$1(this, this);
    }

    /**
     * Every field starts empty and unmodified; criteria may be longer than
     * the field.
     */
    protected void initializeField(FormField field, Object ufk)
    {
        super.initializeField(field, ufk);
        field.getAdapter().clear();
        field.getAdapter().setModified(false);
        lengths.put(field, new Integer(field.getAdapter().getLength()));
        field.getAdapter().setLength(-1);
    }

    protected void deinitializeField(FormField field, Object ufk)
    {
        Integer length = (Integer)lengths.remove(field);
        if (length != null)
            field.getAdapter().setLength(length.intValue());
        super.deinitializeField(field, ufk);
    }

    /**
     * Returns the condition built from the criteria the user typed: the
     * conditions of the fields joined with "and", or " 1=1" if no field
     * holds a criterion.
     */
    public String getQuery()
    {
        StringBuffer query = new StringBuffer();
        Iterator fields = getFocusController().iterator();
        for (int i = 0; fields.hasNext() && i < columnNames.length; i++) {
            FormField field = (FormField)fields.next();
            String criteria = getCriteria(field);
            if (criteria.length() == 0)
                continue;
            if (query.length() > 0)
                query.append(" and ");
            query.append(getCondition(columnNames[i], criteria, isQuoted(field.getAdapter().getType())));
        }
        if (query.length() == 0)
            return " 1=1";
        return query.toString();
    }

    /**
     * The text typed in the field, as it was typed.
     */
    private String getCriteria(FormField field)
    {
        Component component = field.getComponent();
        Object value = component instanceof JTextComponent
                ? ((JTextComponent)component).getText()
                : field.getAdapter().getValue();
        if (value != null && component instanceof MaskedTextBox
                && value.toString().trim().equals(((MaskedTextBox)component).getBlankMask().trim()))
            value = null; // the blank mask alone is no criterion
        return value == null ? "" : value.toString().trim();
    }

    /**
     * Numbers go unquoted, every other type is quoted.
     */
    private static boolean isQuoted(Object type)
    {
        return !(type instanceof Number);
    }

    /**
     * Turns one criterion into a condition on the column: a|b gives OR,
     * a:b BETWEEN, * ? [..] MATCHES, a leading relational operator that
     * comparison, = alone IS NULL and a plain value equality.
     */
    static String getCondition(String column, String criteria, boolean quoted)
    {
        int bar = criteria.indexOf('|');
        if (bar != -1) {
            return "(" + getCondition(column, criteria.substring(0, bar).trim(), quoted)
                    + " or " + getCondition(column, criteria.substring(bar + 1).trim(), quoted) + ")";
        }
        if (criteria.equals("="))
            return column + " is null";
        String[] operators = { "<=", ">=", "<>", "!=", "<", ">", "=" };
        for (int i = 0; i < operators.length; i++) {
            if (criteria.startsWith(operators[i]))
                return column + operators[i] + quote(criteria.substring(operators[i].length()).trim(), quoted);
        }
        int colon = criteria.indexOf(':');
        if (colon != -1) {
            return column + " between " + quote(criteria.substring(0, colon).trim(), quoted)
                    + " and " + quote(criteria.substring(colon + 1).trim(), quoted);
        }
        if (criteria.indexOf('*') != -1 || criteria.indexOf('?') != -1 || criteria.indexOf('[') != -1)
            return column + " matches " + quote(criteria, true);
        return column + "=" + quote(criteria, quoted);
    }

    private static String quote(String value, boolean quoted)
    {
        if (!quoted)
            return value;
        StringBuffer buffer = new StringBuffer("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'')
                buffer.append(c);
            buffer.append(c);
        }
        return buffer.append('\'').toString();
    }

    /**
     * CONTINUE CONSTRUCT: a resume in AFTER CONSTRUCT keeps the construct
     * going instead of ending it.
     */
    public void resume()
    {
        if (getCurrentEventCode() == InputEvent.AFTER_INPUT) {
            postEventFire();
            resume(3);
        }
        super.resume();
    }

    protected boolean isNoEntryFocusable(int direction, FormField field, Object ufk)
    {
        return true;
    }
}
