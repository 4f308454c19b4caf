package com.zaltefen.freedom.i4gl.lang;

/**
 * Freedom Developer Framework exception; thrown by runtime libraries
 * that implement the Freedom Primitive Types.
 *
 * <p>The exception message will be obtained from the encapsulated error code according 
 * to the current Freedom environment resource bundle.</p>
 *
 * @see com.zaltefen.freedom.i4gl.lang.I4GLException
 */

@SuppressWarnings("serial")
public class FreedomException extends I4GLException {

    public FreedomException(int code, String[] args) {
        super(code, args);
    }

}
