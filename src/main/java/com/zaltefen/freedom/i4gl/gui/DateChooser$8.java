/*
 * A check-box menu item built from an Action that keyboard focus traversal skips.
 */
package com.zaltefen.freedom.i4gl.gui;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

class DateChooser$8 extends JCheckBoxMenuItem {
  DateChooser$8(Action action) {
    super(action);
  }

  public boolean isFocusTraversable() {
    return false;
  }
}
