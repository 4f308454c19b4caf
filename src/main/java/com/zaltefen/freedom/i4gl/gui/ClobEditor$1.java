/*
 * Window listener that calls the owner's closeEditor whenever the window is about to close.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClobEditor$1 extends WindowAdapter {
 private final ClobEditor owner;

 ClobEditor$1(ClobEditor owner) {
  this.owner = owner;
 }

 public void windowClosing(WindowEvent e) {
  owner.closeEditor();
 }
}
