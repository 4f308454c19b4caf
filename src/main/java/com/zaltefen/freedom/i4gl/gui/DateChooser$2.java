/*
 * A button that keyboard focus traversal always skips.
 */
package com.zaltefen.freedom.i4gl.gui;

import javax.swing.JButton;

class DateChooser$2 extends JButton {
  DateChooser$2(DateChooser chooser) {
  }

  public boolean isFocusTraversable() {
    return false;
  }
}
