/*
 * Find-dialog action listener that hides the dialog with setVisible(false); the dialog object is
 * not disposed.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClobEditor$18 implements ActionListener {
 private final ClobEditor.FindDialog dialog;

 ClobEditor$18(ClobEditor.FindDialog dialog) {
  this.dialog = dialog;
 }

 public void actionPerformed(ActionEvent evt) {
  dialog.setVisible(false);
 }
}
