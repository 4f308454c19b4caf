/*
 * Exception carrying the fixed code 100 and a null second argument.
 */
package com.zaltefen.freedom.i4gl.sql;

import com.zaltefen.freedom.i4gl.lang.I4GLException;

public class NotFoundException extends I4GLException {
    public NotFoundException() {
        super(100, null);
    }
}
