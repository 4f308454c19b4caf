/*
 * An empty InputListener, so subclasses override only the callbacks they need.
 */
package com.zaltefen.freedom.i4gl.input.event;

public abstract class InputAdapter implements InputListener {

  public void beforeInput(InputEvent event) {
  }

  public void afterInput(InputEvent event) {
  }
}
