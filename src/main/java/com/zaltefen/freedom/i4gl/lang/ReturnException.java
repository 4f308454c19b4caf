/*
 * Carries a return value out of a block by being thrown as an ExitBlockException. Primitive
 * constructors box their argument into value, and each getter casts it back, so the getter must
 * match what was stored. For example, new ReturnException(5) gives 5 from getInt, while getLong on
 * the same instance throws ClassCastException.
 */
package com.zaltefen.freedom.i4gl.lang;

import com.zaltefen.freedom.i4gl.lang.blob.Blob;

public class ReturnException extends ExitBlockException {

    /**
     * Stays null after the no-argument constructor. In that case the object getters return null
     * and the primitive getters throw NullPointerException on unboxing.
     */
    Object value = null;

    public ReturnException() {
        super();
    }

    public ReturnException(boolean b) {
        this.value = new Boolean(b);
    }


    public ReturnException(short s) {
        this.value = new Short(s);
    }

    public ReturnException(int i) {
        this.value = new Integer(i);
    }

    public ReturnException(long l) {
        this.value = new Long(l);
    }

    public ReturnException(float f) {
        this.value = new Float(f);
    }

    public ReturnException(double d) {
        this.value = new Double(d);
    }
    
    /**
     * Used for non-primitive results; the object is kept as given by this assignment, and the
     * matching object getter casts it back.
     */
    public ReturnException(Object value) {
        super();
        this.value = value;
    }

    public boolean getBoolean() {
        return ((Boolean)value).booleanValue();
    }

    public short getShort() {
        return ((Short)value).shortValue();
    }

    public int getInt() {
        return ((Integer)value).intValue();
    }

    public long getLong() {
        return ((Long)value).longValue();
    }

    public float getFloat() {
        return ((Float)value).floatValue();
    }

    public double getDouble() {
        return ((Double)value).doubleValue();
    }


    public String getString() {
        return (String)value;
    }

    public Char getChar() {
        return (Char)value;
    }

    public Decimal getDecimal() {
        return (Decimal)value;
    }

    public Date getDate() {
        return (Date)value;
    }

    public Datetime getDatetime() {
        return (Datetime)value;
    }

    public Time getTime() {
        return (Time)value;
    }

    public Interval getInterval() {
        return (Interval)value;
    }

    public Blob getBlob() {
        return (Blob)value;
    }

    public Record getRecord() {
        return (Record)value;
    }

    public Object getObject() {
        return value;
    }
}
