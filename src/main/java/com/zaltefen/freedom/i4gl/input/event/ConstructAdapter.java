/*
 * A no-op ConstructListener base that routes the generic beforeInput and afterInput calls to
 * beforeConstruct and afterConstruct, wrapping the event id in a ConstructEvent.
 */
package com.zaltefen.freedom.i4gl.input.event;

public abstract class ConstructAdapter implements ConstructListener {

  public void beforeConstruct(ConstructEvent event) {
  }

  public void afterConstruct(ConstructEvent event) {
  }

  public void afterInput(InputEvent event) {
    afterConstruct(new ConstructEvent(event.getID()));
  }

  public void beforeInput(InputEvent event) {
    beforeConstruct(new ConstructEvent(event.getID()));
  }
}
