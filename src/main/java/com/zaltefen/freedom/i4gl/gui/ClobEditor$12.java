/*
 * Action listener that runs searchNext on the owner with the find dialog's text and case setting.
 * When mode is 0 and no dialog exists, it creates one first.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClobEditor$12 implements ActionListener {
 private final ClobEditor owner;

 ClobEditor$12(ClobEditor owner) {
  this.owner = owner;
 }

 public void actionPerformed(ActionEvent evt) {
  ClobEditor owner = this.owner;
  if (FormFieldAdapter.mode == 0) {
   if (owner.findDialog == null) {
    this.owner.findDialog = new ClobEditor.FindDialog(this.owner,
        (Frame) this.owner.getOwner());
   }
   owner = this.owner;
  }
  // The last argument is the direction flag that ClobEditor$15 fills from isForward, so true
  // searches forward.
  owner.searchNext(this.owner.findDialog.getSearchedText(),
      this.owner.findDialog.isSensitive(), true);
 }
}
