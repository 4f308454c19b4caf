/*
 * Mouse listener that opens the chooser's popup menu on a right-button press, placed at the press
 * point relative to chooser.popupInvoker.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DateChooser$4 extends MouseAdapter {
  private final DateChooser chooser;

  DateChooser$4(DateChooser chooser) {
    this.chooser = chooser;
  }

  /**
   * Only presses whose modifiers include BUTTON3_MASK open the menu; left and middle presses are
   * ignored.
   */
  public void mousePressed(MouseEvent event) {
    // show the popup menu on a right-button press
    if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
      DateChooser.popupMenuOf(chooser).show(chooser.popupInvoker, event.getX(), event
        .getY());
  }
}
