/*
 * Find-dialog action listener that calls replaceThis on the editor given by FindDialog.getEditor.
 * Unlike ClobEditor$14, it runs no search first.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClobEditor$16 implements ActionListener {
 private final ClobEditor.FindDialog dialog;

 ClobEditor$16(ClobEditor.FindDialog dialog) {
  this.dialog = dialog;
 }

 public void actionPerformed(ActionEvent evt) {
  ClobEditor.FindDialog.getEditor(dialog).replaceThis();
 }
}
