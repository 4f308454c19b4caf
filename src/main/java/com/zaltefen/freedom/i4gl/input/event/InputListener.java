/*
 * Before and after callbacks that every listener interface in this package extends.
 */
package com.zaltefen.freedom.i4gl.input.event;

public interface InputListener {

  public void beforeInput(InputEvent event);
  public void afterInput(InputEvent event);
}
