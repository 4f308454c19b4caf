/*
 * An unchecked exception whose message joins the given class name and field count, each after a
 * constant passed through decodeString.
 */
package com.zaltefen.freedom.i4gl.lang;

/**
 * <!-- NoMoreValuesException -->
 * This exception signals that the record being retreived has no more values.
 *
 */
 public class NoMoreValuesException extends RuntimeException
 {

 public NoMoreValuesException( String className, int fieldCount )
  {
    super(new StringBuffer() .append(decodeString("")) .append(className) .append(decodeString("")) .append(fieldCount) .toString());
  }
  
// Decodes an encoded string constant

private static String decodeString( String string )
 {
 // Returning early on an empty string keeps the do-while from reading chars[0] of an empty array.
 if (string.length() == 0) return string;
 final char[] chars = string.toCharArray();
 int off;
 int idx = 0;
 int len = chars.length;
 int code;

 do
  {
  // Each character is XORed with one of five offsets picked by index modulo 5, so index 7 uses the
  // third.
  switch ( idx % 5 )
   {
   case 0:
    off = 35;
    break;
   case 1:
    off = 60;
    break;
   case 2:
    off = 31;
    break;
   case 3:
    off = 102;
    break;
   default:
    off = 52;
    break;
   }
  code = chars[idx] ^ off;
  chars[idx] = (char)code;
  idx++;
  }
 while ( idx < len );

 return new String( chars );
 }
  
 }
