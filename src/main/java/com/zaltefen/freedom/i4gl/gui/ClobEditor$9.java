/*
 * Action listener that ignores the event's details and calls selectAll on the owning ClobEditor's
 * textArea.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClobEditor$9 implements ActionListener {
 private final ClobEditor owner;

 ClobEditor$9(ClobEditor owner) {
  this.owner = owner;
 }

 public void actionPerformed(ActionEvent e) {
  owner.textArea.selectAll();
 }
}
