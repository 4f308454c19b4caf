/*
 * Action listener that searches forward for the find dialog's text and then calls replaceThis on
 * the owner. When mode is 0 and no dialog exists, it creates one first.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClobEditor$14 implements ActionListener {
 private final ClobEditor owner;

 ClobEditor$14(ClobEditor owner) {
  this.owner = owner;
 }

 public void actionPerformed(ActionEvent evt) {
  int running = FormFieldAdapter.mode;
  ClobEditor curOwner = owner;
  if (running == 0) {
   if (curOwner.findDialog == null) {
    owner.findDialog = new ClobEditor.FindDialog(owner,
        (Frame) owner.getOwner());
   }
   curOwner = owner;
   if (running != 0) {
    curOwner.replaceThis();
    return;
   }
  }
  // searchNext's boolean result gates the replacement: when it returns false, the method returns
  // and replaceThis is not called.
  if (!curOwner.searchNext(owner.findDialog.getSearchedText(),
      owner.findDialog.isSensitive(), true)) {
   return;
  }
  curOwner = owner;
  curOwner.replaceThis();
 }
}
