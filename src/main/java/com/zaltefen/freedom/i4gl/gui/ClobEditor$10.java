/*
 * Action listener that calls show(1) on the owner's find dialog. When FormFieldAdapter.mode is 0
 * it first creates that dialog if none exists yet.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClobEditor$10 implements ActionListener {
 private final ClobEditor owner;

 ClobEditor$10(ClobEditor owner) {
  this.owner = owner;
 }

 public void actionPerformed(ActionEvent evt) {
  ClobEditor.FindDialog dlg = owner.findDialog;
  if (FormFieldAdapter.mode == 0) {
   if (dlg == null) {
    owner.findDialog = new ClobEditor.FindDialog(owner,
        (Frame) owner.getOwner());
   }
   // Re-reads the field because the local variable still holds the value read before the dialog
   // was created.
   dlg = owner.findDialog;
  }
  dlg.show(1);
 }
}
