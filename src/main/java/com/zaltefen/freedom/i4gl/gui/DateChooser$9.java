/*
 * A menu item built from an Action that keyboard focus traversal skips.
 */
package com.zaltefen.freedom.i4gl.gui;

import javax.swing.Action;
import javax.swing.JMenuItem;

class DateChooser$9 extends JMenuItem {
  DateChooser$9(Action action) {
    super(action);
  }

  public boolean isFocusTraversable() {
    return false;
  }
}
