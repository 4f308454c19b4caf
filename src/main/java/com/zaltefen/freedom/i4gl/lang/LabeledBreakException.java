/*
 * Block-exit exception that carries the target label of a labeled break statement.
 */
package com.zaltefen.freedom.i4gl.lang;

public class LabeledBreakException extends ExitBlockException {
  private String label = null;
  
  public LabeledBreakException(String label) { this.label = label; }
  
  public String getLabel() { return this.label; }
}
