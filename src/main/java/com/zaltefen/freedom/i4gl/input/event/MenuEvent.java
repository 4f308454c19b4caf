/*
 * An InputEvent subtype carrying only an id, passed to MenuListener callbacks.
 */
package com.zaltefen.freedom.i4gl.input.event;

public class MenuEvent extends InputEvent {

  public MenuEvent(int id) {
    super(id);
  }
}
