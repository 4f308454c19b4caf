/*
 * Action listener that runs searchNext on the owner with the find dialog's text and case setting.
 * When mode is 0 and no dialog exists, it creates one first.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClobEditor$13 implements ActionListener {
 private final ClobEditor owner;

 ClobEditor$13(ClobEditor owner) {
  this.owner = owner;
 }

 public void actionPerformed(ActionEvent evt) {
  ClobEditor curOwner = owner;
  if (FormFieldAdapter.mode == 0) {
   if (curOwner.findDialog == null) {
    owner.findDialog = new ClobEditor.FindDialog(owner,
        (Frame) owner.getOwner());
   }
   curOwner = owner;
  }
  // Passing false as the direction flag makes this the backward counterpart of ClobEditor$12.
  curOwner.searchNext(owner.findDialog.getSearchedText(),
      owner.findDialog.isSensitive(), false);
 }
}
