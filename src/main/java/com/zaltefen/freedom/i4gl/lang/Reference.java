/*
 * Common contract for one variable slot that can be read, written, validated and null-marked.
 */
package com.zaltefen.freedom.i4gl.lang;

import java.io.Serializable;

public interface Reference extends Serializable {
    public Object retrieve();
    public boolean store(Object r);
    public boolean isValidValue(Object r);
    public void setNull();
    public boolean isNull();
}
