/*
 * Find-dialog action listener that replaces all matches. Starting from the start of the text, it
 * repeats searchNext and replaceThis while the search returns true, then puts the caret back.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClobEditor$17 implements ActionListener {
 private final ClobEditor.FindDialog dialog;

 ClobEditor$17(ClobEditor.FindDialog dialog) {
  this.dialog = dialog;
 }

 public void actionPerformed(ActionEvent evt) {
  int running = FormFieldAdapter.mode;
  int currPos = ClobEditor.FindDialog.getEditor(dialog).textArea
      .getCaretPosition();
  // Moves the caret to 0 so the first search starts from the beginning of the text rather than
  // from the caret.
  ClobEditor.FindDialog.getEditor(dialog).textArea.setCaretPosition(0);
  while (ClobEditor.FindDialog.getEditor(dialog).searchNext(
      dialog.getSearchedText(), dialog.isSensitive(), dialog.isForward())) {
   ClobEditor.FindDialog.getEditor(dialog).replaceThis();
   // When mode is not 0, the method returns after the first replacement and the caret stays where
   // that replacement left it.
   if (running != 0) {
    return;
   }
   if (running != 0) {
    break;
   }
  }
  ClobEditor.FindDialog.getEditor(dialog).textArea.setCaretPosition(currPos);
 }
}
