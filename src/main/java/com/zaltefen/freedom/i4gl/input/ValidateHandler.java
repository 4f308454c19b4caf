/*
 * Abstract holder of two integer codes, NEXT and PREVIOUS, with no other members.
 */
package com.zaltefen.freedom.i4gl.input;

public abstract class ValidateHandler 
{
  public static final int NEXT = 0x8001;
  public static final int PREVIOUS = 0x8002;
}
