package com.zaltefen.freedom.i4gl.lang;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A generic runtime exception carrying a message catalog error code.
 *
 * <p>The exception message will be obtained from the encapsulated error code according 
 * to the current Freedom environment resource bundle.</p>
 *
 * @see com.zaltefen.freedom.i4gl.lang.Context#getBundle(String)
 */

@SuppressWarnings("serial")
public class I4GLException extends RuntimeException {
	    
	// Error description text.
	 private String message;
	// Message catalog error code.	 
	private int code;    
    
	static final String fallbackText;
	static {
		fallbackText = decryptString( "" );
	}
	// Name of exception resource bundle.
	public static final String ERROR_RESOURCE;
	static {
		ERROR_RESOURCE = decryptString( "" );
	}
    public I4GLException(int errorCode, String[] args) {
        code = errorCode;
        message = getErrorText(code, args);
	}
      
	/**
	 * Return exception description.
	 */
	public String getMessage() {
		return message;		
	}
	/**
	 * Return exception message catalog code.
	 * @return
	 */
	public int getCode() {
		return code;
	}
    
    /**
     * Load message corresponding to an error code from current locale bundle.
     * @param errorCode
     * @param args
     * @return
     */
    public static String getErrorText(int errorCode, String[] args) {
        String errorText;
        try {
            errorText = getErrorText(Context.getContext().getBundle(decryptString( "" )), errorCode, args);
        } catch (MissingResourceException ex) {
            errorText = getErrorText((ResourceBundle) null, errorCode, args);
        }
        return errorText;
    }
    
    /**
     * Use passed ResourceBundle to get error description from error code as a string.
     * @param bundle
     * @param errorCode
     * @param args
     * @return message from the bundle for errorCode, or the default text formatted
     * with the error code if no bundle or resource is available.
     */
    public static String getErrorText(ResourceBundle bundle, int errorCode, String[] args) {
    	String errorText= null;
		try {
			if (bundle != null) {
				errorText = MessageFormat.format(bundle.getString(String.valueOf(errorCode)), (Object [])args);
			}				
		} catch (RuntimeException ex) {
		    // Falls back to the default text below.
		}
        if (errorText == null) {
            errorText = new MessageFormat(decryptString( "" )).format(new Object[]{String.valueOf(errorCode)}); 
        }
       
    	return errorText;       	    	
    }

   // Each character is XORed with a mask chosen by its position modulo 5.
   private static String decryptString( String s )
   {
     if (s.length() == 0) return s;
     char[] chars = s.toCharArray();
     int i = 0;
     do {
       int mask;
       switch( i % 5 )
       {
           case 0: mask = 107; break;
           case 1: mask = 114; break;
           case 2: mask = 81; break;
           case 3: mask = 51; break;
           default: mask = 107; break;
       }
       chars[i] ^= mask;
       ++i;
     } while( i < chars.length );
     return new String(chars);
   }
}
