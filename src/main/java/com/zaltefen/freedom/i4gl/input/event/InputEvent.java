/*
 * The base input event, holding only an int id. BEFORE_MODAL and AFTER_MODAL reuse the values 1010
 * and 1011 of BEFORE_INPUT and AFTER_INPUT.
 */
package com.zaltefen.freedom.i4gl.input.event;

public class InputEvent {

  private int id;

  protected final static int INPUT_EVENT_FIRST=1010;
  public final static int BEFORE_INPUT=1010;
  public final static int AFTER_INPUT=1011;
  protected final static int INPUT_EVENT_LAST=1011;

  public final static int BEFORE_MODAL=1010;
  public final static int AFTER_MODAL=1011;

  /**
   * A shared mutable static that CommandEvent increments and CommandAdapter reads; whether it is
   * zero switches the branches in CommandAdapter.
   */
  public static int flag;

  public InputEvent(int id) {
    this.id=id;
  }

  public int getID() {
    return id;
  }
}
