/*
 * An AWT event that runs onEvent when it is dispatched as an ActiveEvent; subclasses put their
 * work in onEvent.
 */
package com.zaltefen.freedom.i4gl.input.event;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

public class UserEvent extends AWTEvent implements ActiveEvent {

  public UserEvent(Object source) {
    // The id -1 is passed to AWTEvent for every instance.
    super(source, -1);
  }
  
  /**
   * Dispatches this event by calling onEvent.
   */
  public void dispatch() {
    onEvent();
  }
  
  public void onEvent() {        
  }
}
