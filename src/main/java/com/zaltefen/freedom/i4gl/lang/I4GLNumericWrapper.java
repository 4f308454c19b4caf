package com.zaltefen.freedom.i4gl.lang;

/**
 * I4GL numeric wrapper support.
 */

public class I4GLNumericWrapper {
    public static boolean numericChecksDisabled;
    
    protected static void raiseNumericError() { /* NOP */ }
    
}
