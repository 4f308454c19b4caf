/*
 * A popup menu whose requestFocus does nothing, so calls to it leave focus where it was.
 */
package com.zaltefen.freedom.i4gl.gui;

import javax.swing.JPopupMenu;

class DateChooser$7 extends JPopupMenu {
  public void requestFocus() {
  }
}
