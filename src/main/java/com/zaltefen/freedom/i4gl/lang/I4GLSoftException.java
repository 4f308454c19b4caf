package com.zaltefen.freedom.i4gl.lang;

/**
 * Freedom Developer Framework "soft" exception.
 *
 * <p>The exception message will be obtained from the encapsulated error code according 
 * to the current Freedom environment resource bundle.</p>
 *
 * @see com.zaltefen.freedom.i4gl.lang.I4GLException
 */

@SuppressWarnings("serial")
public class I4GLSoftException extends I4GLException {
	
	public I4GLSoftException(int errorCode, String[] msg) {
		super(errorCode, msg);		
	}


}
