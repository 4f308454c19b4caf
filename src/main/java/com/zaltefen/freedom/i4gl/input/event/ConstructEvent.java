/*
 * An InputEvent subtype carrying only an id, passed to ConstructListener callbacks.
 */
package com.zaltefen.freedom.i4gl.input.event;

public class ConstructEvent extends InputEvent {

  public ConstructEvent(int id) {
    super(id);
  }
}
