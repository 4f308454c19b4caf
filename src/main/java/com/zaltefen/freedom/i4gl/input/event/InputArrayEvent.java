/*
 * An InputEvent subtype for array input; its ids 1012 to 1017 follow directly after the base input
 * ids 1010 and 1011.
 */
package com.zaltefen.freedom.i4gl.input.event;

public class InputArrayEvent extends InputEvent {

  public final static int BEFORE_ROW=1012;
  public final static int AFTER_ROW=1013;
  public final static int BEFORE_INSERT=1014;
  public final static int AFTER_INSERT=1015;
  public final static int BEFORE_DELETE=1016;
  public final static int AFTER_DELETE=1017;

  /**
   * FIRST and LAST bound the six array ids inclusively, so a single range test matches any row,
   * insert or delete event.
   */
  public final static int INPUT_ARRAY_EVENT_FIRST=1012;
  public final static int INPUT_ARRAY_EVENT_LAST=1017;

  public InputArrayEvent(int id) {
    super(id);
  }
}
