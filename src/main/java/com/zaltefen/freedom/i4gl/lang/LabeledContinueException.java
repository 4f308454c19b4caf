/*
 * Block-exit exception that carries the target label of a labeled continue statement.
 */
package com.zaltefen.freedom.i4gl.lang;

public class LabeledContinueException extends ExitBlockException {
  private String label = null;
  
  public LabeledContinueException(String label) { this.label = label; }
  
  public String getLabel() { return this.label; }
}
